package com.velroto.reverselookup.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.velroto.reverselookup.model.PhoneRecord;

import java.util.Collections;
import java.util.List;

/**
 * Runs load results (13) and popup dismissal (14) on the handler's thread.
 */
class RecognitionNumberFragment$1 extends Handler {
    final RecognitionNumberFragment fragment;

    RecognitionNumberFragment$1(RecognitionNumberFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 13:
                // A result that arrives after the fragment detaches is dropped.
                if (fragment.getActivity() == null) return;
                List<PhoneRecord> recogizedList = (List<PhoneRecord>) msg.obj;
                fragment.recognizedNumbers.clear();
                // Records never given a call date are left out of the list.
                for (PhoneRecord record : recogizedList) {
                    if (record.getCallDate() != null) {
                        fragment.recognizedNumbers.add(record);
                    }
                }
                Collections.sort(fragment.recognizedNumbers, fragment.comparator);
                if (fragment.adapter != null) {
                    fragment.adapter.notifyDataSetChanged();
                } else {
                    fragment.adapter = new NumberListAdapter(fragment, fragment.recognizedNumbers, fragment.getActivity());
                }
                //标记重新加载时不改变show的状态
                fragment.firstLoad = false;
                if (fragment.loadingView.getVisibility() == View.VISIBLE) {
                    fragment.loadingView.setVisibility(View.GONE);
                }
                break;
            case 14:
                // Assumes a popup has already been created by one of the show methods.
                fragment.popupWindow.dismiss();
                fragment.dismissing = false;
                break;
        }
    }
}
