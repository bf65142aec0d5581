/*
 * Tests real-name verification by bank card against the stub backend. fill signs in and fills in
 * name, ID number, card number and mobile, then opens the bank popup, picks a bank by its row, and
 * submits. Both tests use the same card number and differ only in the bank row they pick. The
 * matching bank must mark the user as verified in the backend and in stored preferences. The wrong
 * bank must bring the refusal toast and write no real name.
 */
package com.unicom.wopay.me;

import static com.unicom.wopay.WalletTestSupport.click;
import static com.unicom.wopay.WalletTestSupport.closeScreens;
import static com.unicom.wopay.WalletTestSupport.launch;
import static com.unicom.wopay.WalletTestSupport.loggedIn;
import static com.unicom.wopay.WalletTestSupport.server;
import static com.unicom.wopay.WalletTestSupport.type;
import static com.unicom.wopay.WalletTestSupport.waitFor;
import static com.unicom.wopay.WalletTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.unicom.wopay.R;
import com.unicom.wopay.me.ui.IdentificationActivity;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.WopayBackend;

@RunWith(RobolectricTestRunner.class)
public class IdentificationTest {

    @After
    public void tearDown() {
        closeScreens();
    }

    /**
     * The mobile number is used twice, for sign-in and for the mobile field. bankRow is a position
     * in the popup's bank list, so it depends on the order of that list. The screen is returned
     * right after submit, without waiting for any result.
     */
    private IdentificationActivity fill(String mobile, String cardNo, int bankRow) throws Exception {
        loggedIn(mobile, "login123");
        IdentificationActivity screen = launch(IdentificationActivity.class);
        type(screen, R.id.wopay_me_identification_realNameEdt, "王五");
        type(screen, R.id.wopay_me_identification_idNumberEdt, "440304198505123453");
        type(screen, R.id.wopay_me_identification_cardNoEdt, cardNo);
        type(screen, R.id.wopay_me_identification_mobileNumEdt, mobile);
        click(screen, R.id.select_bank_card);
        // The bank list lives in the popup's content view, not in the activity, so the test first
        // waits until the latest popup is up.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                PopupWindow p = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return p != null && p.isShowing();
            }
        });
        ListView banks = (ListView) org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.bank_card_listview);
        // There is no row view to pass, so null is used; the position and the id are both bankRow.
        banks.performItemClick(null, bankRow, bankRow);
        click(screen, R.id.wopay_me_identification_commitBtn);
        return screen;
    }

    @Test
    public void realNameByABankCard() throws Exception {
        final WopayBackend.Account account = server().addAccount("13600001111", "login123", "864200");
        // The card number is the same in both tests, so any difference in outcome comes from the
        // chosen row.
        IdentificationActivity screen = fill("13600001111", "6217001234567890123", 3); // 中国建设银行
        // The name of the picked bank is shown on the screen itself as well as in the popup.
        assertEquals("中国建设银行", ((TextView) screen.findViewById(R.id.bank_name)).getText().toString().trim());
        waitForToast(screen.getString(R.string.wopay_me_identification_ok));
        waitFor(new Callable<Boolean>() {
            public Boolean call() { // the wallet then reloads the user and stores it as verified
                // equals is called on the constant, so a null auth status yields false rather than
                // throwing.
                return "1".equals(new com.unicom.wopay.utils.MySharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                        .getUserInfo().getAuthStatus());
            }
        });
        assertEquals("王五", account.realName);
        assertEquals("440304198505123453", account.idNumber);
        // A successful verification leaves exactly one card on the backend account.
        assertEquals(1, account.cards.size());
    }

    @Test
    public void aCardOfAnotherBankIsRefused() throws Exception {
        final WopayBackend.Account account = server().addAccount("13600002222", "login123", "864200");
        fill("13600002222", "6217001234567890123", 0); // 中国工商银行
        waitForToast("卡号与所选银行不符");
        // After the refusal, the backend account's real name must still be empty, as addAccount
        // left it.
        assertEquals("", account.realName);
    }
}
