/*
 * Walks the path a fund purchase takes when the user has no signed card. The fund detail's submit
 * leads to the add-card screen, with the real name already filled in. The card number moves on to
 * the bind screen, where an SMS code signs it. The flow then ends on the invest screen for the
 * same product. The final asserts check the product code carried in the intent and the card the
 * backend stored.
 */
package com.unicom.wopay.finance;

import static com.unicom.wopay.WalletTestSupport.click;
import static com.unicom.wopay.WalletTestSupport.closeScreens;
import static com.unicom.wopay.WalletTestSupport.type;
import static com.unicom.wopay.WalletTestSupport.waitFor;
import static com.unicom.wopay.WalletTestSupport.waitForStart;
import static com.unicom.wopay.finance.FinanceTestSupport.await;
import static com.unicom.wopay.finance.FinanceTestSupport.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.unicom.wopay.R;
import com.unicom.wopay.finance.ui.FoundationAddBankCardActivity;
import com.unicom.wopay.finance.ui.FoundationBankCardBindActivity;
import com.unicom.wopay.finance.ui.FoundationInvestMoneyActivity;
import com.unicom.wopay.finance.ui.FundProductDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.FinanceBackend;

@RunWith(RobolectricTestRunner.class)
public class FinanceCardSignTest {

    @After
    public void tearDown() {
        closeScreens();
    }

    @Test
    public void buyingAFundWithoutACardSignsOneFirst() throws Exception {
        FinanceBackend backend = FinanceTestSupport.login();
        String user = FinanceTestSupport.user();
        // The user's risk level is raised on the backend before the fund screen loads.
        backend.user(user).riskLevel = "5";
        FundProductDetailActivity fund = FinanceTestSupport.start(FundProductDetailActivity.class,
                FinanceTestSupport.skip(FundProductDetailActivity.class.getName(), "productCode", "000198"));
        // The fund code is displayed only after the detail request returns, so the tap waits for
        // it.
        waitFor(() -> text(fund, R.id.wopay_fund_detail_fund_code_tv).equals("000198"));
        click(fund, R.id.wopay_fund_detail_submit_btn);

        FoundationAddBankCardActivity add = await(fund, FoundationAddBankCardActivity.class);
        assertEquals("签约银行卡", text(add, R.id.wopay_foundation_bank_add_title_tv));
        assertEquals("张三", text(add, R.id.wopay_bankcard_join_realNameEdt));
        // The card number is entered into the field whose id is wopay_bankcard_join_mobileNumEdt;
        // on this screen that field takes the card number.
        type(add, R.id.wopay_bankcard_join_mobileNumEdt, "6228480012345678901");
        click(add, R.id.wopay_bankcard_join_submitBtn);

        FoundationBankCardBindActivity bind = await(add, FoundationBankCardBindActivity.class);
        // The tail shown is the last four digits of the typed card number, 8901, with the exact
        // spacing the screen uses.
        assertEquals(" 农业银行    尾号8901", text(bind, R.id.wopay_bankcard_join_selectBankTv));
        click(bind, R.id.getVifiryCodeBtn);
        // sms() gets the code the backend issued for the QYB01 request, and that code is typed
        // back in.
        type(bind, R.id.vifiryCodeEdt, FinanceTestSupport.sms(backend, user, "QYB01", bind, R.id.getVifiryCodeBtn));
        click(bind, R.id.wopay_bankcard_join_submitBtn);

        waitForStart(bind, FoundationInvestMoneyActivity.class);
        // peek leaves the intent in place; only its productCode extra is checked, which must still
        // be the 000198 opened at the start.
        Intent invest = org.robolectric.Shadows.shadowOf(bind).peekNextStartedActivity();
        assertEquals("000198", invest.getStringExtra("productCode"));
        assertEquals("6228480012345678901", backend.user(user).cards.get(0).cardNo);
        assertEquals("张三", backend.user(user).cards.get(0).realName);
    }
}
