/*
 * Covers the bank-card screens of a signed-in user: opening quick pay from the card list with an
 * SMS code, closing it with the pay password, deleting a card, and adding one in three steps.
 * Screens are built directly with Robolectric and recorded with keep. started() takes the intent a
 * screen launched so that the next screen can be built from it, and withCard builds the intent the
 * card screens read. Results are read from the PayBackend account and card objects, and card
 * counts through the backend that StubServer gives.
 */
package com.unicom.wopay.bankcardmanager;

import static com.unicom.wopay.WalletPayFixture.backend;
import static com.unicom.wopay.WalletPayFixture.clickInPopup;
import static com.unicom.wopay.WalletPayFixture.findText;
import static com.unicom.wopay.WalletPayFixture.idleUntil;
import static com.unicom.wopay.WalletPayFixture.signIn;
import static com.unicom.wopay.WalletPayFixture.tap;
import static com.unicom.wopay.WalletPayFixture.tapItem;
import static com.unicom.wopay.WalletTestSupport.closeScreens;
import static com.unicom.wopay.WalletTestSupport.keep;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.unicom.wopay.R;
import com.unicom.wopay.bankcardmanager.bean.BankCardInfo;
import com.unicom.wopay.bankcardmanager.ui.AddBankCard_CardInfoActivity;
import com.unicom.wopay.bankcardmanager.ui.AddBankCard_SMSActivity;
import com.unicom.wopay.bankcardmanager.ui.AddBankCard_UserInfoActivity;
import com.unicom.wopay.bankcardmanager.ui.BankCardManagerListActivity;
import com.unicom.wopay.bankcardmanager.ui.OffQueryPayActivity;
import com.unicom.wopay.bankcardmanager.ui.OnQueryPayActivity;
import com.unicom.wopay.bankcardmanager.ui.OnQueryPaySmsActivity;
import com.unicom.wopay.bankcardmanager.ui.RemoveBankCardActivity;
import com.unicom.wopay.main.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.PayBackend;
import stubserver.StubServer;
import stubserver.WopayBackend;

@RunWith(RobolectricTestRunner.class)
public class BankCardsTest {

    @After
    public void tearDown() {
        closeScreens();
    }

