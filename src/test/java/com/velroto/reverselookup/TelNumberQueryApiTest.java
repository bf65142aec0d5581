/*
 * Each test restarts the fixture, so the module is initialised again and the phone data is
 * emptied, and each test gets a new TelNumberQueryApi on the test Application. Single and batch
 * lookups and marks go to CallerIdBackend. Incomings, marks and tags are stored in the local
 * database. The last test builds an old version-2 database by hand and checks that opening it
 * through the API upgrades it.
 */
package com.velroto.reverselookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.velroto.reverselookup.entity.Calllog;
import com.velroto.reverselookup.entity.Incoming;
import com.velroto.reverselookup.entity.IncomingEntity;
import com.velroto.reverselookup.entity.ListEntity;
import com.velroto.reverselookup.entity.Tag;
import com.velroto.reverselookup.entity.Telephone;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.CallerIdBackend;

/** The module's API for hosts: lookups, marks, batch and the local records; the page URLs. */
@RunWith(RobolectricTestRunner.class)
public class TelNumberQueryApiTest {

    private CallerIdBackend server;
    private TelNumberQueryApi api;

    @Before
    public void setUp() throws Exception {
        server = CallerIdFixture.start();
        Application app = RuntimeEnvironment.getApplication();
        api = new TelNumberQueryApi(app);
    }

    /**
     * Builds a call entry with only the number and type set, the two fields the lookups below
     * supply.
     */
    private static Calllog call(String number, int type) {
        Calllog c = new Calllog();
        c.setNumber(number);
        c.setType(type);
        return c;
    }

