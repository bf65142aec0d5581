/*
 * Robolectric tests for the money-fund account screens against the stub finance backend, where
 * mammonFen holds the balance in fen and mammonOpen says the account exists. The tests cover
 * opening the account, binding a card and moving money in with SMS codes; the chart, moving money
 * out and the records list; a move-out under a comma-decimal locale; and taking a bonus into the
 * fund. The account screen stays open across steps, so later clicks on it start further screens.
 */
package com.unicom.wopay.finance;

import static com.unicom.wopay.WalletTestSupport.click;
import static com.unicom.wopay.WalletTestSupport.closeScreens;
import static com.unicom.wopay.WalletTestSupport.type;
import static com.unicom.wopay.WalletTestSupport.waitFor;
import static com.unicom.wopay.finance.FinanceTestSupport.await;
import static com.unicom.wopay.finance.FinanceTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.unicom.wopay.R;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.unicom.wopay.finance.diy.RevenueChartView;
import com.unicom.wopay.finance.ui.FinanceMammonAccountActivity;
import com.unicom.wopay.finance.ui.FinanceMammonBonusActivity;
import com.unicom.wopay.finance.ui.FinanceMammonChartActivity;
import com.unicom.wopay.finance.ui.FinanceMammonGetBonusSuccessActivity;
import com.unicom.wopay.finance.ui.FinanceMammonRecordsActivity;
import com.unicom.wopay.finance.ui.FinanceMammonRedeemActivity;
import com.unicom.wopay.finance.ui.FinanceMammonRedeemSuccessActivity;
import com.unicom.wopay.finance.ui.FinanceMammonSignAndGetBonusActivity;
import com.unicom.wopay.finance.ui.FinanceMammonTransOutResultRecordActivity;
import com.unicom.wopay.finance.ui.FinanceProductMainActivity;
import com.unicom.wopay.finance.ui.FinanceMammonBankCardBindActivity;
import com.unicom.wopay.finance.ui.FinanceMammonInvestSuccessActivity;
import com.unicom.wopay.finance.ui.FinanceMammonProductMainActivity;
import com.unicom.wopay.finance.ui.FinanceMammonPurchaseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.FinanceBackend;

@RunWith(RobolectricTestRunner.class)
public class FinanceMammonTest {

    @After
    public void tearDown() {
        closeScreens();
    }

    @Test
    public void newUserBindsACardAndMovesMoneyIn() throws Exception {
        FinanceBackend backend = FinanceTestSupport.login();
        String user = FinanceTestSupport.user();
        FinanceMammonAccountActivity account = FinanceTestSupport.start(FinanceMammonAccountActivity.class,
                FinanceTestSupport.skip(FinanceMammonAccountActivity.class.getName()));
        // The per-million revenue figure comes from the backend; a user with no account shows a
        // total of 0.00.
        waitFor(() -> text(account, R.id.wopay_finance_mammon_per_million_revenueTv).equals("1.0523"));
        assertEquals("0.00", text(account, R.id.wopay_finance_mammon_total_amountTv));
        click(account, R.id.btn_wopay_finance_mammon_invest);

        FinanceMammonProductMainActivity open = FinanceTestSupport.next(account, FinanceMammonProductMainActivity.class);
        waitFor(() -> text(open, R.id.wopay_finance_mammon_seven_day_yeildTv1).equals("3.85%"));
        // Both agreement boxes must be ticked before next is accepted.
        click(open, R.id.wopay_finance_agreeCbx);
        click(open, R.id.wopay_finance_agreeCbx2);
        click(open, R.id.wopay_finance_check_nextBtn);

        FinanceMammonBankCardBindActivity bind = await(open, FinanceMammonBankCardBindActivity.class);
        type(bind, R.id.wopay_me_bankcard_check_cardNoEdt, "6217000010012345678");
        click(bind, R.id.wopay_bankcard_join_selectBankTv);
        // requests holds one array per call, with the request code first. The test waits for the
        // last call to be CXB07 before expecting the bank popup.
        waitFor(() -> backend.requests.size() > 0 && "CXB07".equals(backend.requests.get(backend.requests.size() - 1)[0]));
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        // Entry 1 of the popup is expected to be 建设银行, which the screen then shows as the chosen
        // bank.
        FinanceTestSupport.pickFromPopup(1);
        assertEquals("建设银行", text(bind, R.id.wopay_finance_bankcardname_tv2));
        click(bind, R.id.wopay_bankcard_join_sendSmsBtn);
        type(bind, R.id.wopay_bankcard_join_smsNumEdt, FinanceTestSupport.sms(backend, user, "QYB01", bind, R.id.wopay_bankcard_join_sendSmsBtn));
        click(bind, R.id.wopay_bankcard_join_submitBtn);

        FinanceMammonPurchaseActivity buy = await(bind, FinanceMammonPurchaseActivity.class);
        // The purchase screen shows the last four digits of the card just bound, 5678.
        assertEquals("尾号5678", text(buy, R.id.wopay_finance_bankcardTv));
        type(buy, R.id.wopay_finance_amountEt, "100");
        click(buy, R.id.wopay_bankcard_join_sendSmsBtn);
        type(buy, R.id.wopay_bankcard_join_smsNumEdt, FinanceTestSupport.sms(backend, user, "DXA01", buy, R.id.wopay_bankcard_join_sendSmsBtn));
        click(buy, R.id.wopay_finance_invest_submitBtn);

        FinanceMammonInvestSuccessActivity done = await(buy, FinanceMammonInvestSuccessActivity.class);
        assertEquals("转入金额100元", text(done, R.id.wopay_finance_invest_amountTv));
        // 100 yuan is stored as 10000 fen, and the account is marked open.
        assertEquals(10000, backend.user(user).mammonFen);
        assertTrue(backend.user(user).mammonOpen);
    }

