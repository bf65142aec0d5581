package com.unicom.wopay.finance;

import static com.unicom.wopay.WalletTestSupport.click;
import static com.unicom.wopay.WalletTestSupport.closeScreens;
import static com.unicom.wopay.WalletTestSupport.type;
import static com.unicom.wopay.WalletTestSupport.waitFor;
import static com.unicom.wopay.finance.FinanceTestSupport.await;
import static com.unicom.wopay.finance.FinanceTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.unicom.wopay.R;
import com.unicom.wopay.account.ui.PluginLoginActivity;
import com.unicom.wopay.base.h5.PlatformManager;
import com.unicom.wopay.finance.bean.FoundationCommonDataInfo;
import com.unicom.wopay.finance.ui.FoundationAnnoucesActivity;
import com.unicom.wopay.finance.ui.FoundationCollectMoneyActivity;
import com.unicom.wopay.finance.ui.FoundationFinanceTypeActivity;
import com.unicom.wopay.finance.ui.FoundationInvestMoneyActivity;
import com.unicom.wopay.finance.ui.FoundationPurchaseResultActivity;
import com.unicom.wopay.finance.ui.FoundationRiskEvaActivity;
import com.unicom.wopay.finance.ui.FoundationTopicActivity;
import com.unicom.wopay.finance.ui.FundAnnanceActivity;
import com.unicom.wopay.finance.ui.FundProductDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.FinanceBackend;

@RunWith(RobolectricTestRunner.class)
public class FinanceFundTest {

    @After
    public void tearDown() {
        closeScreens();
    }

    @Test
    public void riskQuizThenTheFundIsBoughtWithAnSmsCode() throws Exception {
        FinanceBackend backend = FinanceTestSupport.login();
        String user = FinanceTestSupport.user();
        backend.sign(user, "6222020200112233445", "ICBC", FinanceTestSupport.MOBILE);
        FoundationRiskEvaActivity quiz = FinanceTestSupport.start(FoundationRiskEvaActivity.class,
                FinanceTestSupport.skip(FoundationRiskEvaActivity.class.getName()));
        click(quiz, R.id.wopay_foundation_riskeval_submitBtn);
        PlatformManager.receiveFromH5("selectChange", "4");
        waitFor(quiz::isFinishing);
        assertEquals("4", backend.user(user).riskLevel);

        FundProductDetailActivity fund = FinanceTestSupport.start(FundProductDetailActivity.class,
                FinanceTestSupport.skip(FundProductDetailActivity.class.getName(), "productCode", "110022"));
        waitFor(() -> text(fund, R.id.wopay_fund_detail_fund_name_tv).equals("易方达消费行业证券投资基金"));
        assertEquals("中高", text(fund, R.id.wopay_fund_detail_risk));
        click(fund, R.id.wopay_fund_detail_submit_btn);

        FoundationInvestMoneyActivity buy = await(fund, FoundationInvestMoneyActivity.class);
        waitFor(() -> text(buy, R.id.bank_name).equals("工商银行  尾号3445"));
        type(buy, R.id.wopay_bankcard_join_mobileNumEdt, "1000");
        click(buy, R.id.getVifiryCodeBtn);
        type(buy, R.id.vifiryCodeEdt, FinanceTestSupport.sms(backend, user, "JJCS06", buy, R.id.getVifiryCodeBtn));
        click(buy, R.id.wopay_bankcard_join_submitBtn);

        FoundationPurchaseResultActivity result = await(buy, FoundationPurchaseResultActivity.class);
        assertEquals("申购申请已提交", text(result, R.id.wopay_foundation_purchase_resultTv));
        assertEquals(426.33, backend.user(user).shares.get("110022"), 0.001);
    }

