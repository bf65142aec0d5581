/*
 * Checks three change-password screens of a logged-in user against the backend's stored account:
 * the login password, the pay password and the security answer. Each test creates an account, logs
 * in through loggedIn, fills the screen's fields and taps submit. It then compares the account's
 * stored value with md5 of the expected text. A refused change shows up as a toast and an
 * unchanged digest.
 */
package com.unicom.wopay.account;

import static com.unicom.wopay.WalletTestSupport.click;
import static com.unicom.wopay.WalletTestSupport.closeScreens;
import static com.unicom.wopay.WalletTestSupport.follow;
import static com.unicom.wopay.WalletTestSupport.launch;
import static com.unicom.wopay.WalletTestSupport.loggedIn;
import static com.unicom.wopay.WalletTestSupport.server;
import static com.unicom.wopay.WalletTestSupport.type;
import static com.unicom.wopay.WalletTestSupport.waitFor;
import static com.unicom.wopay.WalletTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.unicom.wopay.R;
import com.unicom.wopay.account.ui.SafeUpdateLoginPassActivity;
import com.unicom.wopay.account.ui.SafeUpdatePayPassActivity;
import com.unicom.wopay.account.ui.SafeUpdateSecretPass1Activity;
import com.unicom.wopay.account.ui.SafeUpdateSecretPass2Activity;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.WopayBackend;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordsTest {

    @After
    public void tearDown() {
        closeScreens();
    }

    @Test
    public void changesTheLoginPassword() throws Exception {
        // addAccount takes mobile, login password and pay password, as the later md5 checks of
        // loginPwd and payPwd show. The test reads this returned Account after the change, so it
        // expects the backend to update this very object.
        final WopayBackend.Account account = server().addAccount("13300001111", "first111", "222222");
        loggedIn("13300001111", "first111");
        final SafeUpdateLoginPassActivity screen = launch(SafeUpdateLoginPassActivity.class);
        type(screen, R.id.oldPassEdt, "first111");
        type(screen, R.id.newPassEdt, "second22");
        type(screen, R.id.confirmPassEdt, "second22");
        click(screen, R.id.submitBtn);
        // The screen finishing is the success signal; only after it is the stored digest compared.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertEquals(WopayBackend.md5("second22"), account.loginPwd);
    }

    @Test
    public void aWrongCurrentPayPasswordChangesNothing() throws Exception {
        WopayBackend.Account account = server().addAccount("13300002222", "first111", "222222");
        loggedIn("13300002222", "first111");
        SafeUpdatePayPassActivity screen = launch(SafeUpdatePayPassActivity.class);
        // 999999 differs from the pay password 222222 set above, so the change must be refused.
        type(screen, R.id.oldPassEdt, "999999");
        type(screen, R.id.newPassEdt, "a13579");
        type(screen, R.id.confirmPassEdt, "a13579");
        click(screen, R.id.submitBtn);
        waitForToast("原密码错误");
        assertEquals(WopayBackend.md5("222222"), account.payPwd);
    }

    @Test
    public void changesTheSecurityAnswerAfterTheOldOneAndAnSmsCode() throws Exception {
        final WopayBackend backend = server();
        final WopayBackend.Account account = backend.addAccount("13300003333", "first111", "222222");
        // The question and the answer's digest are set on the account before login, so that the
        // first screen can load them.
        account.questionId = "3";
        account.question = "您的小学名称是？";
        account.answer = WopayBackend.md5("实验小学");
        loggedIn("13300003333", "first111");
        final SafeUpdateSecretPass1Activity first = launch(SafeUpdateSecretPass1Activity.class);
        // The question arrives by a request, so the test waits until the view shows it before
        // answering.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "您的小学名称是？".equals(((TextView) first.findViewById(R.id.questionTv)).getText().toString());
            }
        });
        type(first, R.id.answerEdt, "实验小学");
        click(first, R.id.getVifiryCodeBtn);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !first.findViewById(R.id.getVifiryCodeBtn).isEnabled(); // the count-down shows the code was sent
            }
        });
        // Element 1 of the array sms() returns is taken as the code last sent to the mobile.
        type(first, R.id.vifiryCodeEdt, backend.sms("13300003333")[1]);
        click(first, R.id.submitBtn);
        // The second screen opens only after the old answer and the SMS code are accepted; follow
        // builds it from the intent the first screen sent.
        SafeUpdateSecretPass2Activity second = follow(first, SafeUpdateSecretPass2Activity.class);
        type(second, R.id.answerEdt, "第一中学");
        click(second, R.id.submitBtn);
        waitForToast("密保问题修改成功.");
        assertEquals(WopayBackend.md5("第一中学"), account.answer);
        // The question id stays 3: only the answer changes.
        assertTrue("3".equals(account.questionId));
    }
}
