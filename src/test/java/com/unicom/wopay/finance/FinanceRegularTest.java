package com.unicom.wopay.finance;

import static com.unicom.wopay.WalletTestSupport.click;
import static com.unicom.wopay.WalletTestSupport.closeScreens;
import static com.unicom.wopay.WalletTestSupport.type;
import static com.unicom.wopay.WalletTestSupport.waitFor;
import static com.unicom.wopay.WalletTestSupport.waitForToast;
import static com.unicom.wopay.finance.FinanceTestSupport.await;
import static com.unicom.wopay.finance.FinanceTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.unicom.wopay.R;
import com.unicom.wopay.finance.ui.FinanceAssetsDetailActivity;
import com.unicom.wopay.finance.ui.FinanceBankCardJoinActivity;
import com.unicom.wopay.finance.ui.FinanceBankCardNoCheckActivity;
import com.unicom.wopay.finance.ui.FinanceInvitationCodeActivity;
import com.unicom.wopay.finance.ui.FinanceMyAssetsActivity;
import com.unicom.wopay.finance.ui.FinanceProductDetailActivity;
import com.unicom.wopay.finance.ui.FinanceProductMainActivity;
import com.unicom.wopay.finance.ui.FinanceProductPurchaseActivity;
import com.unicom.wopay.finance.ui.FinanceProductPurchaseSuccessActivity;
import com.unicom.wopay.finance.ui.FinanceRegularListActivity;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.FinanceBackend;

@RunWith(RobolectricTestRunner.class)
public class FinanceRegularTest {

    @After
    public void tearDown() {
        closeScreens();
    }

