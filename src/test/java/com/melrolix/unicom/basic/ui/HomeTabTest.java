/*
 * Checks the home tab as the main screen fills it: the menu grid, the banner pager and the city
 * shown from the IP lookup. A province picked in the chooser then reloads adverts into
 * AdvertiseDataCenter. The test counts answered advert requests and inspects the HTTP client's
 * thread pool, so that late answers from the start cannot overwrite the province's adverts.
 */
package com.melrolix.unicom.basic.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.melrolix.unicom.HostTestBase;
import com.melrolix.unicom.basic.datacenter.AdvertiseDataCenter;
import com.melrolix.unicom.basic.po.AdvertiseEntity;
import com.melrolix.unicom.basic.view.AdViewPager;
import com.melrolix.unicom.ui.App;
import com.melrolix.unicom.ui.R;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest extends HostTestBase {

    @Test
    public void homeShowsMenusBannersAndTheCityByIpAndReloadsAdvertsForAChosenProvince() throws Exception {
        // The counter is read before the main screen starts, so the two start loads are counted
        // from here.
        int answered = server.advertsAnswered.get();
        MainActivity main = startMain().get();
        View home = main.getSupportFragmentManager().findFragmentByTag(MainActivity.Fragment_Home).getView();
        GridView grid = (GridView) home.findViewById(R.id.home_gridview);
        AdViewPager banner = (AdViewPager) home.findViewById(R.id.home_banner_pager);
        TextView city = (TextView) home.findViewById(R.id.city_select_text);
        await(() -> grid.getAdapter().getCount() == 4 && banner.getAdapter().getCount() == 3 && "北京".equals(city.getText().toString()));
        // the start's two advert loads (nationwide, then the city by IP) are answered and handled, in whichever order
        ThreadPoolExecutor requests = threadPool(App.getAsyncHttpClient());
        // All three must hold: both answers counted, no request thread busy and the main looper
        // empty, so the reload below is the only advert load left.
        await(() -> server.advertsAnswered.get() >= answered + 2 && requests.getActiveCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
        final AdvertiseDataCenter adverts = new AdvertiseDataCenter(app);

        home.findViewById(R.id.city_select_btn).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // Position 8 in the chooser is the province the test expects to show as 上海.
        shadowOf(chooser).clickOnItem(8);
        await(() -> {
            // The reload is seen in storage, through the first stored home top banner.
            List<AdvertiseEntity> banners = adverts.getAdvertiseData("0", AdvertiseDataCenter.home_advertise_top);
            return !banners.isEmpty() && banners.get(0).getAdvertiseTitle().startsWith("031-310");
        });
        assertEquals("上海", city.getText().toString());
    }

    /** the program's HTTP client's request threads */
    private static ThreadPoolExecutor threadPool(AsyncHttpClient client) throws ReflectiveOperationException {
        // threadPool is a private field of the library's client and is read by reflection; the
        // cast assumes it is a ThreadPoolExecutor.
        Field pool = AsyncHttpClient.class.getDeclaredField("threadPool");
        pool.setAccessible(true);
        return (ThreadPoolExecutor) pool.get(client);
    }
}
