/*
 * Opens the add-card screen through FinanceTestSupport.start with a skip intent, then taps the
 * limits link. The test checks that a LoadingDialog is showing right after the tap, while the
 * request is still pending, and that it is gone once the limits screen has been awaited. It then
 * checks the limits screen's header title, its list rows and the back button.
 */
package com.unicom.wopay.finance;

import static com.unicom.wopay.WalletTestSupport.click;
import static com.unicom.wopay.WalletTestSupport.closeScreens;
import static com.unicom.wopay.WalletTestSupport.waitFor;
import static com.unicom.wopay.finance.FinanceTestSupport.listText;
import static com.unicom.wopay.finance.FinanceTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;

import com.unicom.wopay.R;
import com.unicom.wopay.base.dialog.LoadingDialog;
import com.unicom.wopay.finance.ui.FinanceProductLimitedDescActivity;
import com.unicom.wopay.finance.ui.FoundationAddBankCardActivity;
import com.unicom.wopay.utils.ContinuationClickUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** BaseExActivity: header title and back button, and the one loading dialog while a request runs. */
@RunWith(RobolectricTestRunner.class)
public class FinanceBaseExTest {

    @After
    public void tearDown() {
        closeScreens();
    }

    @Test
    public void limitPageHasTheSharedHeaderAndTheLoadingDialogComesAndGoes() throws Exception {
        FinanceTestSupport.login();
        FoundationAddBankCardActivity add = FinanceTestSupport.start(FoundationAddBankCardActivity.class,
                FinanceTestSupport.skip(FoundationAddBankCardActivity.class.getName()));
        // Resets ContinuationClickUtils' stored last-click time right before the raw performClick
        // below.
        ContinuationClickUtils.initLastClickTime();
        add.findViewById(R.id.wopay_finance_limited_desc).performClick();
        // This is read immediately after the click, before anything idles, so the request is still
        // in flight and the dialog is still up.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());

        FinanceProductLimitedDescActivity limits = FinanceTestSupport.await(add, FinanceProductLimitedDescActivity.class);
        // The dialog was captured earlier, so this checks that the same instance was dismissed
        // when the response arrived.
        assertTrue(!loading.isShowing());
        assertEquals("限额说明", text(limits, R.id.wopay_header_titleTv));
        ListView rows = (ListView) limits.findViewById(R.id.wopay_finance_limited_descLv);
        waitFor(() -> rows.getAdapter().getCount() == 4);
        // The whole list text is passed as the failure message, so a mismatch shows what the rows
        // actually held.
        assertTrue(listText(rows), listText(rows).contains("农业银行 单笔限额 20000 单日限额 100000"));
        click(limits, R.id.wopay_header_backBtn);
        assertTrue(limits.isFinishing());
    }
}