    /**
     * Waits for any launch, then consumes it and asserts that it targets the expected class.
     * Unlike waitForStart, a launch of some other screen fails here at once instead of being
     * waited past.
     */
    private static Intent started(Activity activity, Class<?> expected) throws Exception {
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Only the card serial and number are set on the BankCardInfo, which the screen receives under
     * the key BankCardSerializableInfo.
     */
    private static Intent withCard(Class<?> screen, PayBackend.Card card) {
        BankCardInfo info = new BankCardInfo();
        info.setCardSn(card.cardSn);
        info.setCardNo(card.cardNo);
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("BankCardSerializableInfo", info);
    }

    /**
     * Counts cards by the account's mobile through the backend's own record, so the count reflects
     * an addition or deletion made by the screens.
     */
    private static int cards(PayBackend.Account account) {
        return StubServer.start().backend(WopayBackend.class).cards(account.mobile).size();
    }

    @Test
    public void quickPayIsOpenedFromTheCardListWithAnSmsCode() throws Exception {
        final PayBackend.Account account = signIn();
        PayBackend.Card card = backend().bindCard(account, "6222020200005555666");
        final BankCardManagerListActivity list = keep(Robolectric.buildActivity(BankCardManagerListActivity.class)).setup().get();
        final ListView rows = list.findViewById(R.id.wopay_bankcard_managerlistView);
        // The list counts as ready once its adapter reports 3 rows with one card bound; row 1 is
        // the one tapped next.
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        tapItem(rows, 1);
        clickInPopup("开通快捷支付");
        final OnQueryPayActivity step1 = keep(Robolectric.buildActivity(OnQueryPayActivity.class, started(list, OnQueryPayActivity.class))).setup().get();
        // The next button must already be enabled, with no input on this first step.
        assertTrue(step1.findViewById(R.id.wopay_on_querypay_nextBtn).isEnabled());
        tap(step1.findViewById(R.id.wopay_on_querypay_nextBtn));
        final OnQueryPaySmsActivity step2 = keep(Robolectric.buildActivity(OnQueryPaySmsActivity.class, started(step1, OnQueryPaySmsActivity.class))).setup().get();
        tap(step2.findViewById(R.id.getVifiryCodeBtn));
        // The code is read only once the backend has recorded an SMS for the mobile, since the
        // request completes on another thread.
        idleUntil(() -> backend().lastSms(account.mobile) != null);
        ((EditText) step2.findViewById(R.id.vifiryCodeEdt)).setText(backend().lastSms(account.mobile));
        idleUntil(() -> step2.findViewById(R.id.wopay_bankcard_btnText).isEnabled());
        tap(step2.findViewById(R.id.wopay_bankcard_btnText));
        idleUntil(step2::isFinishing);
        idleUntil(() -> findText(rows, "快捷支付") != null); // the card list reloads and shows quick pay on
        // The account's quickPay map, keyed by card number, holds the card once quick pay is on.
        assertTrue(account.quickPay.containsKey(card.cardNo));
    }

    @Test
    public void quickPayIsClosedWithThePayPassword() throws Exception {
        PayBackend.Account account = signIn();
        PayBackend.Card card = backend().bindCard(account, "6222020200006666777");
        // Quick pay is switched on directly in the account, so the test needs only the closing
        // screen.
        account.quickPay.put(card.cardNo, "QP1");
        final OffQueryPayActivity off = keep(Robolectric.buildActivity(OffQueryPayActivity.class, withCard(OffQueryPayActivity.class, card))).setup().get();
        ((EditText) off.findViewById(R.id.wopay_bankcard_pay_password)).setText("123456");
        tap(off.findViewById(R.id.wopay_unbundling_bankcard_btnText));
        idleUntil(off::isFinishing);
        // Closing removes the card number's key from quickPay.
        assertFalse(account.quickPay.containsKey(card.cardNo));
    }

    @Test
    public void cardIsDeletedOnlyWithTheRightPayPassword() throws Exception {
        PayBackend.Account account = signIn();
        PayBackend.Card card = backend().bindCard(account, "6222020200007777888");
        final RemoveBankCardActivity remove = keep(Robolectric.buildActivity(RemoveBankCardActivity.class, withCard(RemoveBankCardActivity.class, card))).setup().get();
        ((EditText) remove.findViewById(R.id.wopay_bankcard_pay_password)).setText("654321");
        tap(remove.findViewById(R.id.wopay_unbundling_bankcard_btnText));
        idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "支付密码错误") != null);
        assertEquals(1, cards(account));
        ((EditText) remove.findViewById(R.id.wopay_bankcard_pay_password)).setText("123456");
        tap(remove.findViewById(R.id.wopay_unbundling_bankcard_btnText));
        idleUntil(remove::isFinishing);
        assertEquals(0, cards(account));
    }

    @Test
    public void cardIsAddedInThreeSteps() throws Exception {
        final PayBackend.Account account = signIn();
        // The last step is expected to start the screen named here, which the final assertion
        // checks.
        MyApplication.addCardCaller = BankCardManagerListActivity.class.getName();
        final AddBankCard_UserInfoActivity step1 = keep(Robolectric.buildActivity(AddBankCard_UserInfoActivity.class)).setup().get();
        ((EditText) step1.findViewById(R.id.forget_bankcard)).setText("6222020200008888999");
        // After the 19-digit number is typed, the test waits for the next button to enable instead
        // of assuming it.
        idleUntil(() -> step1.findViewById(R.id.forget_nextBtn).isEnabled());
        tap(step1.findViewById(R.id.forget_nextBtn));
        final AddBankCard_CardInfoActivity step2 = keep(Robolectric.buildActivity(AddBankCard_CardInfoActivity.class, started(step1, AddBankCard_CardInfoActivity.class))).setup().get();
        // Step 2 gets no input; the test only waits for its button to enable.
        idleUntil(() -> step2.findViewById(R.id.wopay_on_querypay_nextBtn).isEnabled());
        tap(step2.findViewById(R.id.wopay_on_querypay_nextBtn));
        final AddBankCard_SMSActivity step3 = keep(Robolectric.buildActivity(AddBankCard_SMSActivity.class, started(step2, AddBankCard_SMSActivity.class))).setup().get();
        ((EditText) step3.findViewById(R.id.vifiryCodeEdt)).setText(backend().lastSms(account.mobile));
        idleUntil(() -> step3.findViewById(R.id.wopay_bankcard_btnText).isEnabled());
        tap(step3.findViewById(R.id.wopay_bankcard_btnText));
        idleUntil(step3::isFinishing);
        // getNextStartedActivity consumes the last step's launch, whose target must be the caller
        // set at the start.
        assertEquals(BankCardManagerListActivity.class.getName(), shadowOf(step3).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, cards(account));
    }
}
