/*
 * End-to-end tests of the withdrawal screens against two scripted backends: PayBackend for
 * balances and WopayBackend for withdrawal cards. A test signs in (the account starts at 10000
 * fen, as the refused-amount test asserts) and builds a screen with keep(). It drives the screen
 * through taps and popups, and uses started() to take the next screen's intent and build that
 * screen in turn, chaining the flow as the app would. Results are checked on the screens and on
 * the backend state itself.
 */
package com.unicom.wopay.withdraw;

import static com.unicom.wopay.WalletPayFixture.backend;
import static com.unicom.wopay.WalletPayFixture.idleUntil;
import static com.unicom.wopay.WalletPayFixture.signIn;
import static com.unicom.wopay.WalletPayFixture.tap;
import static com.unicom.wopay.WalletPayFixture.tapItem;
import static com.unicom.wopay.WalletTestSupport.closeScreens;
import static com.unicom.wopay.WalletTestSupport.keep;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.unicom.wopay.R;
import com.unicom.wopay.me.ui.UnbundlingBankCardButtonActivity;
import com.unicom.wopay.utils.TextFile;
import com.unicom.wopay.utils.databaseplugin.MyAreaColumns;
import com.unicom.wopay.withdraw.ui.RegionPopup;
import com.unicom.wopay.withdraw.ui.WithdrawActivity;
import com.unicom.wopay.withdraw.ui.WithdrawJoinActivity;
import com.unicom.wopay.withdraw.ui.WithdrawListActivity;
import com.unicom.wopay.withdraw.ui.WithdrawMyListActivity;
import com.unicom.wopay.withdraw.ui.WithdrawNewActivity;
import com.unicom.wopay.withdraw.ui.WithdrawSuccessActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.PayBackend;
import stubserver.StubServer;
import stubserver.WopayBackend;

