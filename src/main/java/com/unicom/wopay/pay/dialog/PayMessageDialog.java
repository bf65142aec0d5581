/*
 * Shows one message string in a dialog. The constructor stores the style, window animation,
 * gravity and text. onCreate applies them once the layout is set and wires the OK button to
 * dismiss.
 */
package com.unicom.wopay.pay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.unicom.wopay.R;

/**
 * A message about a pay-code deal (for example why the till's payment failed), closed by its
 * button.
 */
public class PayMessageDialog extends Dialog {
    /**
     * A window animation style resource. It is applied to the window in onCreate, not in the
     * constructor.
     */
    private final int animation;
    private final int gravity;
    private final String message;

    public PayMessageDialog(Context context, int style, int animation, int gravity, boolean cancelable,
                            String message) {
        super(context, style);
        this.animation = animation;
        this.gravity = gravity;
        this.message = message;
        // When cancelable is false, back presses and outside taps leave the dialog up, so the OK
        // button is the user's way to close it.
        setCancelable(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wopay_pay_message_dialog);
        // The window settings come after setContentView, once the dialog's content is in place.
        getWindow().setWindowAnimations(animation);
        getWindow().setGravity(gravity);
        ((TextView) findViewById(R.id.wopay_pay_message_tv)).setText(message);
        findViewById(R.id.wopay_pay_message_okBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
