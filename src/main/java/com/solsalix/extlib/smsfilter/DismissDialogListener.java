/*
 * Dialog action that only dismisses the dialog; the constructor ignores its fragment, so nothing
 * else changes.
 */
package com.solsalix.extlib.smsfilter;

import com.solsalix.extlib.smsfilter.widget.DialogBuilder;
import com.solsalix.extlib.smsfilter.widget.DialogClickListener;

final class DismissDialogListener implements DialogClickListener {
    
    DismissDialogListener(SmsInterceptFragment fragment) {
    }

    @Override
    public final void onAction(DialogBuilder dialog) {
        dialog.dismiss();
    }
}