    @Test
    public void queryMarkAndBatchGoToTheLookupServer() throws Exception {
        IncomingEntity shop = api.queryNumberInfo(call("4008001234", 1));
        // Status 0 is the success value expected for both single and batch queries.
        assertEquals(0, shop.status);
        assertEquals("安家房产", shop.incoming.getName());

        assertTrue(api.markTelNumber("13800138000", "快递物流"));
        // The mark is checked on the server through markCount, not only through the returned
        // boolean.
        assertEquals(1, server.markCount("13800138000", "快递物流"));

        List<Calllog> calls = new ArrayList<>();
        calls.add(call("13800138000", 1));
        calls.add(call("075500000000", 2));
        ListEntity batch = api.queryNumberBatch(calls);
        assertEquals(0, batch.status);
        // Results keep the input order. Index 1 is a number the server knows nothing about, so its
        // telnum is null.
        assertEquals("北京 移动", batch.list.get(0).getTelloc());
        assertEquals("快递物流", batch.list.get(0).getFlag().getType());
        assertNull("nothing known", batch.list.get(1).getTelnum());

        // 31 numbers, one over the limit of 30, must be refused with IllegalArgumentException.
        List<Calllog> tooMany = new ArrayList<>();
        for (int i = 0; i < 31; i++) {
            tooMany.add(call("1380013800" + i, 1));
        }
        try {
            api.queryNumberBatch(tooMany);
            fail("more than 30 numbers");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void localRecordsKeepIncomingsMarksAndTags() {
        Incoming shop = new Incoming();
        shop.setTelnum("95000");
        shop.setId("s95000");
        shop.setName("城东银行");
        Telephone other = new Telephone();
        other.setNum("95001");
        other.setDesc("信用卡");
        shop.setTels(new Telephone[] {other});
        // The other numbers are stored under the incoming's main number, so
        // getOtherTelephones("95000") returns them.
        assertTrue(api.insertNewIncoming(shop));
        assertEquals("城东银行", api.getLocalRecognizedTelByNumber("95000").getName());
        assertEquals("信用卡", api.getOtherTelephones("95000").get(0).getDesc());
        assertEquals(1, api.getLocalRecognizedIncomings().size());

        assertTrue(api.insertMarkedTelnumber("13800138000", "骚扰电话"));
        assertTrue(api.isTelnumberMarked("13800138000"));
        // A new mark stays unposted (number → tag name) until updateMarkToPost is called for it.
        assertEquals("骚扰电话", api.getUnpostNumbers().get("13800138000"));
        assertTrue(api.updateMarkToPost("13800138000"));
        assertTrue(api.getUnpostNumbers().isEmpty());
        assertTrue(api.deleteMarkedTelnumber("13800138000"));
        assertFalse(api.isTelnumberMarked("13800138000"));

        List<Tag> tags = api.getLocalTags();
        // The local store starts with 8 tags, and the last is "手动输入". A rename through
        // updateLocalTag persists, and deleting one tag leaves 7.
        assertEquals(8, tags.size());
        assertEquals("手动输入", tags.get(7).getName());
        Tag renamed = tags.get(0);
        renamed.setName("推销");
        api.updateLocalTag(renamed);
        assertEquals("推销", api.getLocalTags().get(0).getName());
        assertTrue(api.deleteLocalTag(renamed.getId()));
        assertEquals(7, api.getLocalTags().size());

        // Deleting the incoming also removes its other telephones. deleteAllIncomings then returns
        // false on the now empty store.
        assertTrue(api.deleteIncoming("95000"));
        assertTrue(api.getOtherTelephones("95000").isEmpty());
        assertFalse(api.deleteAllIncomings());
    }

    @Test
    public void webViewFactoryBuildsCorrectionUrlsAndReadsTitles() {
        WebViewFactoryApi web = WebViewFactoryApi.getInstance();
        String app = RuntimeEnvironment.getApplication().getPackageName();
        // Correction type 2 builds a URL carrying shopid, apikey, the app's package, t (the
        // number) and uid. Type 8 gives a contact URL with only the API key, and type 9 gives
        // null.
        assertTrue(web.getCorrectionWebUrl("s1", 2, "95000").startsWith("http://m.directory.example/correction-others?shopid=s1&apikey="));
        assertTrue(web.getCorrectionWebUrl("s1", 2, "95000").contains("&app=" + app + "&t=95000&uid="));
        assertEquals("http://m.directory.example/contact?apikey=" + com.velroto.reverselookup.util.AppConfig.apiKey,
                web.getCorrectionWebUrl("s1", 8, null));
        assertNull(web.getCorrectionWebUrl("s1", 9, null));
        // The title is found even when the tag names differ in case, as in <HTML><Title>. Text
        // without a title tag yields null.
        assertEquals("营业时间", web.getWebTitle("<HTML><Title>营业时间</Title></HTML>"));
        assertNull(web.getWebTitle("<p>no title</p>"));
    }

    @Test
    public void aVersionTwoDatabaseIsUpgradedToTagsMarksAndIncomings() {
        Application app = RuntimeEnvironment.getApplication();
        // Builds a version-2 database that has only the mark and telephone tables. Opening it
        // through TelNumberQueryApi must upgrade it so that the 8 default tags, marks and
        // incomings all work.
        app.deleteDatabase("telcheck.db");
        SQLiteDatabase old = app.openOrCreateDatabase("telcheck.db", 0, null);
        old.execSQL("CREATE TABLE mark(_id Integer primary key autoincrement,telnumber VARCHAR(20),"
                + "signname VARCHAR(40),markicon VARCHAR(40),datetime INTEGER)");
        old.execSQL("CREATE TABLE telephone(_id Integer primary key autoincrement,pNumber VARCHAR(20),"
                + "telnum VARCHAR(20),teldesc VARCHAR(40),teltype INTEGER,telrank INTEGER,flag VARCHAR(40))");
        old.setVersion(2);
        old.close();
        TelNumberQueryApi upgraded = new TelNumberQueryApi(app);
        assertEquals(8, upgraded.getLocalTags().size());
        assertTrue(upgraded.insertMarkedTelnumber("13800138000", "骚扰电话"));
        Incoming shop = new Incoming();
        shop.setTelnum("95000");
        shop.setName("城东银行");
        assertTrue(upgraded.insertNewIncoming(shop));
        assertEquals("城东银行", upgraded.getLocalRecognizedTelByNumber("95000").getName());
    }
}
