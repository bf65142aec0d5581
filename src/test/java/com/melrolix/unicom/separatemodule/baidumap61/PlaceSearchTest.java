/*
 * Tests the place search screen: hot words for a city, result lists, returning a chosen place to
 * the caller, search history and the event detail page. item() forces a measure and layout pass on
 * a RecyclerView so that view holders exist before they are looked up by position. History is kept
 * in the baidu_search_history preferences, so a pick made in one activity appears in the next one
 * built.
 */
package com.melrolix.unicom.separatemodule.baidumap61;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melrolix.unicom.HostTestBase;
import com.melrolix.unicom.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaceSearchTest extends HostTestBase {

    /**
     * Without a layout pass a RecyclerView binds no holders, and findViewHolderForAdapterPosition
     * returns null. The 480 by 2000 bounds give room for the rows being read.
     */
    private static View item(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void hotWordSearchesTheCityAndTheChosenPlaceGoesBackToTheCaller() throws Exception {
        // Location permissions are granted before the activity is built with city code 110.
        shadowOf((Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        BaiduSearchAcitivty search = Robolectric.buildActivity(BaiduSearchAcitivty.class, new Intent().putExtra("cityCode", "110"))
                .setup().get();
        final RecyclerView hot = (RecyclerView) search.findViewById(R.id.searchWord);
        // Hot words load after setup, so the test waits for three items.
        await(() -> hot.getAdapter() != null && hot.getAdapter().getItemCount() == 3);
        assertEquals("营业厅", ((TextView) item(hot, 0)).getText().toString()); // the category with most places first

        // Tapping the first hot word searches for it, fills four results and hides the search
        // hint.
        item(hot, 0).performClick();
        final RecyclerView results = (RecyclerView) search.findViewById(R.id.recycler_search);
        await(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 4);
        View first = item(results, 0);
        assertEquals("东单营业厅", ((TextView) first.findViewById(R.id.business_name)).getText().toString());
        assertEquals(View.GONE, search.findViewById(R.id.search_hint).getVisibility());

        // Picking a result must finish the activity with result code 6666 and return id, weidu and
        // jindu extras, with the coordinates compared to within 1e-6.
        first.performClick();
        idle();
        assertTrue(search.isFinishing());
        assertEquals(6666, shadowOf(search).getResultCode());
        Intent picked = shadowOf(search).getResultIntent();
        assertEquals("h1001", picked.getStringExtra("id"));
        assertEquals(39.9151, picked.getDoubleExtra("weidu", 0), 1e-6);
        assertEquals(116.4177, picked.getDoubleExtra("jindu", 0), 1e-6);

        // A new activity shows the history block with the picked name first, read from storage.
        BaiduSearchAcitivty again = Robolectric.buildActivity(BaiduSearchAcitivty.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.lishi).getVisibility());
        assertEquals("东单营业厅", ((TextView) item((RecyclerView) again.findViewById(R.id.historyRecord), 0)
                .findViewById(R.id.baidu_search_history_item_text)).getText().toString());
    }

    @Test
    public void noPlaceFoundShowsTheError() throws Exception {
        BaiduSearchAcitivty search = Robolectric.buildActivity(BaiduSearchAcitivty.class).setup().get();
        ((EditText) search.findViewById(R.id.baidu_search_keyword_edittext)).setText("火锅");
        // Typing alone starts the search. A keyword with no places shows the error layout and
        // hides the results list.
        await(() -> search.findViewById(R.id.baidu_search_error_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.recycler_search).getVisibility());
    }

    @Test
    public void aQuickSecondTapOnAHistoryDeleteDeletesOnce() {
        // Two history names are seeded as a JSON array under keywords and committed before setup,
        // so the activity reads them when it starts.
        app.getSharedPreferences("baidu_search_history", 0).edit().putString("keywords", "[\"东单营业厅\",\"西单营业厅\"]").commit();
        BaiduSearchAcitivty search = Robolectric.buildActivity(BaiduSearchAcitivty.class).setup().get();
        search.findViewById(R.id.search_history_edit_imagebutton).performClick();
        RecyclerView history = (RecyclerView) search.findViewById(R.id.historyRecord);
        View delete = item(history, 0).findViewById(R.id.baidu_search_history_item_delete);
        // Two taps on the same delete button must remove only one entry, both in the adapter and
        // in HistoryStore.
        delete.performClick();
        delete.performClick();
        assertEquals(1, history.getAdapter().getItemCount());
        assertEquals(1, new HistoryStore(search).getAll().size());
    }

    @Test
    public void eventDetailShowsItsImageAndATapCloses() {
        BaiduEventDetailActivity detail = Robolectric.buildActivity(BaiduEventDetailActivity.class,
                new Intent().putExtra("image", "http://m.client.carrier.example/img/ehall.png")).setup().get();
        // A tap on the image closes the detail page.
        detail.findViewById(R.id.image).performClick();
        assertTrue(detail.isFinishing());
    }
}
