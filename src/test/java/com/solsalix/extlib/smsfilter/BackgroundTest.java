package com.solsalix.extlib.smsfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solsalix.extlib.smsfilter.bgo.LocalUpdateService;
import com.solsalix.extlib.smsfilter.bgo.NetworkReceiver;
import com.solsalix.extlib.smsfilter.bgo.OpenDeviceReceiver;
import com.solsalix.extlib.smsfilter.bgo.SFService;
import com.solsalix.extlib.smsfilter.bgo.SignInService;
import com.solsalix.extlib.smsfilter.bgo.UActionSevice;
import com.solsalix.extlib.smsfilter.data.ConfigPreferences;
import com.solsalix.extlib.smsfilter.data.DefalutBlackData;
import com.solsalix.extlib.smsfilter.data.DefaultWhiteData;
import com.solsalix.extlib.smsfilter.data.FSPreferences;
import com.solsalix.extlib.smsfilter.data.UActionData;
import com.solsalix.extlib.smsfilter.database.ExternalBlackDao;
import com.solsalix.extlib.smsfilter.entity.EContact;
import com.solsalix.extlib.smsfilter.model.ListItem;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest extends FilterTestBase {

    @Test
    public void updateServiceFetchesListsAndRulesAndTheEngineReloadsThem() throws Exception {
        server.publishListChange(true, "1069900000071", "推广", "NEW");
        server.publishListChange(false, "95566", "银行", "NEW");
        server.publishRules("理财产品\n");
        SmsFilterEngine engine = enableFilter();
        receiveSms("13900000072", "高收益理财产品");
        assertTrue(intercepted().isEmpty());

        Robolectric.buildService(LocalUpdateService.class).create().startCommand(0, 1);
        FSPreferences versions = new FSPreferences(app);
        waitFor(() -> versions.getRuleVerison() > 6 && engine.isExistDefBlack("1069900000071"));

        assertTrue(DefalutBlackData.getBlackSetMingDan(app).contains("1069900000071"));
        assertTrue(DefaultWhiteData.getBaiMingDans(app).contains("95566"));
        assertTrue(versions.getBlackVerison() > 8 && versions.getWhiteVerison() > 16);
        waitFor(() -> engine.isExistDefWhite("95566")
                && engine.isNeedToFilter(new EContact(), "13900000072", "高收益理财产品"));
        receiveSms("13900000072", "高收益理财产品"); // the new rule file
        receiveSms("1069900000071", "你好");        // the new built-in black entry
        assertEquals(Arrays.asList("1069900000071", "13900000072"), intercepted());
    }

    @Test
    public void externalBlackListSyncAddsRenamesAndRemovesNumbers() throws Exception {
        enableFilter(); // the filter's database with its built-in black list
        List<ListItem> items = new Gson().fromJson("[{number:'1069900000081',name:'推广',action:'NEW'},"
                + "{number:'1065800000001',name:'贷款广告',action:'MOD'},{number:'17100000002',action:'DEL'}]",
                new TypeToken<List<ListItem>>() {}.getType());
        ExternalBlackDao.syncBlackList(app, items);

        Set<String> black = ExternalBlackDao.loadBlackNumbers(app);
        assertTrue(black.contains("1069900000081") && black.contains("1065800000001"));
        assertFalse(black.contains("17100000002"));
        SQLiteDatabase db = app.openOrCreateDatabase("gongxinweishi.db", Context.MODE_PRIVATE, null);
        try (Cursor c = db.rawQuery("select name from black where number=?", new String[] {"1065800000001"})) {
            assertTrue(c.moveToFirst());
            assertEquals("贷款广告", c.getString(0));
        } finally {
            db.close();
        }
    }

    @Test
    public void behaviourIsUploadedWithTheDailySignIn() throws Exception {
        UActionData.addUActionNoLimit(app, "进入垃圾短信");
        int before = server.actionCount("进入垃圾短信");
        int signIns = server.actionCount("SDK签到");
        Robolectric.buildService(UActionSevice.class).create().startCommand(0, 1);
        waitFor(() -> server.actionCount("进入垃圾短信") == before + 1);

        assertEquals(signIns + 1, server.actionCount("SDK签到"));
        waitFor(() -> UActionData.getUActionLists(app) == null
                && ConfigPreferences.getInstance(app).getSignInActionTime() > 0);
    }

    @Test
    public void networkChangeStartsTheDailySignInOnce() throws Exception {
        shadowOf(app).clearStartedServices(); // the filter's own service, started with the program
        NetworkReceiver receiver = new NetworkReceiver();
        receiver.onReceive(app, new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(SignInService.class.getName(), start.getComponent().getClassName());

        int signIns = server.actionCount("SDK签到");
        Robolectric.buildService(SignInService.class, start).create().startCommand(0, 1);
        waitFor(() -> server.actionCount("SDK签到") == signIns + 1);
        waitFor(() -> ConfigPreferences.getInstance(app).getSignInActionTime() > 0);

        receiver.onReceive(app, new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void bootRegistersTheFilterOnlyWhenItIsOn() {
        new OpenDeviceReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());
        ConfigPreferences.getInstance(app).setFilterOpen(true);
        new OpenDeviceReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(SFService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(SmsFilterEngine.isHasExistInstance());
    }
}
