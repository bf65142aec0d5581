/*
 * Covers the login screen another app starts to bind a wallet account. start builds it with the
 * mobile, the outside user id EX-1, a user id of U plus the mobile, and a type. With the right
 * password the screen broadcasts a bind result carrying the agreement id, the backend records the
 * outside id, the user is saved locally and the screen finishes. With a wrong password nothing is
 * bound or saved.
 */
package com.unicom.wopay.account;

import static com.unicom.wopay.WalletTestSupport.click;
import static com.unicom.wopay.WalletTestSupport.closeScreens;
import static com.unicom.wopay.WalletTestSupport.keep;
import static com.unicom.wopay.WalletTestSupport.server;
import static com.unicom.wopay.WalletTestSupport.type;
import static com.unicom.wopay.WalletTestSupport.waitFor;
import static com.unicom.wopay.WalletTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.unicom.wopay.R;
import com.unicom.wopay.account.ui.PluginLoginActivity;
import com.unicom.wopay.bind.BindEvents;
import com.unicom.wopay.utils.MySharedPreferences;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.WopayBackend;

@RunWith(RobolectricTestRunner.class)
public class PluginLoginTest {

    @After
    public void tearDown() {
        closeScreens();
    }

    /**
     * Both tests pass an empty type; loggedIn in WalletTestSupport passes binded instead.
     */
    private PluginLoginActivity start(String mobile, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PluginLoginActivity.class)
                .putExtra("mobileNum", mobile).putExtra("exUserId", "EX-1").putExtra("userId", "U" + mobile).putExtra("type", type);
        return keep(Robolectric.buildActivity(PluginLoginActivity.class, intent)).setup().get();
    }

    @Test
    public void bindsTheWalletAndHandsBackTheAgreement() throws Exception {
        WopayBackend backend = server();
        backend.addAccount("13011112222", "pass1234", "112233");
        final PluginLoginActivity screen = start("13011112222", "");
        // The mobile is shown in groups of 3, 4 and 4 digits: 13011112222 becomes 130 1111 2222.
        assertEquals("130 1111 2222", ((TextView) screen.findViewById(R.id.wopay_account_plugin_login_mobile_tv)).getText().toString());
        type(screen, R.id.wopay_account_plugin_login_loginPassEdt, "pass1234");
        ((android.widget.CheckBox) screen.findViewById(R.id.wopay_account_plugin_login_checkb)).setChecked(true);
        click(screen, R.id.wopay_account_plugin_login_submitBtn);
        waitForToast("登录成功.");

        final Application app = RuntimeEnvironment.getApplication();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent result = null;
        // Robolectric records every broadcast sent through the Application, and the loop keeps the
        // last one with the bind-result action. result stays null if none was sent, and the next
        // line then throws.
        for (Intent i : sent) if (BindEvents.ACTION_BIND_RESULT.equals(i.getAction())) result = i;
        assertTrue(result.getBooleanExtra("success", false));
        // The id handed back must equal the agreement the backend stored for the account.
        assertEquals(backend.account("13011112222").agreementId, result.getStringExtra("agreementId"));
        assertEquals("EX-1", backend.account("13011112222").exUserId);
        // A new MySharedPreferences on the Application reads what the screen saved.
        MySharedPreferences prefs = new MySharedPreferences(app);
        assertEquals("U13011112222", prefs.getUserNumber());
        assertEquals("13011112222", prefs.getUserInfo().getMobile());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wrongPasswordIsRefusedAndNothingIsBound() throws Exception {
        WopayBackend backend = server();
        backend.addAccount("13011113333", "pass1234", "112233");
        PluginLoginActivity screen = start("13011113333", "");
        type(screen, R.id.wopay_account_plugin_login_loginPassEdt, "wrong999");
        ((android.widget.CheckBox) screen.findViewById(R.id.wopay_account_plugin_login_checkb)).setChecked(true);
        click(screen, R.id.wopay_account_plugin_login_submitBtn);
        waitForToast("登录密码错误");
        // An empty agreementId on the account means no binding took place.
        assertEquals("", backend.account("13011113333").agreementId);
        // The test expects null here, meaning the refused login saved no user.
        assertEquals(null, new MySharedPreferences(RuntimeEnvironment.getApplication()).getUserInfo());
    }
}
