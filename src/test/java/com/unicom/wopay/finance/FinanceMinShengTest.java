/*
 * Drives a MinSheng bank product purchase end to end against the stubbed finance back end. The
 * test signs a card and sets the user's flags on the back end, opens the MinSheng list through the
 * H5 skip intent, and then walks the list, detail, purchase and success screens. Each screen is
 * taken with next or await, which start the activity the previous screen asked for, so the order
 * of the clicks is the order of the screens. The final asserts read the holding stored on the back
 * end, not only what the UI shows.
 */
package com.unicom.wopay.finance;

import static com.unicom.wopay.WalletTestSupport.click;
import static com.unicom.wopay.WalletTestSupport.closeScreens;
import static com.unicom.wopay.WalletTestSupport.type;
import static com.unicom.wopay.WalletTestSupport.waitFor;
import static com.unicom.wopay.finance.FinanceTestSupport.await;
import static com.unicom.wopay.finance.FinanceTestSupport.text;
import static org.junit.Assert.assertEquals;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.unicom.wopay.R;
import com.unicom.wopay.finance.ui.FinanceMinShengDetailActivity;
import com.unicom.wopay.finance.ui.FinanecMinShengPurchaseActivity;
import com.unicom.wopay.finance.ui.FinanecMinShengPurchaseSuccessActivity;
import com.unicom.wopay.finance.ui.FoundationBankMinShengActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.FinanceBackend;

@RunWith(RobolectricTestRunner.class)
public class FinanceMinShengTest {

    @After
    public void tearDown() {
        closeScreens();
    }

    @Test
    public void minShengProductIsBoughtWithTheSignedCard() throws Exception {
        FinanceBackend backend = FinanceTestSupport.login();
        String user = FinanceTestSupport.user();
        backend.sign(user, "6222020200112233445", "ICBC", FinanceTestSupport.MOBILE);
        // The back-end user is changed in place through backend.user(user), before the home screen
        // starts, so the first requests that screen makes already see these values.
        backend.user(user).riskLevel = "3";
        backend.user(user).minShengOpen = "1";
        FoundationBankMinShengActivity home = FinanceTestSupport.start(FoundationBankMinShengActivity.class,
                FinanceTestSupport.skip(FoundationBankMinShengActivity.class.getName()));
        PullToRefreshListView list = (PullToRefreshListView) home.findViewById(R.id.wopay_foundation_minsheng_list);
        waitFor(() -> FinanceTestSupport.listText(list.getRefreshableView()).contains("民生定活宝180天 预期年化 4.80% 180天 10000元起"));
        // Adapter position 1 is the first product, because the pull-to-refresh list's header row
        // sits at position 0. The row view is built fresh from the adapter and clicked directly.
        list.getRefreshableView().getAdapter().getView(1, null, list.getRefreshableView()).performClick();

        FinanceMinShengDetailActivity detail = FinanceTestSupport.next(home, FinanceMinShengDetailActivity.class);
        waitFor(() -> text(detail, R.id.minsheng_detail_yield).equals("4.80%"));
        assertEquals("民生银行", text(detail, R.id.minsheng_detail_companyName));
        click(detail, R.id.button_onsale);

        FinanecMinShengPurchaseActivity buy = await(detail, FinanecMinShengPurchaseActivity.class);
        // The purchase screen shows the last four digits of the signed card, 3445 from
        // 6222020200112233445, once its card data has arrived.
        waitFor(() -> text(buy, R.id.bank_last_number).equals("尾号3445"));
        // The amount 20000 (yuan) goes into the field with id wopay_bankcard_join_mobileNumEdt.
        // The holding check below expects it stored as 20000 × 100 = 2000000 fen.
        type(buy, R.id.wopay_bankcard_join_mobileNumEdt, "20000");
        click(buy, R.id.getVifiryCodeBtn);
        // sms waits until the back end holds a code for purpose DXA02 and the button shows its
        // countdown, then returns the code to type.
        type(buy, R.id.vifiryCodeEdt, FinanceTestSupport.sms(backend, user, "DXA02", buy, R.id.getVifiryCodeBtn));
        click(buy, R.id.wopay_finance_agreeCbx);
        click(buy, R.id.wopay_finance_agreeCbx2);
        click(buy, R.id.wopay_foundation_minsheng_makeMoneyBtnText);

        FinanecMinShengPurchaseSuccessActivity done = await(buy, FinanecMinShengPurchaseSuccessActivity.class);
        assertEquals(2000000, backend.user(user).holdings.get(0).amountFen);
        assertEquals("M2001", backend.user(user).holdings.get(0).product.id);
        // The expected confirmation date is tomorrow: the current time plus 24 × 3600 × 1000 ms,
        // formatted as yyyy-MM-dd in the default time zone and appended to the label text.
        assertEquals("预计确认时间：" + new java.text.SimpleDateFormat("yyyy-MM-dd").format(
                new java.util.Date(System.currentTimeMillis() + 24 * 3600 * 1000L)), text(done, R.id.time_text));
    }
}
