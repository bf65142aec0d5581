/*
 * Robolectric tests that drive the coupon screens against the stub pay backend, with money held in
 * fen, so 20000 fen shows as ￥200.00. Each test signs in and builds a screen through
 * keep(...).setup(). It waits with idleUntil for asynchronous results, then checks one of three
 * things: the next started activity, widget text, or the backend account's fields (couponActive,
 * couponFen, giftCards). Backend state is arranged before a screen is built, because the screen
 * reads it during setup. closeScreens runs after every test.
 */
package com.unicom.wopay.coupons;

import static com.unicom.wopay.WalletPayFixture.backend;
import static com.unicom.wopay.WalletPayFixture.clickInDialog;
import static com.unicom.wopay.WalletPayFixture.clickInPopup;
import static com.unicom.wopay.WalletPayFixture.findText;
import static com.unicom.wopay.WalletPayFixture.idleUntil;
import static com.unicom.wopay.WalletPayFixture.signIn;
import static com.unicom.wopay.WalletPayFixture.tap;
import static com.unicom.wopay.WalletPayFixture.tapItem;
import static com.unicom.wopay.WalletTestSupport.closeScreens;
import static com.unicom.wopay.WalletTestSupport.keep;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.unicom.wopay.R;
import com.unicom.wopay.coupons.bean.CouponBean;
import com.unicom.wopay.coupons.ui.CouponBarCodeActivity;
import com.unicom.wopay.coupons.ui.CouponECardActivity;
import com.unicom.wopay.coupons.ui.CouponECardDetailActivity;
import com.unicom.wopay.coupons.ui.CouponExchangeActivity;
import com.unicom.wopay.coupons.ui.CouponExchangeListActivty;
import com.unicom.wopay.coupons.ui.CouponMainActivity;
import com.unicom.wopay.coupons.ui.CouponNormalActivity;
import com.unicom.wopay.coupons.ui.CouponPaySucessActivity;
import com.unicom.wopay.coupons.ui.CouponSensitizeActivity;
import com.unicom.wopay.coupons.ui.ExchangeECardActivity;
import com.unicom.wopay.coupons.ui.TransrecodActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.PayBackend;

@RunWith(RobolectricTestRunner.class)
public class CouponsTest {

    @After
    public void tearDown() {
        closeScreens();
    }

    /**
     * Counts only the wrapped adapter's rows, so header or footer views are not counted. It
     * assumes the list's adapter is a HeaderViewListAdapter and throws ClassCastException
     * otherwise.
     */
    private static int rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /**
     * Uses peek, so the started intent is not consumed and a later getNextStartedActivity still
     * returns it. Returns null when nothing has been started yet, which lets idleUntil poll on it;
     * a started intent is assumed to have an explicit component.
     */
    private static String next(android.app.Activity activity) {
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * With isDZJAccount true and conn false, the router forwards to activation and finishes itself
     * in the same setup pass, so no idling is needed before the asserts.
     */
    @Test
    public void routerSendsANewCouponAccountToActivation() {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponMainActivity.class)
                .putExtra("isDZJAccount", true).putExtra("conn", false);
        CouponMainActivity main = keep(Robolectric.buildActivity(CouponMainActivity.class, intent)).setup().get();
        assertEquals(CouponSensitizeActivity.class.getName(), next(main));
        assertTrue(main.isFinishing());
    }

    @Test
    public void activationBySmsCodeOpensTheCouponHome() throws Exception {
        final PayBackend.Account account = signIn();
        final CouponSensitizeActivity screen = keep(Robolectric.buildActivity(CouponSensitizeActivity.class)).setup().get();
        tap(screen.findViewById(R.id.wopay_coupon_getVifiryCodeBtn));
        // The code is read back from the backend's SMS log for the account's mobile number and
        // typed in, just as a user would enter it.
        idleUntil(() -> backend().lastSms(account.mobile) != null);
        ((EditText) screen.findViewById(R.id.wopay_coupon_vifiryCodeEdt)).setText(backend().lastSms(account.mobile));
        // The next button only becomes enabled once the code field is filled, so the tap waits for
        // it.
        idleUntil(() -> screen.findViewById(R.id.wopay_coupon_nextBtn).isEnabled());
        tap(screen.findViewById(R.id.wopay_coupon_nextBtn));
        // Finishing is the only signal that activation went through; the backend flag and the
        // forward to the normal coupon home are checked after it.
        idleUntil(screen::isFinishing);
        assertTrue(account.couponActive);
        assertEquals(CouponNormalActivity.class.getName(), next(screen));
    }

