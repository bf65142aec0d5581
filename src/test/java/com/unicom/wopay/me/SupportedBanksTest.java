/*
 * Checks that the supported-bank screen lists banks on two tabs. Both tabs' lists share the id
 * support_bank_list, and findViewById returns only one view. So lists walks the whole window tree
 * and collects every match. The test waits until two such lists exist and the first has rows, then
 * checks the first list's size and the name in its first row.
 */
package com.unicom.wopay.me;

import static com.unicom.wopay.WalletTestSupport.closeScreens;
import static com.unicom.wopay.WalletTestSupport.launch;
import static com.unicom.wopay.WalletTestSupport.loggedIn;
import static com.unicom.wopay.WalletTestSupport.server;
import static com.unicom.wopay.WalletTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.unicom.wopay.R;
import com.unicom.wopay.me.ui.SeeBankSupportListActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SupportedBanksTest {

    @After
    public void tearDown() {
        closeScreens();
    }

    /**
     * Walks the tree depth-first and adds a parent before its children, so out holds the lists in
     * tree order and found.get(0) is the first one met. The walk does not stop at a match and also
     * goes down inside a ListView.
     */
    private static void lists(View v, List<ListView> out) {
        if (v instanceof ListView && v.getId() == R.id.support_bank_list) out.add((ListView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) lists(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void showsDebitAndCreditBanksOnTwoTabs() throws Exception {
        server().addAccount("13500001111", "login123", "864200");
        loggedIn("13500001111", "login123");
        final SeeBankSupportListActivity screen = launch(SeeBankSupportListActivity.class);
        final List<ListView> found = new ArrayList<ListView>();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Without clearing, every poll would add the same lists again: two walks would
                // give 4 entries, and the size == 2 check could never pass.
                found.clear();
                lists(screen.getWindow().getDecorView(), found);
                return found.size() == 2 && found.get(0).getAdapter() != null && found.get(0).getAdapter().getCount() > 0;
            }
        });
        assertEquals(View.VISIBLE, screen.findViewById(R.id.Layout_two_type).getVisibility());
        ListView debit = found.get(0);
        // The first list, treated as the debit tab, must hold exactly 5 banks.
        assertEquals(5, debit.getAdapter().getCount());
        // The row is built fresh, with no view to reuse, so it does not depend on layout. The name
        // is read from the row's child 1 and then that child's child 0, so it relies on the row
        // layout's nesting.
        View row = debit.getAdapter().getView(0, null, debit);
        assertEquals("中国工商银行", ((TextView) ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0)).getText().toString());
    }
}