    @Test
    public void productListLeadsToMyAssetsAndTheHoldingsDetail() throws Exception {
        FinanceBackend backend = FinanceTestSupport.login();
        backend.hold(FinanceTestSupport.user(), "P1001", 300000);
        final FinanceProductMainActivity main = FinanceTestSupport.start(FinanceProductMainActivity.class,
                FinanceTestSupport.skip(FinanceProductMainActivity.class.getName()));
        final ListView list = ((PullToRefreshListView) main.findViewById(R.id.pullToRefreshListView1)).getRefreshableView();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() > 3;
            }
        });
        FinanceTestSupport.clickRow((PullToRefreshListView) main.findViewById(R.id.pullToRefreshListView1), 0);
        final FinanceMyAssetsActivity assets = FinanceTestSupport.next(main, FinanceMyAssetsActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(assets, R.id.wopay_finance_total_assetsTv).equals("3000.00");
            }
        });
        ListView holdings = (ListView) assets.findViewById(R.id.wopay_finance_total_product_assetsLv);
        holdings.performItemClick(holdings.getAdapter().getView(1, null, holdings), 1, 1);
        FinanceAssetsDetailActivity detail = FinanceTestSupport.next(assets, FinanceAssetsDetailActivity.class);
        assertEquals("稳盈30天", text(detail, R.id.wopay_header_titleTv));
        assertEquals("3000.00", text(detail, R.id.wopay_finance_assetsTv));
        assertEquals("4.50%", text(detail, R.id.wopay_finance_param_content2));
    }

    @Test
    public void loadedProductsStayListedWhenTheNextPageComesBackEmpty() throws Exception {
        FinanceBackend backend = FinanceTestSupport.login();
        for (int i = 1; i <= 4; i++) {
            backend.products.put("P900" + i, new FinanceBackend.Product("P900" + i, "稳盈" + i + "号", "01", "4.00", 30,
                    100000000L, 1000, 100, "2", "", "2"));
        }
        final FinanceProductMainActivity main = FinanceTestSupport.start(FinanceProductMainActivity.class,
                FinanceTestSupport.skip(FinanceProductMainActivity.class.getName()));
        final PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.pullToRefreshListView1);
        waitFor(() -> FinanceTestSupport.listText(list.getRefreshableView()).contains("稳盈3号"));
        backend.products.keySet().removeIf(id -> id.startsWith("P900"));
        FinanceTestSupport.scrollToEnd(list);
        waitForToast("加载失败，点击重试");
        assertTrue(FinanceTestSupport.listText(list.getRefreshableView()).contains("稳盈3号"));
    }

    @Test
    public void invitationProductIsBoughtAfterSigningACard() throws Exception {
        FinanceBackend backend = FinanceTestSupport.login();
        String user = FinanceTestSupport.user();
        final FinanceRegularListActivity list = FinanceTestSupport.start(FinanceRegularListActivity.class,
                FinanceTestSupport.skip(FinanceRegularListActivity.class.getName()));
        final PullToRefreshListView rows = (PullToRefreshListView) list.findViewById(R.id.pullToRefreshListView1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getRefreshableView().getAdapter().getCount() > 2;
            }
        });
        assertTrue(FinanceTestSupport.listText(rows.getRefreshableView()).contains("邀请专享90天 预期年化 5.20% 90天"));
        FinanceTestSupport.clickRow(rows, 1);
        final FinanceProductDetailActivity detail = FinanceTestSupport.next(list, FinanceProductDetailActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(detail, R.id.wopay_header_titleTv).equals("邀请专享90天")
                        && text(detail, R.id.submitBtn).equals("立即赚钱");
            }
        });
        click(detail, R.id.submitBtn);

        FinanceInvitationCodeActivity code = await(detail, FinanceInvitationCodeActivity.class);
        type(code, R.id.wopay_finance_codeEt, "888888");
        click(code, R.id.wopay_finance_goonBtn);
        FinanceBankCardNoCheckActivity check = await(code, FinanceBankCardNoCheckActivity.class);
        FinanceTestSupport.returnResult(code, detail);

        type(check, R.id.wopay_me_bankcard_check_cardNoEdt, "6222020200112233445");
        click(check, R.id.wopay_finance_check_nextBtn);
        FinanceBankCardJoinActivity join = await(check, FinanceBankCardJoinActivity.class);
        assertTrue(text(join, R.id.wopay_bankcard_join_selectBankTv).contains("工商银行"));
        click(join, R.id.getVifiryCodeBtn);
        type(join, R.id.vifiryCodeEdt, FinanceTestSupport.sms(backend, user, "QYB01", join, R.id.getVifiryCodeBtn));
        click(join, R.id.wopay_bankcard_join_submitBtn);
        waitFor(join::isFinishing);
        FinanceTestSupport.returnResult(join, check);
        assertTrue(check.isFinishing());
        assertEquals(1, backend.user(user).cards.size());

        click(detail, R.id.submitBtn);
        final FinanceProductPurchaseActivity buy = await(detail, FinanceProductPurchaseActivity.class);
        type(buy, R.id.wopay_finance_amountEt, "2000");
        try { waitFor(() -> text(buy, R.id.wopay_finance_expected_revenueTv).startsWith("预期收益")); } catch (AssertionError e) { for (String[] r : backend.requests) System.out.println("REQ " + r[0] + " " + r[1]); System.out.println("TXT " + text(buy, R.id.wopay_finance_expected_revenueTv) + " / " + text(buy, R.id.wopay_finance_amountEt)); throw e; }
        assertEquals("预期收益25.64元", text(buy, R.id.wopay_finance_expected_revenueTv));
        click(buy, R.id.getVifiryCodeBtn);
        type(buy, R.id.vifiryCodeEdt, FinanceTestSupport.sms(backend, user, "DXA02", buy, R.id.getVifiryCodeBtn));
        click(buy, R.id.wopay_bankcard_join_submitBtn);
        FinanceProductPurchaseSuccessActivity done = await(buy, FinanceProductPurchaseSuccessActivity.class);
        assertTrue(text(done, R.id.wopay_finance_invest_amountTv).contains("2000"));
        assertEquals(200000, backend.user(user).holdings.get(0).amountFen);
        assertEquals(500000000L - 200000, backend.products.get("P1002").remainFen);
    }
}
