/*
 * Checks and saves a whitelist entry typed by hand when the dialog's confirm button is pressed.
 * The number must be non-empty and known to neither the whitelist nor the blacklist of
 * SmsFilterEngine. It is then written to the database and to the engine, and the fragment's list
 * is refreshed.
 */
package com.solsalix.extlib.smsfilter;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.solsalix.extlib.filtersms.R;
import com.solsalix.extlib.smsfilter.database.WhitelistDao;
import com.solsalix.extlib.smsfilter.widget.DialogBuilder;
import com.solsalix.extlib.smsfilter.widget.DialogClickListener;
import com.solsalix.extlib.smsfilter.widget.ToastUtil;

final class AddWhiteConfirmListener implements DialogClickListener {
    private WhiteListFragment fragment;
    private final EditText numberEdit;
    private final EditText nameEdit;


    AddWhiteConfirmListener(WhiteListFragment fragment, EditText numEdit,
                            EditText nameEdit) {
        this.fragment = fragment;
        this.numberEdit = numEdit;
        this.nameEdit = nameEdit;
    }


    @Override
    public final void onClick(DialogBuilder dialog) {
        final String number = numberEdit.getText().toString();
        final String name = nameEdit.getText().toString();
        // Each rejection shows a toast and leaves the dialog open, since dismiss runs only after a
        // successful insert.
        if (TextUtils.isEmpty(number)) {
            ToastUtil.makeText(fragment.context, R.string.comon_toast_msg_num_must_input,
                    Toast.LENGTH_SHORT).show();
        } else {
            final SmsFilterEngine engine = SmsFilterEngine.getInstance(fragment.context);
            //是否在白名单中已存在
            if (engine.isWhiteNumber(number)) {
                ToastUtil.makeText(fragment.context, R.string.comon_msg_white_exist,
                        Toast.LENGTH_SHORT).show();
            } else if (engine.isBlackNumber(number)) {//是否在黑名单中存在
                ToastUtil.makeText(fragment.context, R.string.comon_msg_black_exist,
                        Toast.LENGTH_SHORT).show();
            } else {
                WhitelistDao dao = new WhitelistDao();
                // The database row is written first and the engine entry second. The name may be
                // empty; only the number is checked.
                dao.insertContact(fragment.context, name, number);
                //写内存
                engine.addWhiteNumber(number);


                ToastUtil.makeText(fragment.context, R.string.comon_toast_msg_has_add_white_ok,
                        Toast.LENGTH_SHORT).show();

                if (fragment.adapter != null) {
                    //刷新界面数据
                    fragment.adapter.getCursor().requery();
                    // The mode button shows only while the list has rows, counted after the
                    // requery above so the new entry is included.
                    if (fragment.adapter.getCount() > 0) {
                        fragment.modeButton.setVisibility(View.VISIBLE);
                    } else {
                        fragment.modeButton.setVisibility(View.GONE);
                    }
                }
                dialog.dismiss();
            }
        }

    }

}
