package com.melrolix.unicom.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrolix.unicom.HostTestBase;
import com.melrolix.unicom.ui.HomepageClient;
import com.melrolix.unicom.ui.LoginClient;
import com.melrolix.unicom.ui.QueryClient;
import com.melrolix.unicom.ui.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** the older menu pages: version check and menu files, login with desmobile, the home grid and the list pages */
@RunWith(RobolectricTestRunner.class)
public class OldPagesTest extends HostTestBase {

    private void fetchFiles(String desmobile) throws InterruptedException {
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        new CheckAsyncTask(start, desmobile).execute();
        await(start::isFinishing);
    }

    private SharedPreferences shareParam() {
        return app.getSharedPreferences("shareParam", 0);
    }

    @Test
    public void theStartChecksTheVersionFetchesTheMenuFilesAndAsksForLogin() throws Exception {
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        new CheckAsyncTask(start, "").execute();
        await(start::isFinishing);
        assertEquals(LoginClient.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        for (String f : new String[] {"version.plist", "android.xml", "notice.xml", "friends.xml"}) {
            assertTrue(f, new File(app.getFilesDir(), f).length() > 0);
        }
    }

    @Test
    public void loginKeepsTheDesmobileAndOpensTheHomePage() throws Exception {
        LoginClient login = Robolectric.buildActivity(LoginClient.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account_edittext)).setText("18600000000");
        ((EditText) login.findViewById(R.id.login_password_edittext)).setText("654321");
        login.findViewById(R.id.login_button).performClick();
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) login.findViewById(R.id.login_password_edittext)).setText("123456");
        login.findViewById(R.id.login_button).performClick();
        await(login::isFinishing);
        assertTrue(shareParam().getString("desmobile", "").startsWith("DES"));
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals("com.melrolix.unicom.ui.homepageclient", home.getAction());
        assertEquals("start", home.getStringExtra("from"));
    }

    @Test
    public void theHomeGridAndTheQueryListComeFromTheMenuFile() throws Exception {
        fetchFiles("DESx");
        shareParam().edit().putString("phone", "18600000000").putString("desmobile", "DESx").commit();
        Intent intent = new Intent(app, HomepageClient.class).putExtra("from", "start");
        HomepageClient home = Robolectric.buildActivity(HomepageClient.class, intent).setup().get();
        GridView grid = (GridView) home.findViewById(R.id.gridview1);
        assertEquals(2, grid.getAdapter().getCount());
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("客户端已更新到menu-1", shadowOf(notice).getMessage().toString());
        notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("menu-1", shareParam().getString("version", ""));

        shadowOf(grid).performItemClick(1);
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals("com.melrolix.unicom.ui.infodetailclient", page.getAction());
        assertEquals("余额查询", page.getStringExtra("ItemTitle"));
        // the page screen opens from this program only: other programs can't hand it an address
        assertFalse(app.getPackageManager().resolveActivity(page, 0).activityInfo.exported);

        QueryClient query = Robolectric.buildActivity(QueryClient.class).setup().get();
        LinearLayout body = (LinearLayout) query.findViewById(R.id.homepageBody);
        assertEquals(1, body.getChildCount());
        assertEquals("查询业务", ((TextView) body.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }
}
