/*
 * Drives the hall finder under Robolectric, from a fixed GPS fix through the map, detail, route,
 * list and city screens, each opened with the Intent the previous screen started. The screens
 * share state through public static fields on BusinessLocationMainActivity (stationList,
 * selectedStation, drivingResult, selectedTransitLine, currentCity), so the tests seed and read
 * those directly. A result goes back to its caller when the callee's result Intent is fed to
 * receiveResult. Searches are asynchronous, so the tests wait with await after each click instead
 * of asserting at once.
 */
package com.melrolix.unicom.separatemodule.businesslocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.melrolix.unicom.HostTestBase;
import com.melrolix.unicom.separatemodule.businesslocation.util.StationInfo;
import com.melrolix.unicom.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HallFinderTest extends HostTestBase {

    /**
     * Runs before every test so each starts at the same place with an empty list; stationList is
     * static, so without the clear the halls of one test would still be there for the size checks
     * of the next.
     */
    @Before
    public void standingAtDongdan() {
        // Both location permissions are granted before any screen opens, so the finder's location
        // request is not refused.
        shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is switched on before the fix is simulated on it.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9140);
        here.setLongitude(116.4150);
        here.setAccuracy(20);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(here);
        // The nearby search uses this 2000 m radius; the keyword search covers the whole city, so
        // the Xidan hall is still found at 3547 m, beyond the radius.
        BusinessLocationMainActivity.searchRadius = 2000;
        BusinessLocationMainActivity.stationList.clear();
    }

    @Test
    public void locatesShowsNearbyHallsAndSearchesTheCityByKeyword() throws Exception {
        BusinessLocationMainActivity finder = open(Robolectric.buildActivity(BusinessLocationMainActivity.class)).get();
        final MapView map = (MapView) finder.findViewById(R.id.bmapView);
        // Both counts are awaited, two halls in the list and two markers on the map, because
        // asserting on the list alone could run before the markers are added.
        await(() -> BusinessLocationMainActivity.stationList.size() == 2 && map.getChildCount() == 2);
        assertEquals("东单营业厅", BusinessLocationMainActivity.stationList.get(0).getName());
        assertEquals("王府井营业厅", BusinessLocationMainActivity.stationList.get(1).getName());
        // The city button shows the located province and city, separated by a space.
        assertEquals("北京 北京", ((Button) finder.findViewById(R.id.select_city)).getText().toString());

        // scope_search opens the keyword panel, and search_do runs the search and hides that panel
        // again, as the GONE check below shows.
        finder.findViewById(R.id.scope_search).performClick();
        ((EditText) finder.findViewById(R.id.key)).setText("西单");
        finder.findViewById(R.id.search_do).performClick();
        // The keyword result replaces the two nearby halls instead of adding to them, so the list
        // holds exactly one.
        await(() -> BusinessLocationMainActivity.stationList.size() == 1);
        assertEquals("西单营业厅", BusinessLocationMainActivity.stationList.get(0).getName());
        assertEquals(View.GONE, finder.findViewById(R.id.search_layout).getVisibility());

        finder.findViewById(R.id.button2).performClick(); // the list of what the map shows
        // getNextStartedActivity removes the Intent it returns, so each call sees only starts made
        // after the previous one.
        Intent list = shadowOf(finder).getNextStartedActivity();
        assertEquals(StationListActivity.class.getName(), list.getComponent().getClassName());
        // The caller's latitude travels in the Intent so the list can measure distances from the
        // fix set in @Before.
        assertEquals(39.914, list.getDoubleExtra("current_lat", 0), 1e-6);
        StationListActivity stations = open(Robolectric.buildActivity(StationListActivity.class, list)).get();
        ListView rows = (ListView) stations.findViewById(android.R.id.list);
        assertEquals(2, rows.getAdapter().getCount()); // header and one hall
        // Position 1 skips the header row, so this is the only hall.
        View row = rows.getAdapter().getView(1, null, rows);
        assertTrue(((TextView) row.findViewById(R.id.text)).getText().toString().startsWith("西单营业厅\n排队：5人"));
        // The distance is shown as whole metres followed by 米.
        assertEquals("3547米", ((TextView) row.findViewById(R.id.distance)).getText().toString());
    }

    @Test
    public void hallDetailDialsAndPlansADrivingRouteShownOnTheMap() throws Exception {
        BusinessLocationMainActivity finder = open(Robolectric.buildActivity(BusinessLocationMainActivity.class)).get();
        await(() -> BusinessLocationMainActivity.stationList.size() == 2);
        // The detail screen opened here is for the nearest hall, Dongdan.
        finder.findViewById(R.id.line_search).performClick(); // route to the selected (nearest) hall
        Intent detailStart = shadowOf(finder).getNextStartedActivity();
        StationDetailActivity detail = open(Robolectric.buildActivity(StationDetailActivity.class, detailStart)).get();
        assertEquals("东单营业厅", ((TextView) detail.findViewById(R.id.location)).getText().toString());
        assertEquals("3", ((TextView) detail.findViewById(R.id.quene_num)).getText().toString());

        detail.findViewById(R.id.phone).performClick();
        assertEquals("tel:01065120001", shadowOf(detail).getNextStartedActivity().getDataString());

        // A driving search finishes the detail with RESULT_OK and leaves the route in the static
        // drivingResult, where the map reads it.
        detail.findViewById(R.id.goto_here_bycar).performClick();
        await(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertNotNull(BusinessLocationMainActivity.drivingResult);

        // Handing the detail's result to the finder is what makes the finder swap the hall markers
        // for the route and hide the bottom bar.
        shadowOf(finder).receiveResult(detailStart, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        MapView map = (MapView) finder.findViewById(R.id.bmapView);
        assertEquals(2, map.getChildCount()); // start and end of the route instead of the halls
        assertEquals(View.GONE, finder.findViewById(R.id.bottom_bar).getVisibility());
    }

    /** opened as the hall list opens it */
    private StationDetailActivity detailOf(StationInfo hall) {
        // The statics are set before the start because the detail reads the selected hall and the
        // city from them as well as from the extras: hall coordinates, the fix from @Before as
        // lat1/lon1, name and address as t, the hall itself and from=1.
        BusinessLocationMainActivity.selectedStation = hall;
        BusinessLocationMainActivity.currentCity = "北京市";
        Intent start = new Intent(app, StationDetailActivity.class).putExtra("lat", hall.getLat()).putExtra("lon", hall.getLon())
                .putExtra("lat1", 39.9140).putExtra("lon1", 116.4150).putExtra("t", hall.getName() + " " + hall.getAddress())
                .putExtra("station", hall).putExtra("from", 1);
        return open(Robolectric.buildActivity(StationDetailActivity.class, start)).get();
    }

    /**
     * A hall built by hand; orderFlag "0" is what hides the booking button in the transit test,
     * and the booking test copies it with "1".
     */
    private static StationInfo xidan() {
        StationInfo hall = new StationInfo();
        hall.setId("h1003");
        hall.setName("西单营业厅");
        hall.setAddress("北京市西城区西单北大街120号");
        hall.setLatitude(39.9125);
        hall.setLongitude(116.3735);
        hall.setOrderFlag("0");
        return hall;
    }

    @Test
    public void transitRouteIsListedAndTheChosenOneGoesBackToTheMap() throws Exception {
        StationDetailActivity detail = detailOf(xidan());
        assertEquals(View.GONE, detail.findViewById(R.id.goto_station_order).getVisibility()); // this hall takes no bookings
        detail.findViewById(R.id.goto_here_bybus).performClick();
        // The transit search is asynchronous, so this waits without consuming anything until the
        // detail has started the route screen, then takes that Intent.
        await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent routeStart = shadowOf(detail).getNextStartedActivity();
        RouteActivity route = open(Robolectric.buildActivity(RouteActivity.class, routeStart)).get();
        ListView lines = (ListView) route.findViewById(android.R.id.list);
        View line = lines.getAdapter().getView(0, null, lines);
        assertEquals("公交", ((TextView) line.findViewById(R.id.text)).getText().toString());
        // The route text has three lines, the start, the ride of about 3.5 km, and the end named
        // after the hall.
        assertEquals("起点:\n乘车约3.5公里到达终点\n终点:西单营业厅", ((TextView) line.findViewById(R.id.content)).getText().toString());

        // Picking a line stores it in the static selectedTransitLine and finishes the route
        // screen; feeding that result into the detail finishes the detail too, with t set to 1 for
        // the map.
        line.findViewById(R.id.show_map).performClick();
        assertTrue(route.isFinishing());
        assertNotNull(BusinessLocationMainActivity.selectedTransitLine);
        shadowOf(detail).receiveResult(routeStart, Activity.RESULT_OK, shadowOf(route).getResultIntent());
        assertTrue(detail.isFinishing());
        assertEquals(1, shadowOf(detail).getResultIntent().getIntExtra("t", -1));
    }

    @Test
    public void aTypedStartIsGeocodedAndAQueueIsBookedOnTheHallsPage() throws Exception {
        // Same coordinates as Xidan, but a new id and orderFlag "1", so the booking button is
        // shown and the booking URL carries h1001.
        StationInfo dongdan = xidan();
        dongdan.setId("h1001");
        dongdan.setName("东单营业厅");
        dongdan.setOrderFlag("1");
        StationDetailActivity detail = detailOf(dongdan);
        ((EditText) detail.findViewById(R.id.input)).setText("中关村大街27号");
        detail.findViewById(R.id.goto_here_bycar).performClick();
        await(detail::isFinishing);
        assertEquals(1, BusinessLocationMainActivity.drivingResult.getRouteLines().size());
        // 39.9834 is the geocoded start, not the fix's 39.9140, which proves the typed address was
        // used.
        assertEquals(39.9834, BusinessLocationMainActivity.drivingResult.getRouteLines().get(0).getStarting().getLocation().latitude, 1e-6);

        // A fresh detail is opened because the first one has already finished.
        StationDetailActivity again = detailOf(dongdan);
        ((EditText) again.findViewById(R.id.input)).setText("火星大街1号"); // an address the geocoder can't find
        again.findViewById(R.id.goto_here_bycar).performClick();
        // When the geocoder finds nothing, the detail only shows a toast and stays open, so the
        // user can retype the address.
        await(() -> "抱歉，未找到结果".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertTrue(!again.isFinishing());

        again.findViewById(R.id.goto_station_order).performClick();
        // The booking page is opened with a url extra whose query carries the hall's id.
        Intent page = shadowOf(again).getNextStartedActivity();
        assertTrue(page.getStringExtra("url").contains("ehallQueueOrder.htm?id=h1001&"));
    }

    @Test
    public void cityListHandsBackProvinceCityAndCode() {
        CityListActivity cities = open(Robolectric.buildActivity(CityListActivity.class)).get();
        android.widget.ExpandableListView list = (android.widget.ExpandableListView) cities.findViewById(android.R.id.list);
        // The Guangdong group is found by its text rather than by a fixed index; if several groups
        // match, the last one wins, and if none does the index stays -1, which is not a group.
        int guangdong = -1;
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            if (String.valueOf(list.getExpandableListAdapter().getGroup(i)).contains("广东")) guangdong = i;
        }
        // The group must be expanded before the click, because flat list positions count only the
        // children of expanded groups.
        list.expandGroup(guangdong);
        // Child 1 is the second city in the group; getPackedPositionForChild and
        // getFlatListPosition turn it into the flat position that performItemClick needs.
        shadowOf(list).performItemClick(list.getFlatListPosition(
                android.widget.ExpandableListView.getPackedPositionForChild(guangdong, 1)));
        // The result carries province and city as one space-separated name, and the city code as a
        // string.
        assertEquals("广东 深圳", shadowOf(cities).getResultIntent().getStringExtra("city_name"));
        assertEquals("540", shadowOf(cities).getResultIntent().getStringExtra("city_id"));
    }
}
