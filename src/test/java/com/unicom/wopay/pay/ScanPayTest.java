package com.unicom.wopay.pay;

import static com.unicom.wopay.WalletPayFixture.backend;
import static com.unicom.wopay.WalletPayFixture.clickInPopup;
import static com.unicom.wopay.WalletPayFixture.findText;
import static com.unicom.wopay.WalletPayFixture.idleUntil;
import static com.unicom.wopay.WalletPayFixture.signIn;
import static com.unicom.wopay.WalletPayFixture.tap;
import static com.unicom.wopay.WalletPayFixture.tapItem;
import static com.unicom.wopay.WalletTestSupport.closeScreens;
import static com.unicom.wopay.WalletTestSupport.keep;
import static com.unicom.wopay.WalletTestSupport.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.unicom.wopay.R;
import com.unicom.wopay.main.MyApplication;
import com.unicom.wopay.pay.ui.DealActivity;
import com.unicom.wopay.pay.ui.DealDetailActivity;
import com.unicom.wopay.pay.ui.DealRecordActivity;
import com.unicom.wopay.pay.ui.OpenScanActivity;
import com.unicom.wopay.pay.ui.PayAmountItemActivity;
import com.unicom.wopay.pay.ui.PaySettingActivity;
import com.unicom.wopay.pay.ui.PaySettingsActivity;
import com.unicom.wopay.pay.ui.PaymentResultPopup;
import com.unicom.wopay.pay.ui.ScanActivity;
import com.unicom.wopay.sys.service.LoginOutServices;
import com.unicom.wopay.utils.MySharedPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.PayBackend;

@RunWith(RobolectricTestRunner.class)
public class ScanPayTest {

    @After
    public void tearDown() {
        closeScreens();
    }

    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void payCodeIsPaidAtTheTillAndTheResultShows() throws Exception {
        PayBackend.Account account = signIn();
        ActivityController<ScanActivity> controller = keep(Robolectric.buildActivity(ScanActivity.class)).setup();
        final ScanActivity scan = controller.get();
        final TextView code = scan.findViewById(R.id.wopay_pay_sacn_main_bar_tv);
        idleUntil(() -> code.getText().toString().matches("[0-9 ]{18,}"));
        backend().chargePayCode(code.getText().toString().replace(" ", ""), 2500, "便利蜂(知春路店)");
        idleUntil(() -> latestPopup() instanceof PaymentResultPopup && latestPopup().isShowing());
        assertEquals("￥25.00", ((TextView) latestPopup().getContentView().findViewById(R.id.wopay_pay_result_sum)).getText().toString());
        assertEquals(10000 - 2500, account.balanceFen);
        latestPopup().dismiss();
        tap(scan.findViewById(R.id.wopay_pay_scan_main_menuTitleBtn));
        clickInPopup("交易记录");
        assertEquals(DealRecordActivity.class.getName(), next(scan));
        controller.pause();
    }

    @Test
    public void endedSessionLogsTheUserOut() throws Exception {
        signIn().loggedOut = true;
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices(); // the other modules', started with the program
        ActivityController<ScanActivity> controller = keep(Robolectric.buildActivity(ScanActivity.class)).setup();
        idleUntil(controller.get()::isFinishing);
        assertEquals(LoginOutServices.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        controller.pause();
    }

    @Test
    public void openScanSwitchesScanPayOnAndShowsTheCode() throws Exception {
        PayBackend.Account account = signIn();
        account.scanOpen = false;
        ActivityController<OpenScanActivity> controller = keep(Robolectric.buildActivity(OpenScanActivity.class)).setup();
        controller.windowFocusChanged(true);
        final OpenScanActivity open = controller.get();
        clickInPopup("确定");
        idleUntil(() -> next(open) != null);
        assertEquals(ScanActivity.class.getName(), next(open));
        assertTrue(account.scanOpen);
    }

    @Test
    public void defaultPaySourceBecomesTheChosenCard() throws Exception {
        PayBackend.Account account = signIn();
        backend().bindCard(account, "6222020200001111222");
        MyApplication.currentPayType = "01";
        final PaySettingActivity setting = keep(Robolectric.buildActivity(PaySettingActivity.class)).setup().get();
        final ListView list = setting.findViewById(R.id.banklist);
        idleUntil(() -> list.getAdapter().getCount() == 2);
        tapItem(list, 1);
        setting.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        clickInPopup("确定");
        idleUntil(setting::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
        assertEquals("bank", shadowOf(setting).getResultIntent().getStringExtra("defaulttype"));
        assertEquals("02", account.payType);
    }

    @Test
    public void noPasswordPayIsSwitchedOnWithTheChosenLimit() throws Exception {
        PayBackend.Account account = signIn();
        new MySharedPreferences(RuntimeEnvironment.getApplication()).setPayState("0");
        final PaySettingsActivity settings = keep(Robolectric.buildActivity(PaySettingsActivity.class)).setup().get();
        tap(settings.findViewById(R.id.wopay_pay_scan_pay_setting_switch_iv));
        Intent pick = shadowOf(settings).getNextStartedActivity();
        assertEquals(PayAmountItemActivity.class.getName(), pick.getComponent().getClassName());
        final PayAmountItemActivity amounts = keep(Robolectric.buildActivity(PayAmountItemActivity.class, pick)).setup().get();
        final ListView list = amounts.findViewById(R.id.wopay_pay_scan_pay_amount_list);
        idleUntil(() -> list.getAdapter().getCount() == 3);
        tapItem(list, 1);
        assertTrue(amounts.isFinishing());
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, shadowOf(amounts).getResultIntent());
        idleUntil(() -> "1".equals(account.noPassState));
        assertEquals("500", account.noPassLimit);
        idleUntil(() -> "1".equals(new MySharedPreferences(RuntimeEnvironment.getApplication()).getPayState()));
    }

    @Test
    public void dealRecordOpensTheDealDetail() throws Exception {
        PayBackend.Account account = signIn();
        account.payCodes.put("281234567890123456", new PayBackend.Deal("", "281234567890123456", 0, "", "", null));
        backend().chargePayCode("281234567890123456", 1800, "联通营业厅(中关村店)");
        final DealRecordActivity record = keep(Robolectric.buildActivity(DealRecordActivity.class)).setup().get();
        final ListView list = record.findViewById(R.id.coupon_trans_list);
        idleUntil(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1);
        tapItem(list, 1);
        Intent open = shadowOf(record).getNextStartedActivity();
        DealDetailActivity detail = keep(Robolectric.buildActivity(DealDetailActivity.class, open)).setup().get();
        assertEquals("联通营业厅(中关村店)", ((TextView) detail.findViewById(R.id.shopnameval_tv)).getText().toString());
        assertEquals("交易成功", ((TextView) detail.findViewById(R.id.stateval_tv)).getText().toString());
        assertNotNull(findText(detail.getWindow().getDecorView(), "2812 3456 7890 1234 56"));
    }

    @Test
    public void dealWithADiscountShowsTheOrderSumStruckAndTheDiscount() throws Exception {
        signIn();
        DealActivity deal = launch(DealActivity.class, "sumval", "20.00", "discountsumval", "5.00", "realpayval", "15.00");
        assertEquals("20.00", ((TextView) deal.findViewById(R.id.totalsum_tv)).getText().toString());
        assertEquals("5.00", ((TextView) deal.findViewById(R.id.discountval_tv)).getText().toString());
    }
}
