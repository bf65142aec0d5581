/*
 * Covers resetting a forgotten login password by SMS without logging in. bySms walks both screens:
 * it checks the masked mobile, requests a code, enters a right or wrong one, then enters the new
 * password. Each test then checks the backend's account.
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

import android.widget.TextView;

import com.unicom.wopay.R;
import com.unicom.wopay.account.ui.SafeFindLoginPassSMSActivity;
import com.unicom.wopay.account.ui.SafeFindLoginPassSubmitActivity;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.WopayBackend;

@RunWith(RobolectricTestRunner.class)
public class FindLoginPasswordTest {

    @After
    public void tearDown() {
        closeScreens();
    }

    /**
     * With rightCode false the flow still reaches the submit screen, so the code is judged only
     * when the new password is sent. The caller then waits for the toast or for the stored digest.
     */
    private SafeFindLoginPassSubmitActivity bySms(final WopayBackend backend, final String mobile, boolean rightCode) throws Exception {
        final SafeFindLoginPassSMSActivity sms = launch(SafeFindLoginPassSMSActivity.class, "mobile", mobile);
        // The hint is filled in after the screen starts, so the test waits for non-empty text
        // before comparing.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) sms.findViewById(R.id.forget_usermoblie)).getText().length() > 0;
            }
        });
        // For 13100001111 the expected hint holds 131, then " **** ", then 1111: the first three
        // and the last four digits, with the middle four hidden.
        assertEquals("请输入" + mobile.substring(0, 3) + " **** " + mobile.substring(7) + "的短信验证码",
                ((TextView) sms.findViewById(R.id.forget_usermoblie)).getText().toString());
        click(sms, R.id.getVifiryCodeBtn);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !sms.findViewById(R.id.getVifiryCodeBtn).isEnabled(); // the count-down shows the code was sent
            }
        });
        // A wrong code that can never match: 000000, or 111111 when the backend's code happens to
        // be 000000.
        type(sms, R.id.vifiryCodeEdt, rightCode ? backend.sms(mobile)[1] : "000000".equals(backend.sms(mobile)[1]) ? "111111" : "000000");
        click(sms, R.id.forget_nextBtn);
        SafeFindLoginPassSubmitActivity submit = follow(sms, SafeFindLoginPassSubmitActivity.class);
        type(submit, R.id.newPassEdt, "newpass22");
        click(submit, R.id.forget_submitBtn);
        return submit;
    }

    @Test
    public void resetsTheLoginPasswordWithAnSmsCode() throws Exception {
        final WopayBackend backend = server();
        final WopayBackend.Account account = backend.addAccount("13100001111", "oldpass11", "246810");
        bySms(backend, "13100001111", true);
        // The reset reply comes on another thread, so the test polls the account rather than
        // asserting once.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return account.loginPwd.equals(WopayBackend.md5("newpass22"));
            }
        });
        // The pay password 246810 must survive a login-password reset.
        assertEquals(WopayBackend.md5("246810"), account.payPwd);
    }

    @Test
    public void aWrongSmsCodeKeepsTheOldPassword() throws Exception {
        WopayBackend backend = server();
        WopayBackend.Account account = backend.addAccount("13100002222", "oldpass11", "246810");
        bySms(backend, "13100002222", false);
        waitForToast("短信验证码错误");
        assertEquals(WopayBackend.md5("oldpass11"), account.loginPwd);
    }
}
