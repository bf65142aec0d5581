package com.melrolix.unicom.basic.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.melrolix.unicom.HostTestBase;
import com.melrolix.unicom.basic.datacenter.AdvertiseDataCenter;
import com.melrolix.unicom.basic.po.AdvertiseEntity;
import com.melrolix.unicom.basic.view.AdViewPager;
import com.melrolix.unicom.ui.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest extends HostTestBase {

    @Test
    public void homeShowsMenusBannersAndTheCityByIpAndReloadsAdvertsForAChosenProvince() throws Exception {
        MainActivity main = startMain().get();
        View home = main.getSupportFragmentManager().findFragmentByTag(MainActivity.Fragment_Home).getView();
        GridView grid = (GridView) home.findViewById(R.id.home_gridview);
        AdViewPager banner = (AdViewPager) home.findViewById(R.id.home_banner_pager);
        TextView city = (TextView) home.findViewById(R.id.city_select_text);
        await(() -> grid.getAdapter().getCount() == 4 && banner.getAdapter().getCount() == 3 && "北京".equals(city.getText().toString()));
        final AdvertiseDataCenter adverts = new AdvertiseDataCenter(app);
        await(() -> { // the start's own loads have ended: the adverts of the city by IP are in place
            List<AdvertiseEntity> banners = adverts.getAdvertiseData("0", AdvertiseDataCenter.home_advertise_top);
            return !banners.isEmpty() && banners.get(0).getAdvertiseTitle().startsWith("011-110");
        });

        home.findViewById(R.id.city_select_btn).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(chooser).clickOnItem(8);
        await(() -> {
            List<AdvertiseEntity> banners = adverts.getAdvertiseData("0", AdvertiseDataCenter.home_advertise_top);
            return !banners.isEmpty() && banners.get(0).getAdvertiseTitle().startsWith("031-310");
        });
        assertEquals("上海", city.getText().toString());
    }
}