    @Test
    public void holderSeesTheChartMovesMoneyOutAndFindsItInTheRecords() throws Exception {
        FinanceBackend backend = FinanceTestSupport.login();
        String user = FinanceTestSupport.user();
        backend.sign(user, "6222020200112233445", "ICBC", FinanceTestSupport.MOBILE);
        // 50000 fen is set so the account shows 500.00.
        backend.user(user).mammonFen = 50000;
        backend.user(user).mammonOpen = true;
        FinanceMammonAccountActivity account = FinanceTestSupport.start(FinanceMammonAccountActivity.class,
                FinanceTestSupport.skip(FinanceMammonAccountActivity.class.getName()));
        waitFor(() -> text(account, R.id.wopay_finance_mammon_total_amountTv).equals("500.00"));

        click(account, R.id.wopay_finance_mammon_seven_day_yeildTv);
        FinanceMammonChartActivity chart = await(account, FinanceMammonChartActivity.class);
        // The chart is looked up inside the pager's page layout, and its first child must be the
        // custom revenue chart.
        LinearLayout page = (LinearLayout) chart.findViewById(R.id.wopay_finance_vPager).findViewById(R.id.wopay_finance_mammon_chartLl);
        assertTrue(page.getChildAt(0) instanceof RevenueChartView);

        // The account screen is still alive after opening the chart, so it is used again to start
        // the move-out.
        click(account, R.id.btn_wopay_finance_mammon_redeem);
        FinanceMammonRedeemActivity out = await(account, FinanceMammonRedeemActivity.class);
        assertEquals("可转出金额 500.00元", text(out, R.id.wopay_finance_avaiable_amountTv));
        type(out, R.id.wopay_finance_redeem_amountEt, "120.5");
        click(out, R.id.wopay_finance_redeem_submitBtn);
        FinanceMammonRedeemSuccessActivity done = await(out, FinanceMammonRedeemSuccessActivity.class);
        assertEquals("转出金额120.50元", text(done, R.id.wopay_finance_redeem_amountTv));
        // 120.5 yuan is 12050 fen, so 50000 - 12050 leaves 37950.
        assertEquals(50000 - 12050, backend.user(user).mammonFen);

        click(account, R.id.wopay_finance_mammon_total_amountTv);
        FinanceMammonRecordsActivity records = FinanceTestSupport.next(account, FinanceMammonRecordsActivity.class);
        // The second radio selects the transactions page. Its ListView is reached through the
        // pager adapter's pageViews, at index 1.
        click(records, R.id.wopay_finance_radio1);
        ListView trans = (ListView) ((FinanceMammonRecordsActivity.MyPagerAdapter) ((android.support.v4.view.ViewPager) records
                .findViewById(R.id.wopay_finance_vPager)).getAdapter()).pageViews.get(1).findViewById(R.id.wopay_finance_yListView);
        waitFor(() -> FinanceTestSupport.listText(trans).contains("转出 120.50元"));
        // Clicks position 1 with the view built for it, which opens that move-out's result record.
        trans.performItemClick(trans.getAdapter().getView(1, null, trans), 1, 1);
        FinanceMammonTransOutResultRecordActivity record = await(records, FinanceMammonTransOutResultRecordActivity.class);
        assertEquals("转出金额120.50元", text(record, R.id.wopay_finance_redeem_amountTv));
    }

