/*
 * Drives the bank-card manager screen against the stub backend and checks both the screen and the
 * backend's account state. The first test seeds an account with two cards and opens the screen,
 * then unbinds one card by going through the confirm screen and the pay-password screen. It then
 * checks that the backend kept the right card and that the list reloaded. The second test checks
 * the screen for an account with no cards. Every test signs in with loggedIn before launch, and
 * tearDown closes the screens, so one test leaves no open activity behind for the next.
 */
package com.unicom.wopay.me;

import static com.unicom.wopay.WalletTestSupport.click;
import static com.unicom.wopay.WalletTestSupport.closeScreens;
import static com.unicom.wopay.WalletTestSupport.follow;
import static com.unicom.wopay.WalletTestSupport.launch;
import static com.unicom.wopay.WalletTestSupport.loggedIn;
import static com.unicom.wopay.WalletTestSupport.server;
import static com.unicom.wopay.WalletTestSupport.type;
import static com.unicom.wopay.WalletTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.unicom.wopay.R;
import com.unicom.wopay.me.adapter.BankCardItem;
import com.unicom.wopay.me.ui.BankCardManagerActivity;
import com.unicom.wopay.me.ui.UnbundlingBankCardActivity;
import com.unicom.wopay.me.ui.UnbundlingBankCardButtonActivity;
import com.unicom.wopay.utils.ContinuationClickUtils;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.WopayBackend;

@RunWith(RobolectricTestRunner.class)
public class BankCardManagerTest {

    @After
    public void tearDown() {
        // JUnit runs this after every test, pass or fail, so a failed test still closes its
        // screens.
        closeScreens();
    }

    @Test
    public void listsTheBoundCardsAndUnbindsOne() throws Exception {
        WopayBackend backend = server();
        // The Callable below reads account.cards, and an anonymous class can only use a local that
        // is final.
        final WopayBackend.Account account = backend.addAccount("13400001111", "login123", "864200");
        backend.addCard(account, "6217000010001234567", "CCB");
        backend.addCard(account, "6228480010007654321", "ABC");
        // The cards are seeded before sign-in and launch, so the account already holds both cards
        // when the screen starts.
        loggedIn("13400001111", "login123");
        BankCardManagerActivity manager = launch(BankCardManagerActivity.class);
        final ListView list = (ListView) manager.findViewById(R.id.wopay_bankcard_managerlistView);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The list holds two rows beyond the cards: 2 cards + 2 = 4 now, and 1 card + 2 =
                // 3 after the unbinding.
                return list.getAdapter() != null && list.getAdapter().getCount() == 4;
            }
        });
        // Position 0 is not a card row, so position 1 holds the first seeded card.
        BankCardItem first = (BankCardItem) list.getAdapter().getItem(1);
        assertEquals("中国建设银行", first.getBankName());
        // The no-card image is hidden once cards are listed; the second test checks the opposite
        // case.
        assertEquals(View.GONE, manager.findViewById(R.id.image_no_bank).getVisibility());

        ContinuationClickUtils.initLastClickTime();
        // Row 2 is the second seeded card, so that card is unbound and the first card should
        // survive.
        list.performItemClick(list.getChildAt(2), 2, 2);
        UnbundlingBankCardButtonActivity confirm = follow(manager, UnbundlingBankCardButtonActivity.class);
        click(confirm, R.id.sure_unbundling_bankcard);
        UnbundlingBankCardActivity unbind = follow(confirm, UnbundlingBankCardActivity.class);
        // This must match the pay password passed as the third argument to addAccount.
        type(unbind, R.id.wopay_bankcard_pay_password, "864200");
        click(unbind, R.id.wopay_unbundling_bankcard_btnText);
        // The backend removing the card is waited for first; the screen's list is waited for
        // separately after it.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return account.cards.size() == 1;
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 3; // the card list reloads after the unbinding
            }
        });
        // The surviving card is the first seeded one, which shows that row 2 mapped to the second
        // card.
        assertEquals("6217000010001234567", account.cards.get(0).cardNo);
    }

    @Test
    public void noCardShowsTheEmptyImage() throws Exception {
        // The account is created without calling addCard, so its card list is empty.
        server().addAccount("13400002222", "login123", "864200");
        loggedIn("13400002222", "login123");
        final BankCardManagerActivity manager = launch(BankCardManagerActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The test waits for the card section to hide rather than sleeping for a set time;
                // only then is the empty image checked.
                return manager.findViewById(R.id.linear_bank).getVisibility() == View.GONE;
            }
        });
        assertEquals(View.VISIBLE, manager.findViewById(R.id.image_no_bank).getVisibility());
    }
}
