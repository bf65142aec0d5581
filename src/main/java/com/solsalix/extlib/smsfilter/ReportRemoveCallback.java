/*
 * Handles a remove action on a report list item by recording the item's position on the fragment
 * and asking the fragment's requester to start a removal request. The URL, load code 2 and a token
 * request built from the fragment's context travel in a Bundle. If the requester declines to
 * start, the fragment hides its loading view and shows its empty view.
 */
package com.solsalix.extlib.smsfilter;

import android.os.Bundle;
import android.view.View;

import com.solsalix.extlib.smsfilter.model.OnItemActionListener;
import com.solsalix.extlib.smsfilter.model.ReportEntry;
import com.solsalix.extlib.smsfilter.model.TokenRequest;

final class ReportRemoveCallback implements OnItemActionListener {

    private ReportRecordFragment fragment;

    ReportRemoveCallback(ReportRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemAction(ReportEntry c, int position) {
        // Saved on the fragment before the request starts; the entry argument itself is never
        // read.
        fragment.deletePosition = position;
        TokenRequest req = new TokenRequest(null, fragment.context);
        Bundle bundle = new Bundle();
        String url = "http://service.example/agent/spamService/remove_report.htm?";
        bundle.putString("URL", url);
        bundle.putInt("Load_Code", 2);
        bundle.putSerializable("Param", req);

        try {
            // A false return means no request was started, so loading is hidden and the empty view
            // shown.
            if (!fragment.requester.startRequest(fragment.getActivity(), bundle, true)) {
                fragment.loadingLayout.setVisibility(View.GONE);
                fragment.emptyView.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

}