    @Test
    public void moneyIsMovedOutOnADeviceWithACommaDecimalSeparator() throws Exception {
        java.util.Locale locale = java.util.Locale.getDefault();
        // A German default locale uses a comma as the decimal separator. The previous locale is
        // restored in finally so later tests are not affected.
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            FinanceBackend backend = FinanceTestSupport.login();
            String user = FinanceTestSupport.user();
            backend.sign(user, "6222020200112233445", "ICBC", FinanceTestSupport.MOBILE);
            backend.user(user).mammonFen = 50000;
            backend.user(user).mammonOpen = true;
            FinanceMammonAccountActivity account = FinanceTestSupport.start(FinanceMammonAccountActivity.class,
                    FinanceTestSupport.skip(FinanceMammonAccountActivity.class.getName()));
            waitFor(() -> text(account, R.id.wopay_finance_mammon_total_amountTv).equals("500.00"));
            click(account, R.id.btn_wopay_finance_mammon_redeem);
            FinanceMammonRedeemActivity out = await(account, FinanceMammonRedeemActivity.class);
            type(out, R.id.wopay_finance_redeem_amountEt, "120.5");
            click(out, R.id.wopay_finance_redeem_submitBtn);
            await(out, FinanceMammonRedeemSuccessActivity.class);
            // The same 120.5 still has to become 12050 fen under this locale.
            assertEquals(50000 - 12050, backend.user(user).mammonFen);
        } finally {
            java.util.Locale.setDefault(locale);
        }
    }

    @Test
    public void bonusShownInTheProductListIsTakenIntoTheMoneyFund() throws Exception {
        FinanceBackend backend = FinanceTestSupport.login();
        String user = FinanceTestSupport.user();
        backend.sign(user, "6222020200112233445", "ICBC", FinanceTestSupport.MOBILE);
        FinanceProductMainActivity main = FinanceTestSupport.start(FinanceProductMainActivity.class,
                FinanceTestSupport.skip(FinanceProductMainActivity.class.getName()));
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.pullToRefreshListView1)).getRefreshableView();
        // The product list shows the unclaimed bonus of 8.88 once it loads; clicking that row's
        // text opens the bonus screen.
        waitFor(() -> FinanceTestSupport.listText(list).contains("新人红包 ￥8.88"));
        list.getAdapter().getView(1, null, list).findViewById(R.id.wopay_finance_item_text2).performClick();

        FinanceMammonBonusActivity bonus = FinanceTestSupport.next(main, FinanceMammonBonusActivity.class);
        assertEquals("\uffe58.88", text(bonus, R.id.wopay_finance_bonus_amountTv));
        click(bonus, R.id.wopay_finance_bonus_submitBtn);
        FinanceMammonSignAndGetBonusActivity sign = await(bonus, FinanceMammonSignAndGetBonusActivity.class);
        // The signing screen shows the signed card with a masked number and its last four digits.
        assertEquals("工商银行 ***3445", text(sign, R.id.wopay_finance_bankcardTv));
        click(sign, R.id.wopay_finance_bonus_submitBtn);
        await(sign, FinanceMammonGetBonusSuccessActivity.class);
        // The 8.88 bonus becomes 888 fen in the money fund, and the backend's bonus balance drops
        // to 0.
        assertEquals(888, backend.user(user).mammonFen);
        assertEquals(0, backend.user(user).bonusFen);
    }
}