    @Test
    public void couponHomeShowsBalanceCouponsPromotionAndMenu() throws Exception {
        // Activation is set before the screen is built, because the home screen loads coupons and
        // balance during setup.
        signIn().couponActive = true;
        final CouponNormalActivity home = keep(Robolectric.buildActivity(CouponNormalActivity.class)).setup().get();
        final ListView list = home.findViewById(R.id.wopay_coupon_normal_couponlist);
        idleUntil(() -> rows(list) == 1);
        // The backend's default balance of 20000 fen is expected to render as ￥200.00.
        assertTrue(((TextView) home.findViewById(R.id.wopay_coupon_normal_balance)).getText().toString().contains("￥200.00"));
        // The promotion image arrives by a separate request from the coupon list, so it gets its
        // own wait.
        idleUntil(() -> home.findViewById(R.id.wopay_coupon_bouns_iv).getVisibility() == View.VISIBLE);
        tap(home.findViewById(R.id.wopay_coupon_normal_menuBtn));
        clickInPopup("交易记录");
        assertEquals(TransrecodActivity.class.getName(), next(home));
    }

    @Test
    public void tillChargesTheShownCouponCode() throws Exception {
        PayBackend.Account account = signIn();
        account.couponActive = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponBarCodeActivity.class)
                .putExtra("couponbean", new CouponBean());
        ActivityController<CouponBarCodeActivity> controller = keep(Robolectric.buildActivity(CouponBarCodeActivity.class, intent)).setup();
        final CouponBarCodeActivity screen = controller.get();
        final TextView code = screen.findViewById(R.id.wopay_coupon_codebar_bar_tv);
        // The barcode image is only asserted after the code text has arrived.
        idleUntil(() -> code.getText().length() > 0);
        assertNotNull(((ImageView) screen.findViewById(R.id.wopay_coupon_code_iv1)).getDrawable());
        // Spaces are stripped because the code is displayed in spaced groups. The till charges
        // 1234 fen at a named shop, which the screen is expected to pick up on its own.
        backend().chargeCouponCode(code.getText().toString().replace(" ", ""), 1234, "便利蜂(知春路店)");
        idleUntil(() -> next(screen) != null);
        // The earlier peek left the intent in place, and getNextStartedActivity now takes it so it
        // can be replayed into the result screen.
        Intent paid = shadowOf(screen).getNextStartedActivity();
        assertEquals(CouponPaySucessActivity.class.getName(), paid.getComponent().getClassName());
        CouponPaySucessActivity result = keep(Robolectric.buildActivity(CouponPaySucessActivity.class, paid)).setup().get();
        // 1234 fen is shown as ￥12.34.
        assertEquals("￥12.34", ((TextView) result.findViewById(R.id.wopay_coupon_pay_sucess_moneyTv)).getText().toString());
        assertEquals("便利蜂(知春路店)", ((TextView) result.findViewById(R.id.wopay_coupon_pay_sucess_shopTv)).getText().toString());
        // The balance drops from 20000 to 18766 fen.
        assertEquals(20000 - 1234, account.couponFen);
        controller.pause();
    }

    @Test
    public void tradeHistoryListsTheCouponPayments() throws Exception {
        PayBackend.Account account = signIn();
        account.couponActive = true;
        // The code has to be registered on the account before chargeCouponCode can book a payment
        // against it.
        account.couponCodes.put("123456789012345678", null);
        backend().chargeCouponCode("123456789012345678", 500, "联通营业厅(中关村店)");
        final TransrecodActivity history = keep(Robolectric.buildActivity(TransrecodActivity.class)).setup().get();
        final ListView list = history.findViewById(R.id.coupon_trans_list);
        idleUntil(() -> rows(list) == 1);
        // Measuring and laying out at 480x800 makes the ListView create child views; without this,
        // findText has no rows to search.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertNotNull(findText(list, "联通营业厅(中关村店)"));
    }

    @Test
    public void exchangeForAGiftCardPollsUntilDone() throws Exception {
        PayBackend.Account account = signIn();
        account.couponActive = true;
        final CouponExchangeListActivty products = keep(Robolectric.buildActivity(CouponExchangeListActivty.class)).setup().get();
        final ListView list = products.findViewById(R.id.wopay_coupon_exchange_couponlist);
        // The product list has two rows; item 1 is tapped and its intent is replayed into the
        // exchange screen.
        idleUntil(() -> rows(list) == 2);
        tapItem(list, 1);
        Intent open = shadowOf(products).getNextStartedActivity();
        final CouponExchangeActivity exchange = keep(Robolectric.buildActivity(CouponExchangeActivity.class, open)).setup().get();
        final TextView balance = exchange.findViewById(R.id.wopay_coupon_exchange_balanceTv);
        // This screen shows the same 20000 fen as ￥200, without decimals.
        idleUntil(() -> "￥200".equals(balance.getText().toString()));
        ((EditText) exchange.findViewById(R.id.wopay_coupon_exchange_moneyEdt)).setText("50");
        idleUntil(() -> exchange.findViewById(R.id.wopay_coupon_exchange_submitBtn).isEnabled());
        tap(exchange.findViewById(R.id.wopay_coupon_exchange_submitBtn));
        // The submit tap opens a confirm dialog that quotes the typed amount before anything is
        // sent.
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "兑换后电子券余额将相应减少，确定兑换50元吗？"));
        clickInDialog("确认兑换");
        // The success dialog appears only after the screen's polling reports the exchange done.
        idleUntil(() -> findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "兑换成功") != null);
        clickInDialog("知道了");
        assertEquals(CouponECardDetailActivity.class.getName(), next(exchange));
        // 50 yuan is 5000 fen, so 20000 - 5000 = 15000, and exactly one gift card is created.
        assertEquals(15000, account.couponFen);
        assertEquals(1, account.giftCards.size());
    }

    @Test
    public void aLoneDotAsTheExchangeAmountIsRefused() throws Exception {
        PayBackend.Account account = signIn();
        account.couponActive = true;
        final CouponExchangeListActivty products = keep(Robolectric.buildActivity(CouponExchangeListActivty.class)).setup().get();
        final ListView list = products.findViewById(R.id.wopay_coupon_exchange_couponlist);
        idleUntil(() -> rows(list) == 2);
        tapItem(list, 1);
        final CouponExchangeActivity exchange = keep(Robolectric.buildActivity(CouponExchangeActivity.class,
                shadowOf(products).getNextStartedActivity())).setup().get();
        final TextView balance = exchange.findViewById(R.id.wopay_coupon_exchange_balanceTv);
        idleUntil(() -> "￥200".equals(balance.getText().toString()));
        ((EditText) exchange.findViewById(R.id.wopay_coupon_exchange_moneyEdt)).setText(".");
        idleUntil(() -> exchange.findViewById(R.id.wopay_coupon_exchange_submitBtn).isEnabled());
        tap(exchange.findViewById(R.id.wopay_coupon_exchange_submitBtn));
        assertEquals("请输入有效金额", ShadowToast.getTextOfLatestToast());
        // The balance stays at 20000 fen, so no exchange request went through.
        assertEquals(20000, account.couponFen);
    }

    @Test
    public void giftCardDetailCopiesThePassword() throws Exception {
        PayBackend.Account account = signIn();
        // The card is created directly in the backend; the test keeps it to compare against its
        // generated password.
        PayBackend.GiftCard card = backend().giveGiftCard(account, "JD", 10000);
        final CouponECardActivity cards = keep(Robolectric.buildActivity(CouponECardActivity.class)).setup().get();
        final ListView list = cards.findViewById(R.id.wopay_coupon_ecard_couponlist);
        idleUntil(() -> rows(list) == 1);
        tapItem(list, 1);
        Intent open = shadowOf(cards).getNextStartedActivity();
        final CouponECardDetailActivity detail = keep(Robolectric.buildActivity(CouponECardDetailActivity.class, open)).setup().get();
        final TextView password = detail.findViewById(R.id.wopay_coupon_ecard_detail_epass);
        // The password is loaded after the detail screen opens, so the test waits for non-empty
        // text.
        idleUntil(() -> password.getText().length() > 0);
        assertEquals(card.password, password.getText().toString());
        tap(detail.findViewById(R.id.wopay_coupon_ecard_detail_copayBtn));
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button places the password as the first item of the primary clip.
        assertEquals(card.password, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void oldJdExchangeScreenExchangesBalance() throws Exception {
        PayBackend.Account account = signIn();
        // This screen reads the balance at setup without a product being chosen first.
        final ExchangeECardActivity screen = keep(Robolectric.buildActivity(ExchangeECardActivity.class)).setup().get();
        final TextView balance = screen.findViewById(R.id.wopay_coupon_exchange_balanceTv);
        idleUntil(() -> "￥200".equals(balance.getText().toString()));
        ((EditText) screen.findViewById(R.id.wopay_coupon_exchange_moneyEdt)).setText("100");
        idleUntil(() -> screen.findViewById(R.id.wopay_coupon_exchange_submitBtn).isEnabled());
        tap(screen.findViewById(R.id.wopay_coupon_exchange_submitBtn));
        clickInDialog("确认兑换");
        idleUntil(() -> findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "兑换成功") != null);
        clickInDialog("知道了");
        // After the success dialog is dismissed, this screen finishes instead of opening a detail
        // screen.
        assertTrue(screen.isFinishing());
        // 100 yuan is 10000 fen, so 20000 - 10000 leaves 10000.
        assertEquals(10000, account.couponFen);
    }
}
