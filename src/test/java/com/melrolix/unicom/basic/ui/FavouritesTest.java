/*
 * Follows favourites along their whole path. Menus chosen in CollectionConfigActivity land in
 * CollectionDataCenter for the logged-in number, and CollectionActivity lists them, uploads them
 * to the backend, deletes them locally and downloads them back. A second test checks that opening
 * an entry from the settings list records it as recently used in the detail page's fragment.
 */
package com.melrolix.unicom.basic.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrolix.unicom.HostTestBase;
import com.melrolix.unicom.basic.datacenter.CollectionDataCenter;
import com.melrolix.unicom.basic.datacenter.MenuDataCenter;
import com.melrolix.unicom.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest extends HostTestBase {

    /**
     * Every upload, delete and download in CollectionActivity asks first, and this presses OK on
     * the most recent dialog.
     */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok_button).performClick();
    }

    @Test
    public void favouritesAreChosenListedSyncedToTheCloudAndRestored() throws Exception {
        MainActivity main = startMain().get();
        // The configuration list is filled from stored menu data, which is stored in the
        // background after the main screen opens, so the test waits for it.
        await(() -> new MenuDataCenter(app).isExitsData());
        login("18600000000", "123456");
        CollectionConfigActivity config = Robolectric.buildActivity(CollectionConfigActivity.class).setup().get();
        ListView menus = (ListView) config.findViewById(R.id.collection_config_listview);
        // Clicking rows 1 and 2 marks two menus, so the count for the number is 2.
        shadowOf(menus).performItemClick(1);
        shadowOf(menus).performItemClick(2);
        CollectionDataCenter favourites = new CollectionDataCenter(app);
        assertEquals(2, favourites.getCollectedDataCount("18600000000"));

        main.findViewById(R.id.main_tab_user_layout).performClick();
        // idle lets the tab switch add the user fragment before it is looked up by tag.
        idle();
        main.getSupportFragmentManager().findFragmentByTag(MainActivity.Fragment_User).getView()
                .findViewById(R.id.user_collection_layout).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        CollectionActivity list = Robolectric.buildActivity(CollectionActivity.class, open).setup().get();
        ListView listed = (ListView) list.findViewById(R.id.collection_listview);
        assertEquals(2, listed.getAdapter().getCount());

        list.findViewById(R.id.collection_upload_button).performClick();
        confirm();
        // The upload is checked on the backend side, by the number's stored favourites.
        await(() -> server.favouritesOf("18600000000").size() == 2);

        list.findViewById(R.id.collection_edit_imagebutton).performClick();
        list.findViewById(R.id.collection_selectall_button).performClick();
        list.findViewById(R.id.collection_delete_button).performClick();
        confirm();
        // Select-all and delete empty the list at once, with no waiting.
        assertEquals(0, listed.getAdapter().getCount());

        list.findViewById(R.id.collection_down_button).performClick();
        confirm();
        // The download refills the list asynchronously from the backend.
        await(() -> listed.getAdapter().getCount() == 2);
        assertEquals("query-hf", favourites.getCollectedData("18600000000").get(0).getMenuId());
    }

    @Test
    public void anOperationOpenedFromTheMorePageIsShownAsRecentlyUsed() throws Exception {
        login("18600000000", "123456");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        shadowOf((ListView) settings.findViewById(R.id.more_content_listview)).performItemClick(0);
        // The more-list's first row starts the detail page, which is built here from the intent
        // the settings screen started.
        InfoDetailActivity page = Robolectric.buildActivity(InfoDetailActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        GridView recent = (GridView) page.getSupportFragmentManager().findFragmentByTag("FavorateFragment").getView()
                .findViewById(R.id.collectionresult_history_gridview);
        assertEquals("关于我们", ((TextView) recent.getAdapter().getView(0, null, recent)
                .findViewById(R.id.collectionresult_history_item_title_textview)).getText().toString());
    }
}
