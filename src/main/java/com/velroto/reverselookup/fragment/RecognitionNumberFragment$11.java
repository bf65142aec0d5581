package com.velroto.reverselookup.fragment;

import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.velroto.recognition.lib.ResourceUtil;
import com.velroto.reverselookup.activity.ShopDetailActivity;
import com.velroto.reverselookup.model.PhoneRecord;
import com.velroto.reverselookup.util.AppConstants;

/**
 * Row positions are 0 add to contacts, 1 shop detail or mark popup, 2 correction or mark report,
 * and 3 open the partner page.
 */
class RecognitionNumberFragment$11 implements AdapterView.OnItemClickListener {
    final RecognitionNumberFragment fragment;
    private final PhoneRecord record;

    RecognitionNumberFragment$11(RecognitionNumberFragment fragment, PhoneRecord record) {
        this.fragment = fragment;
        this.record = record;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The popup is closed before any action, so a new popup or activity does not open over it.
        if (fragment.popupWindow != null) {
            if (fragment.popupWindow.isShowing()) {
                fragment.popupWindow.dismiss();
            }
        }

        if (fragment.getActivity() == null || fragment.getActivity() == null) {
            return;
        }

        switch (position) {
            case 0:
                Intent intent = new Intent(
                        Intent.ACTION_INSERT_OR_EDIT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                intent.setType("vnd.android.cursor.item/person");
                intent.setType("vnd.android.cursor.item/contact");
                intent.setType("vnd.android.cursor.item/raw_contact");

                intent.putExtra(ContactsContract.Intents.Insert.PHONE, record.getNumber());
                intent.putExtra(
                        ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
                // With no app to handle the insert intent, startActivity throws and a toast is
                // shown instead.
                try {
                    fragment.getActivity().startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(fragment.getActivity(), ResourceUtil.getStringId(fragment.getActivity(), "velroto_recognition_intent_not_found"), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                break;
            case 1:
                // Numbers with a shop open its detail page. Any other number gets the type-2 mark
                // popup.
                if (record.getShopId() != null && record.getShopId().length() > 0) {
                    Intent sIntent = new Intent(fragment.getActivity(), ShopDetailActivity.class);
                    sIntent.putExtra("shopId", record.getShopId());
                    sIntent.putExtra("dialnum", record.getNumber());
                    sIntent.putExtra("cat_id", record.getCategoryId());
                    fragment.startActivity(sIntent);
                } else {
                    fragment.showPopupWindow(2, record);
                }
                break;
            case 2:
                // Shops open the correction page with type 4. Any other number has its mark
                // reported through reportMark.
                if (record.getShopId() != null && record.getShopId().length() > 0) {//修正电话
                    fragment.openShopCorrection(4, record);
                } else {
                    RecognitionNumberFragment.access$1900(fragment, record.getNumber());//反馈标记
                }


                break;
            case 3: {
                Intent sIntent = new Intent();
                sIntent.setAction("android.intent.action.VIEW");
                Uri uri = Uri
                        .parse("https://mp.lookup.example/bizctr/mobile.php/Index/partner?apikey="
                                + AppConstants.API_KEY);
                sIntent.setData(uri);
                fragment.startActivity(sIntent);
            }
            break;

        }
    }
}
