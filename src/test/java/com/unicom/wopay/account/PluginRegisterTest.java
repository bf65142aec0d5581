/*
 * Covers opening a new wallet from another app in three screens: an SMS screen with a code field
 * and an agreement box, a login-password screen and a pay-password screen. The first test walks
 * all three with follow. It then checks the new account's state, both digests and the outside user
 * id, the bind-result broadcast, and that the first and last screens finish. The second test opens
 * the last screen directly with hand-made extras to show that a wrong code opens no account.
 */
package com.unicom.wopay.account;

import static com.unicom.wopay.WalletTestSupport.click;
import static com.unicom.wopay.WalletTestSupport.closeScreens;
import static com.unicom.wopay.WalletTestSupport.follow;
import static com.unicom.wopay.WalletTestSupport.launch;
import static com.unicom.wopay.WalletTestSupport.server;
import static com.unicom.wopay.WalletTestSupport.type;
import static com.unicom.wopay.WalletTestSupport.waitFor;
import static com.unicom.wopay.WalletTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.unicom.wopay.R;
import com.unicom.wopay.account.ui.PluginRegActivity;
import com.unicom.wopay.account.ui.PluginRegister1Activity;
import com.unicom.wopay.account.ui.PluginRegister2Activity;
import com.unicom.wopay.bind.BindEvents;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.WopayBackend;

@RunWith(RobolectricTestRunner.class)
public class PluginRegisterTest {

    @After
    public void tearDown() {
        closeScreens();
    }

    @Test
    public void opensAWalletInThreeScreensAndBindsIt() throws Exception {
        final WopayBackend backend = server();
        final String mobile = "13099990000";
        // The extras are name, value pairs; userId is empty.
        PluginRegActivity sms = launch(PluginRegActivity.class, "mobileNum", mobile, "exUserId", "EX-9", "userId", "");
        click(sms, R.id.wopay_account_plugin_reg_getVifiryCodeBtn);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !sms.findViewById(R.id.wopay_account_plugin_reg_getVifiryCodeBtn).isEnabled(); // the count-down shows the code was sent
            }
        });
        // Element 1 of the array sms() returns is used as the code just sent.
        type(sms, R.id.wopay_account_plugin_reg_msgPassEdt, backend.sms(mobile)[1]);
        ((CheckBox) sms.findViewById(R.id.wopay_account_plugin_reg_checkb)).setChecked(true);
        click(sms, R.id.wopay_account_plugin_reg_submitBtn);

        PluginRegister1Activity login = follow(sms, PluginRegister1Activity.class);
        type(login, R.id.wopay_account_plugin_reg_loginPassEdt, "abc12345");
        click(login, R.id.wopay_account_plugin_reg_nextBtn);

        PluginRegister2Activity pay = follow(login, PluginRegister2Activity.class);
        type(pay, R.id.wopay_account_plugin_reg_PayPassEdt, "135790");
        click(pay, R.id.wopay_account_plugin_reg2_nextBtn);
        waitForToast("登录成功.");

        // Read after the success toast, so the account should exist. Its state, both digests and
        // the outside user id must match what the three screens sent.
        WopayBackend.Account account = backend.account(mobile);
        assertEquals("1", account.userState);
        assertEquals(WopayBackend.md5("abc12345"), account.loginPwd);
        assertEquals(WopayBackend.md5("135790"), account.payPwd);
        assertEquals("EX-9", account.exUserId);
        Intent result = null;
        // This is the same last-broadcast search as in the login test; a null result fails at the
        // next line.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if (BindEvents.ACTION_BIND_RESULT.equals(i.getAction())) result = i;
        assertTrue(result.getBooleanExtra("success", false));
        assertEquals(account.agreementId, result.getStringExtra("agreementId"));
        // Both the first and the last screens must be finishing; the middle one is not checked.
        assertTrue(pay.isFinishing() && sms.isFinishing());
    }

    @Test
    public void aWrongSmsCodeOpensNoWallet() throws Exception {
        final WopayBackend backend = server();
        // Opens the last screen directly. The mobile carries spaces, no code was ever requested so
        // authCode 000000 must fail, and loginPass2 holds the digest of abc12345.
        PluginRegister2Activity pay = launch(PluginRegister2Activity.class, "mobileNum", "130 9999 1111", "virifyCodeIndex", "1",
                "authCode", "000000", "loginPass", "x", "loginPass2", WopayBackend.md5("abc12345"), "cipherKey", "");
        type(pay, R.id.wopay_account_plugin_reg_PayPassEdt, "135790");
        click(pay, R.id.wopay_account_plugin_reg2_nextBtn);
        waitForToast("短信验证码错误");
        // The lookup uses the same mobile without spaces; null means the backend holds no account
        // for it.
        assertEquals(null, backend.account("13099991111"));
    }
}