@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

    @After
    public void tearDown() {
        closeScreens();
    }

    /**
     * The application's shadow records the most recently shown PopupWindow across all activities,
     * so popups opened by any screen are found here.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Waits until the activity has asked to start another screen, then consumes that intent and
     * checks its target class. The intent is returned so the caller can build the next screen from
     * it.
     */
    private static Intent started(Activity activity, Class<?> expected) throws Exception {
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the region drop-down of the button and picks its first entry. */
    private static void pickRegion(final Activity join, int button) throws Exception {
        tap(join.findViewById(button));
        // Waits for three things together: the newest popup is a RegionPopup, it is showing, and
        // its list already has entries. Tapping position 0 on an empty adapter would select
        // nothing.
        idleUntil(() -> latestPopup() instanceof RegionPopup && latestPopup().isShowing()
                && ((ListView) latestPopup().getContentView().findViewById(R.id.wopay_region_pop_list)).getAdapter().getCount() > 0);
        ListView regions = latestPopup().getContentView().findViewById(R.id.wopay_region_pop_list);
        tapItem(regions, 0);
    }

    @Test
    public void withdrawToTheBoundCardWithThePayPassword() throws Exception {
        PayBackend.Account account = signIn();
        backend().bindCard(account, "6222020200009999000");
        final WithdrawNewActivity withdraw = keep(Robolectric.buildActivity(WithdrawNewActivity.class)).setup().get();
        final TextView balance = withdraw.findViewById(R.id.wopay_balance);
        // The starting balance of 10000 fen is shown as "100.00元".
        idleUntil(() -> "100.00元".equals(balance.getText().toString()));
        ((EditText) withdraw.findViewById(R.id.wopay_withdraw_cashAmountEdt)).setText("20");
        tap(withdraw.findViewById(R.id.wopay_recharge_nextBtn));
        // The pay-password popup is read right after the tap without waiting, so the tap must show
        // it synchronously.
        View popup = latestPopup().getContentView();
        ((EditText) popup.findViewById(R.id.wopay_pay_scan_paypass_pop_pass_edt)).setText("123456");
        tap(popup.findViewById(R.id.woapy_pay_scan_paypass_submit_btn));
        Intent done = started(withdraw, WithdrawSuccessActivity.class);
        WithdrawSuccessActivity success = keep(Robolectric.buildActivity(WithdrawSuccessActivity.class, done)).setup().get();
        // 10000 − 2000 fen leaves 8000 fen. The success screen shows this as "80.00元", and the
        // backend account holds the same value.
        assertEquals("80.00元", ((TextView) success.findViewById(R.id.wopay_withdraw_success_balanceEdt)).getText().toString());
        assertEquals(8000, account.balanceFen);
    }

    @Test
    public void withdrawCardIsAddedWithProvinceAndCityFromTheAreaDatabase() throws Exception {
        PayBackend.Account account = signIn();
        final WithdrawMyListActivity mine = keep(Robolectric.buildActivity(WithdrawMyListActivity.class)).setup().get();
        // Flow: my cards list → bank list → join form → back to my cards list.
        tap(mine.findViewById(R.id.wopay_withdraw_mylist_joinBtn));
        Intent banksIntent = started(mine, WithdrawListActivity.class);
        final WithdrawListActivity banks = keep(Robolectric.buildActivity(WithdrawListActivity.class, banksIntent)).setup().get();
        final ListView list = banks.findViewById(R.id.withdrow_bank_list_yListView);
        // The test waits for more than two rows before tapping position 1, the bank whose name
        // then appears on the join form with its two leading spaces.
        idleUntil(() -> list.getAdapter().getCount() > 2);
        tapItem(list, 1);
        Intent joinIntent = started(banks, WithdrawJoinActivity.class);
        final WithdrawJoinActivity join = keep(Robolectric.buildActivity(WithdrawJoinActivity.class, joinIntent)).setup().get();
        assertEquals("  中国工商银行", ((TextView) join.findViewById(R.id.wopay_withdraw_join_bankNameBtn)).getText().toString());
        ((EditText) join.findViewById(R.id.wopay_withdraw_join_bankCardNoEdt)).setText("6222020200001234567");
        // The number of lines in the tb_area.txt asset is the expected row count of the area
        // table. Waiting for the full count keeps the region pickers from reading a partly
        // imported table.
        final int lines = new TextFile(join, "tb_area.txt").getAlreadyReader().size();
        idleUntil(() -> { // the wallet imports its area table in the background when it starts
            Cursor areas = join.getContentResolver().query(MyAreaColumns.Columns.getUri(), null, null, null, null);
            try {
                return areas.getCount() == lines;
            } finally {
                areas.close();
            }
        });
        // Province is picked first, then city. Only after both is the submit button expected to be
        // enabled.
        pickRegion(join, R.id.wopay_withdraw_join_provinceBtn);
        pickRegion(join, R.id.wopay_withdraw_join_cityBtn);
        assertTrue(join.findViewById(R.id.wopay_withdraw_join_submitBtn).isEnabled());
        tap(join.findViewById(R.id.wopay_withdraw_join_submitBtn));
        started(join, WithdrawMyListActivity.class);
        final ListView cards = mine.findViewById(R.id.wopay_withdraw_mylist_listView);
        // With one card the list has 3 rows, and without it 2, as the unbind test shows. So 3
        // means the new card has been added.
        idleUntil(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 3); // the list reloads with the new card
        // The card is checked on WopayBackend, not on PayBackend, and is looked up by the
        // account's mobile number.
        assertEquals("6222020200001234567", StubServer.start().backend(WopayBackend.class).cards(account.mobile).get(0).cardNo);
    }

    @Test
    public void withdrawCardIsUnboundAfterConfirming() throws Exception {
        PayBackend.Account account = signIn();
        backend().bindCard(account, "6222020200004444555");
        final WithdrawMyListActivity mine = keep(Robolectric.buildActivity(WithdrawMyListActivity.class)).setup().get();
        final ListView list = mine.findViewById(R.id.wopay_withdraw_mylist_listView);
        // One bound card gives 3 rows, and position 1 is that card.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        tapItem(list, 1);
        UnbundlingBankCardButtonActivity confirm = keep(Robolectric.buildActivity(UnbundlingBankCardButtonActivity.class,
                started(mine, UnbundlingBankCardButtonActivity.class))).setup().get();
        tap(confirm.findViewById(R.id.sure_unbundling_bankcard));
        // The unbind is confirmed on the server first, then in the reloaded list, which drops from
        // 3 rows to 2.
        idleUntil(() -> StubServer.start().backend(WopayBackend.class).cards(account.mobile).isEmpty());
        idleUntil(() -> list.getAdapter().getCount() == 2); // the list reloads without the card
    }

    @Test
    public void xmlWithdrawFromTheDefaultCard() throws Exception {
        PayBackend.Account account = signIn();
        backend().bindCard(account, "6222020200002222333");
        // WithdrawActivity takes the amount and the pay password in one form, with no password
        // popup.
        final WithdrawActivity withdraw = keep(Robolectric.buildActivity(WithdrawActivity.class)).setup().get();
        final TextView bank = withdraw.findViewById(R.id.bank_last_number);
        // "尾号2333" holds the last four digits of the bound card 6222020200002222333; the test
        // waits for it before filling the form.
        idleUntil(() -> "尾号2333".equals(bank.getText().toString()));
        ((EditText) withdraw.findViewById(R.id.wopay_withdraw_cashAmountEdt)).setText("30");
        ((EditText) withdraw.findViewById(R.id.wopay_withdraw_payPasswordEdt)).setText("123456");
        tap(withdraw.findViewById(R.id.wopay_withdraw_submitBtn));
        Intent done = started(withdraw, WithdrawSuccessActivity.class);
        WithdrawSuccessActivity success = keep(Robolectric.buildActivity(WithdrawSuccessActivity.class, done)).setup().get();
        // 10000 − 3000 fen leaves 7000 fen, shown as "70.00元".
        assertEquals("70.00元", ((TextView) success.findViewById(R.id.wopay_withdraw_success_balanceEdt)).getText().toString());
        assertEquals(7000, account.balanceFen);
    }

    @Test
    public void aLoneDotAsTheXmlWithdrawAmountIsRefused() throws Exception {
        PayBackend.Account account = signIn();
        backend().bindCard(account, "6222020200002222333");
        final WithdrawActivity withdraw = keep(Robolectric.buildActivity(WithdrawActivity.class)).setup().get();
        final TextView bank = withdraw.findViewById(R.id.bank_last_number);
        idleUntil(() -> "尾号2333".equals(bank.getText().toString()));
        EditText amount = withdraw.findViewById(R.id.wopay_withdraw_cashAmountEdt);
        EditText password = withdraw.findViewById(R.id.wopay_withdraw_payPasswordEdt);
        // Each field is focused before it is typed into, as a user would do, so any focus-change
        // listeners on the fields run with these values.
        amount.requestFocus();
        amount.setText(".");
        password.requestFocus();
        password.setText("123456");
        tap(withdraw.findViewById(R.id.wopay_withdraw_submitBtn));
        // A lone "." is refused with a toast, and the balance stays at the starting 10000 fen.
        assertEquals("请输入正确的提现金额", ShadowToast.getTextOfLatestToast());
        assertEquals(10000, account.balanceFen);
    }
}