    @Test
    public void aLoggedOutUserWhoTapsBuyIsSentToLogIn() throws Exception {
        com.unicom.wopay.WalletTestSupport.server();
        stubserver.StubServer.start().backend(FinanceBackend.class).reset();
        FundProductDetailActivity fund = FinanceTestSupport.start(FundProductDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FundProductDetailActivity.class).putExtra("productCode", "110022"));
        waitFor(() -> text(fund, R.id.wopay_fund_detail_fund_name_tv).equals("易方达消费行业证券投资基金"));
        click(fund, R.id.wopay_fund_detail_submit_btn);
        await(fund, PluginLoginActivity.class);
    }

    @Test
    public void theNoticeTabListsTheFundsAnnouncements() throws Exception {
        FinanceTestSupport.login();
        FundProductDetailActivity fund = FinanceTestSupport.start(FundProductDetailActivity.class,
                FinanceTestSupport.skip(FundProductDetailActivity.class.getName(), "productCode", "110022"));
        click(fund, R.id.wopay_fund_detail_notice);
        ListView notices = (ListView) fund.findViewById(R.id.wopay_fund_fragement_annance_lv);
        waitFor(() -> FinanceTestSupport.listText(notices).contains("110022基金公告3"));
    }

    @Test
    public void enterAtTheEndOfTheNoticesOpensTheLastNotice() throws Exception {
        FinanceTestSupport.login();
        FundProductDetailActivity fund = FinanceTestSupport.start(FundProductDetailActivity.class,
                FinanceTestSupport.skip(FundProductDetailActivity.class.getName(), "productCode", "110022"));
        click(fund, R.id.wopay_fund_detail_notice);
        ListView notices = (ListView) fund.findViewById(R.id.wopay_fund_fragement_annance_lv);
        waitFor(() -> FinanceTestSupport.listText(notices).contains("110022基金公告3"));
        notices.requestFocus();
        for (int key : new int[] {KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_ENTER}) {
            fund.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            fund.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertEquals("110022基金公告3", shadowOf(fund).getNextStartedActivity().getStringExtra("title"));
    }

    @Test
    public void riskQuizPageReadsNoFiles() throws Exception {
        FinanceTestSupport.login();
        FoundationRiskEvaActivity quiz = FinanceTestSupport.start(FoundationRiskEvaActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FoundationRiskEvaActivity.class));
        WebView web = (WebView) quiz.findViewById(R.id.wopay_foundation_riskeval_content);
        assertFalse(web.getSettings().getAllowFileAccess());
    }

    @Test
    public void riskQuizOpensALinkToAnotherSiteInTheBrowser() throws Exception {
        FinanceTestSupport.login();
        FoundationRiskEvaActivity quiz = FinanceTestSupport.start(FoundationRiskEvaActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FoundationRiskEvaActivity.class));
        WebView web = (WebView) quiz.findViewById(R.id.wopay_foundation_riskeval_content);
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, shadowOf(web).getLastLoadedUrl() + "#q2"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://news.example/a.html"));
        Intent browser = shadowOf(quiz).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://news.example/a.html", browser.getDataString());
    }

    @Test
    public void topicFundAndItsAnnouncements() throws Exception {
        FinanceTestSupport.login();
        FoundationTopicActivity topic = FinanceTestSupport.start(FoundationTopicActivity.class,
                FinanceTestSupport.skip(FoundationTopicActivity.class.getName(), "fundCode", "XF01"));
        waitFor(() -> text(topic, R.id.wopay_foundation_topic_title_tv).equals("消费主题"));
        PullToRefreshListView list = (PullToRefreshListView) topic.findViewById(R.id.wopay_foundation_topic_list);
        list.getRefreshableView().getAdapter().getView(1, null, list.getRefreshableView()).performClick();
        Intent detail = org.robolectric.Shadows.shadowOf(topic).getNextStartedActivity();
        assertEquals("110022", detail.getStringExtra("productCode"));

        FoundationAnnoucesActivity notices = FinanceTestSupport.start(FoundationAnnoucesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FoundationAnnoucesActivity.class).putExtra("productCode", "110022"));
        RecyclerView rv = (RecyclerView) notices.findViewById(R.id.wopay_base_recyclerview);
        waitFor(() -> rv.getAdapter().getItemCount() >= 3);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        FundAnnanceActivity notice = FinanceTestSupport.next(notices, FundAnnanceActivity.class);
        waitFor(() -> text(notice, R.id.wopay_fund_annance_content).startsWith("公告：http://"));
        assertEquals("110022基金公告1", text(notice, R.id.wopay_fund_annance_title));
    }

    @Test
    public void financeFundSubSharesAreRedeemed() throws Exception {
        FinanceBackend backend = FinanceTestSupport.login();
        String user = FinanceTestSupport.user();
        backend.sign(user, "6222020200112233445", "ICBC", FinanceTestSupport.MOBILE);
        backend.user(user).shares.put("000539", 5000.0);
        FoundationCommonDataInfo product = new FoundationCommonDataInfo();
        product.setProductCode("000539");
        product.setFtype("理财型");
        product.setRzdf("0.01");
        FoundationFinanceTypeActivity types = FinanceTestSupport.start(FoundationFinanceTypeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FoundationFinanceTypeActivity.class).putExtra("product", product));
        PullToRefreshListView list = (PullToRefreshListView) types.findViewById(R.id.wopay_foundation_financetype_foundation_list);
        waitFor(() -> FinanceTestSupport.listText(list.getRefreshableView()).contains("可赎回 5000.00/5000.00"));
        list.getRefreshableView().getAdapter().getView(1, null, list.getRefreshableView())
                .findViewById(R.id.wopay_foundation_purchase_redemptionBtn).performClick();

        FoundationCollectMoneyActivity redeem = FinanceTestSupport.next(types, FoundationCollectMoneyActivity.class);
        waitFor(() -> text(redeem, R.id.wopay_collectMoney_useVol).equals("可用份额  5000.00"));
        type(redeem, R.id.wopay_collectMoney_vol, "2000");
        click(redeem, R.id.wopay_collectMoney_submitBtn);
        FoundationPurchaseResultActivity result = await(redeem, FoundationPurchaseResultActivity.class);
        assertEquals("赎回申请已提交", text(result, R.id.wopay_foundation_purchase_resultTv));
        assertEquals(3000.0, backend.user(user).shares.get("000539"), 0.001);
        assertTrue(backend.user(user).fundOrders.get(0).busin.equals("024"));
    }

    @Test
    public void scrollingToTheEndOfTheSubSharesListsTheNextPage() throws Exception {
        FinanceBackend backend = FinanceTestSupport.login();
        String user = FinanceTestSupport.user();
        for (int i = 1; i <= 6; i++) {
            backend.user(user).fundOrders.add(new FinanceBackend.FundOrder("S" + i, "000539", "022", i * 1000, i * 1000,
                    "2024-01-0" + i + " 10:00:00"));
        }
        backend.user(user).shares.put("000539", 21000.0);
        FoundationCommonDataInfo product = new FoundationCommonDataInfo();
        product.setProductCode("000539");
        product.setRzdf("0.01");
        FoundationFinanceTypeActivity types = FinanceTestSupport.start(FoundationFinanceTypeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FoundationFinanceTypeActivity.class).putExtra("product", product));
        PullToRefreshListView list = (PullToRefreshListView) types.findViewById(R.id.wopay_foundation_financetype_foundation_list);
        waitFor(() -> FinanceTestSupport.listText(list.getRefreshableView()).contains("可赎回 5000.00/5000.00"));
        FinanceTestSupport.scrollToEnd(list);
        waitFor(() -> FinanceTestSupport.listText(list.getRefreshableView()).contains("可赎回 6000.00/6000.00"));
        assertTrue(FinanceTestSupport.listText(list.getRefreshableView()).contains("可赎回 1000.00/1000.00"));
    }

    @Test
    public void aMillionSharesWithDecimalsAreRedeemedExactly() throws Exception {
        FinanceBackend backend = FinanceTestSupport.login();
        String user = FinanceTestSupport.user();
        backend.sign(user, "6222020200112233445", "ICBC", FinanceTestSupport.MOBILE);
        backend.user(user).shares.put("000539", 2000000.0);
        FoundationCommonDataInfo product = new FoundationCommonDataInfo();
        product.setProductCode("000539");
        product.setFtype("理财型");
        product.setRzdf("0.01");
        FoundationCollectMoneyActivity redeem = FinanceTestSupport.start(FoundationCollectMoneyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FoundationCollectMoneyActivity.class).putExtra("product", product));
        waitFor(() -> text(redeem, R.id.wopay_collectMoney_useVol).equals("可用份额  2000000.00"));
        type(redeem, R.id.wopay_collectMoney_vol, "1234567.89");
        click(redeem, R.id.wopay_collectMoney_submitBtn);
        await(redeem, FoundationPurchaseResultActivity.class);
        assertEquals(765432.11, backend.user(user).shares.get("000539"), 0.001);
    }
}
