/*
 * Closes the dialog through onAction; the fragment passed to the constructor is not kept.
 */
package com.solsalix.extlib.smsfilter;

import com.solsalix.extlib.smsfilter.widget.DialogBuilder;
import com.solsalix.extlib.smsfilter.widget.DialogClickListener;

final class CloseDialogListener implements DialogClickListener {


    CloseDialogListener(WhiteListFragment whiteListFragment) {
    }


    @Override
    public final void onAction(DialogBuilder dialog) {
        dialog.dismiss();
    }

}
