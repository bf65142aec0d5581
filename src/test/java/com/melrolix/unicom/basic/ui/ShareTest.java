/*
 * Checks the share screen: its grid of four share targets, the activity or intent each target
 * starts, and the title bar built by the authorization adapter. open() builds ShareWeiboActivity
 * with shareNo and t extras and waits for four grid items, so every test starts from a filled
 * grid. The WeChat test depends on package manager state: the same grid click shows a toast before
 * com.tencent.mm is installed and starts a send intent afterwards.
 */
package com.melrolix.unicom.basic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.GridView;
import android.widget.TextView;

import com.melrolix.unicom.HostTestBase;
import com.melrolix.unicom.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest extends HostTestBase {

    private ShareWeiboActivity open() throws InterruptedException {
        Intent intent = new Intent(app, ShareWeiboActivity.class).putExtra("shareNo", "18600000000").putExtra("t", 1);
        ShareWeiboActivity share = Robolectric.buildActivity(ShareWeiboActivity.class, intent).setup().get();
        GridView grid = (GridView) share.findViewById(R.id.gv_share_weibo);
        // The adapter fills after setup, so the test waits for the count instead of reading it at
        // once.
        await(() -> grid.getAdapter().getCount() == 4);
        return share;
    }

    @Test
    public void aWeiboPlaceOpensTheSharePageForThatNumber() throws Exception {
        ShareWeiboActivity share = open();
        GridView grid = (GridView) share.findViewById(R.id.gv_share_weibo);
        assertEquals("腾讯微博", ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.tv_share_title)).getText().toString());
        // Position 0 is expected to open AccountWebActivity with a shareMe address built from
        // shareNo and shareTo, and to finish the share screen.
        shadowOf(grid).performItemClick(0);
        Intent page = shadowOf(share).getNextStartedActivity();
        assertEquals(AccountWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("新浪微博", page.getStringExtra("title"));
        assertEquals("http://m.app.example/mobileService/customerService/shareMe.htm?shareNo=18600000000&shareTo=sinaweibo", page.getStringExtra("url"));
        assertTrue(share.isFinishing());
    }

    @Test
    public void weChatSharesTheTextWhenInstalledAndSaysSoWhenNot() throws Exception {
        ShareWeiboActivity share = open();
        shadowOf((GridView) share.findViewById(R.id.gv_share_weibo)).performItemClick(2);
        assertEquals("你还没有安装微信客户端！", ShadowToast.getTextOfLatestToast());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Installing a package under the WeChat name through the shadow package manager changes
        // which branch the click takes. A new activity is opened so the check runs again.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        share = open();
        shadowOf((GridView) share.findViewById(R.id.gv_share_weibo)).performItemClick(2);
        // The send intent is read from the application's shadow rather than the activity's.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", sent.getComponent().getClassName());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("18600000000业务真够威武"));
    }

    @Test
    public void theAuthorizationPageIsTitledBindToThePlatformAndItsTitleGoesBack() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        CustomShareAuthAdapter adapter = new CustomShareAuthAdapter();
        // attach gets a plain activity and the platform name. The title must put a prefix before
        // that name and hide the first child of the title layout, and a click on the title must
        // finish the page.
        adapter.attach(page, "新浪微博");
        TextView title = adapter.getTitleLayout().getTvTitle();
        assertEquals("绑定到新浪微博", title.getText().toString());
        assertEquals(android.view.View.GONE, adapter.getTitleLayout().getChildAt(0).getVisibility());
        title.performClick();
        assertTrue(page.isFinishing());
    }
}
