/*
 * Checks the My Finance summary and its per-kind holding lists against holdings seeded on the stub
 * back end: one regular product, one MinSheng product, fund shares and a mammon balance. The
 * summary is opened through the H5 skip intent. Each kind's list is opened by a click on the
 * summary and taken with next, while the mammon list is started directly with a myFinanceType
 * extra. Rows are compared as flattened text through listText. Row clicks use adapter position 1,
 * because the header row occupies position 0.
 */
package com.unicom.wopay.finance;

import static com.unicom.wopay.WalletTestSupport.click;
import static com.unicom.wopay.WalletTestSupport.closeScreens;
import static com.unicom.wopay.WalletTestSupport.waitFor;
import static com.unicom.wopay.finance.FinanceTestSupport.await;
import static com.unicom.wopay.finance.FinanceTestSupport.listText;
import static com.unicom.wopay.finance.FinanceTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.unicom.wopay.R;
import com.unicom.wopay.finance.ui.FinanceAssetsDetailActivity;
import com.unicom.wopay.finance.ui.FinanceMammonRedeemActivity;
import com.unicom.wopay.finance.ui.FoundationMyFinanceDealDetailActivity;
import com.unicom.wopay.finance.ui.FoundationMyFinanceItemActivity;
import com.unicom.wopay.finance.ui.FoundationMyFinanceNewActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.FinanceBackend;

@RunWith(RobolectricTestRunner.class)
public class FinanceMyFinanceTest {

    @After
    public void tearDown() {
        closeScreens();
    }

    /**
     * Looks the list up again on every call, so the lambdas given to waitFor always read the list
     * the screen holds at that moment.
     */
    private static ListView rows(FoundationMyFinanceItemActivity item) {
        return ((PullToRefreshListView) item.findViewById(R.id.wopay_foundation_purchace_prolist)).getRefreshableView();
    }

    @Test
    public void myFinanceShowsEachKindOfHoldingAndItsDeals() throws Exception {
        FinanceBackend backend = FinanceTestSupport.login();
        String user = FinanceTestSupport.user();
        backend.sign(user, "6222020200112233445", "ICBC", FinanceTestSupport.MOBILE);
        // Holdings are given in fen: 300000 is expected to show as 3000.00 and 1000000 as
        // 10000.00.
        backend.hold(user, "P1001", 300000);
        backend.hold(user, "M2001", 1000000);
        backend.user(user).shares.put("110022", 100.0);
        // A mammon balance of 50000 fen is expected as 500 in the mammon row and as 500.00 on the
        // redeem screen.
        backend.user(user).mammonFen = 50000;
        FoundationMyFinanceNewActivity mine = FinanceTestSupport.start(FoundationMyFinanceNewActivity.class,
                FinanceTestSupport.skip(FoundationMyFinanceNewActivity.class.getName()));
        // The total is the sum of all four kinds: 3000.00 + 10000.00 + 500.00 + the fund's 234.56
        // = 13734.56.
        waitFor(() -> text(mine, R.id.wopay_foundation_purchase_myMoney).equals("13734.56"));

        click(mine, R.id.wopay_myfinance_finance_detail);
        FoundationMyFinanceItemActivity regular = FinanceTestSupport.next(mine, FoundationMyFinanceItemActivity.class);
        assertEquals("定期理财", text(regular, R.id.wopay_header_titleTv));
        waitFor(() -> listText(rows(regular)).contains("稳盈30天 持有 3000.00"));
        // The click is performed on the title view inside the first product row, rather than
        // through performItemClick on the list.
        rows(regular).getAdapter().getView(1, null, rows(regular)).findViewById(R.id.wopay_foundation_purchace_protitle).performClick();
        FinanceAssetsDetailActivity detail = FinanceTestSupport.next(regular, FinanceAssetsDetailActivity.class);
        assertEquals("3000.00", text(detail, R.id.wopay_finance_assetsTv));
        // The bill button belongs to the regular list screen. next takes the following intent that
        // screen started, after the detail intent already taken above.
        click(regular, R.id.wopay_header_moneyBillBtn);
        FoundationMyFinanceDealDetailActivity deals = FinanceTestSupport.next(regular, FoundationMyFinanceDealDetailActivity.class);
        ListView dealList = (ListView) deals.findViewById(R.id.wopay_foundation_dealDetail_list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the list refreshes itself after 500 ms
        waitFor(() -> listText(dealList).contains("稳盈30天 3000.00"));

        click(mine, R.id.wopay_myfinance_fund_detail);
        FoundationMyFinanceItemActivity fund = FinanceTestSupport.next(mine, FoundationMyFinanceItemActivity.class);
        waitFor(() -> listText(rows(fund)).contains("易方达消费行业 金额 234.56"));

        click(mine, R.id.wopay_myfinance_fundminsheng_detail);
        FoundationMyFinanceItemActivity minSheng = FinanceTestSupport.next(mine, FoundationMyFinanceItemActivity.class);
        waitFor(() -> listText(rows(minSheng)).contains("民生定活宝180天 持有 10000.00"));

        // myFinanceType "0" travels as a string extra in the skip content and selects the mammon
        // list directly, without going through the summary screen.
        FoundationMyFinanceItemActivity mammon = FinanceTestSupport.start(FoundationMyFinanceItemActivity.class,
                FinanceTestSupport.skip(FoundationMyFinanceItemActivity.class.getName(), "myFinanceType", "0"));
        waitFor(() -> listText(rows(mammon)).contains("小财神 总资产 500"));
        // The redemption button inside the mammon row opens the redeem screen. await is used
        // rather than next, so the test waits until that start has been recorded.
        rows(mammon).getAdapter().getView(1, null, rows(mammon)).findViewById(R.id.wopay_foundation_purchase_redemptionBtn).performClick();
        FinanceMammonRedeemActivity out = await(mammon, FinanceMammonRedeemActivity.class);
        assertEquals("可转出金额 500.00元", text(out, R.id.wopay_finance_avaiable_amountTv));
    }
}
