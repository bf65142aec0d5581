/*
 * Tests two stores in the wallet app that are backed by content providers: the area table, which
 * the app fills from a bundled asset in the background, and the table of transfer contacts kept
 * per user. Each test calls server() first, so the app's startup work has run before any query is
 * made.
 */
package com.unicom.wopay.utils;

import static com.unicom.wopay.WalletTestSupport.server;
import static com.unicom.wopay.WalletTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.unicom.wopay.utils.databaseplugin.MyDBHelper;
import com.unicom.wopay.utils.databaseplugin.MyUserAccountColumns;
import com.unicom.wopay.withdraw.bean.AreaEntry;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {

    @Test
    public void theAreaTableIsSeededFromItsAssetOnStart() throws Exception {
        server();
        final MyDBHelper db = new MyDBHelper(RuntimeEnvironment.getApplication().getContentResolver());
        // Seeding runs off the main thread, so the test polls until the top level (parent code
        // "0") returns all 34 entries. Querying earlier could see a partly filled table.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return db.searchReceiverAddress("0").size() == 34;
            }
        });
        // Children are looked up by their parent code. "44" yields three entries and "4403" also
        // yields three, so the data nests at least three levels deep.
        List<AreaEntry> guangdong = db.searchReceiverAddress("44");
        assertEquals(3, guangdong.size());
        assertEquals(3, db.searchReceiverAddress("4403").size());
    }

    @Test
    public void transferContactsAreKeptPerUser() {
        server();
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues v = new ContentValues();
        v.put(MyUserAccountColumns.Columns.USER_NUMBER, "U1");
        v.put(MyUserAccountColumns.Columns.CONTACTS, "13011112222");
        v.put(MyUserAccountColumns.Columns.USER_NAME, "张三");
        cr.insert(MyUserAccountColumns.Columns.getUri(), v);
        // The same ContentValues is reused with only the user number changed, so the two rows
        // differ only by user. Filtering on U1 must then return exactly one row, which shows that
        // contacts are not shared across users.
        v.put(MyUserAccountColumns.Columns.USER_NUMBER, "U2");
        cr.insert(MyUserAccountColumns.Columns.getUri(), v);
        Cursor c = cr.query(MyUserAccountColumns.Columns.getUri(), MyUserAccountColumns.Columns.columns, "userNo=?", new String[] {"U1"}, null);
        assertEquals(1, c.getCount());
        c.close();
    }
}
