/*
 * Covers resetting a forgotten pay password through the security question. toQuestion prepares an
 * account with a known question and answer and logs in. It then picks the question route on the
 * list of ways, passes the SMS step and returns the question screen. The tests answer right or
 * wrong and check the stored pay-password digest.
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

import com.unicom.wopay.R;
import com.unicom.wopay.account.ui.SafeFindPayPassOtherWayListActivity;
import com.unicom.wopay.account.ui.SafeFindPayPassSMSActivity;
import com.unicom.wopay.account.ui.SafeFindPayPassSecurityQuestion;
import com.unicom.wopay.account.ui.SafeFindPayPassSubmitActivity;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.WopayBackend;

@RunWith(RobolectricTestRunner.class)
public class FindPayPasswordTest {

    @After
    public void tearDown() {
        closeScreens();
    }

    /**
     * The account's pay password is 111111 and its answer is the digest of the expected answer,
     * matching what the tests compare.
     */
    private SafeFindPayPassSecurityQuestion toQuestion(final WopayBackend backend, final String mobile) throws Exception {
        WopayBackend.Account account = backend.addAccount(mobile, "login123", "111111");
        account.questionId = "7";
        account.question = "您的出生地是？";
        account.answer = WopayBackend.md5("北京");
        loggedIn(mobile, "login123");
        SafeFindPayPassOtherWayListActivity ways = launch(SafeFindPayPassOtherWayListActivity.class);
        // The security-question row leads first to the SMS screen, not to the question; follow
        // fails by timeout if another screen starts.
        click(ways, R.id.forget_layout_findbysecurityquestion);
        SafeFindPayPassSMSActivity sms = follow(ways, SafeFindPayPassSMSActivity.class);
        click(sms, R.id.getVifiryCodeBtn);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !sms.findViewById(R.id.getVifiryCodeBtn).isEnabled(); // the count-down shows the code was sent
            }
        });
        // Element 1 of the array sms() returns is used as the code just sent.
        type(sms, R.id.vifiryCodeEdt, backend.sms(mobile)[1]);
        click(sms, R.id.forget_nextBtn);
        return follow(sms, SafeFindPayPassSecurityQuestion.class);
    }

    @Test
    public void resetsThePayPasswordWithTheSecurityQuestion() throws Exception {
        WopayBackend backend = server();
        SafeFindPayPassSecurityQuestion question = toQuestion(backend, "13200001111");
        type(question, R.id.answerEdt, "北京");
        click(question, R.id.forget_nextBtn);
        SafeFindPayPassSubmitActivity submit = follow(question, SafeFindPayPassSubmitActivity.class);
        type(submit, R.id.newPassEdt, "a24680");
        click(submit, R.id.forget_submitBtn);
        // Looked up by mobile because toQuestion keeps its Account local.
        final WopayBackend.Account account = backend.account("13200001111");
        // No finishing check is made: the new digest in the account is the only success signal,
        // polled because the reply comes off the main thread.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return account.payPwd.equals(WopayBackend.md5("a24680"));
            }
        });
    }

    @Test
    public void aWrongAnswerGoesNoFurther() throws Exception {
        WopayBackend backend = server();
        SafeFindPayPassSecurityQuestion question = toQuestion(backend, "13200002222");
        type(question, R.id.answerEdt, "上海");
        click(question, R.id.forget_nextBtn);
        waitForToast("安全问题答案错误");
        // The pay password stays the 111111 set in toQuestion.
        assertEquals(WopayBackend.md5("111111"), backend.account("13200002222").payPwd);
    }
}
