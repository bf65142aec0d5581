/*
 * Backs an expandable list. Each group is one shop, shown by name with 展开 or 收起 for its open
 * state. Every group always has three child rows, built by childText as labelled address, phone
 * and opening hours. getChild returns that same text, so children have no objects of their own.
 * Ids are plain positions, and only groups respond to taps.
 */
package com.unicom.wopay.coupons.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.unicom.wopay.R;
import com.unicom.wopay.coupons.bean.CouponDetailItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Shops that take a coupon: one group per shop, opening to its address, phone and hours.
 */
public class CouponDetailListAdapter extends BaseExpandableListAdapter {
    private final LayoutInflater inflater;
    /**
     * Starts empty so the list shows no groups before setData is called.
     */
    private List<CouponDetailItem> shops = new ArrayList<CouponDetailItem>();

    public CouponDetailListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only the reference is replaced. The list redraws after notifyDataSetChanged.
     */
    public void setData(List<CouponDetailItem> shops) {
        this.shops = shops;
    }

    /**
     * Child 0 is the address, 1 the phone, and any other index the hours. Because getChildrenCount
     * is fixed at 3, index 2 is always the hours.
     */
    private String childText(CouponDetailItem shop, int childPosition) {
        switch (childPosition) {
            case 0:
                return "地址：" + shop.getAddress();
            case 1:
                return "电话：" + shop.getPhone();
            default:
                return "营业时间：" + shop.getHours();
        }
    }

    @Override
    public int getGroupCount() {
        return shops.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every shop has the same three rows, whatever its data.
        return 3;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return shops.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childText(shops.get(groupPosition), childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which shift whenever setData replaces the list, so they are reported
        // as not stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A group row fills only its title and its state word: 收起 when the group is open, 展开 when
        // it is closed.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.wopay_list_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.wopay_item_title)).setText(shops.get(groupPosition).getName());
        ((TextView) convertView.findViewById(R.id.wopay_item_state)).setText(isExpanded ? "收起" : "展开");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        // A child row fills only the subtitle, for example 电话： followed by the shop's phone.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.wopay_list_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.wopay_item_sub)).setText(childText(shops.get(groupPosition), childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children take no taps. Only groups react, by opening or closing.
        return false;
    }
}
