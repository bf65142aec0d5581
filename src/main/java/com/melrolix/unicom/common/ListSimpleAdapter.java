/*
 * List adapter that shows each DataBean as a logo and a title, fetching logos asynchronously
 * through the loader shared by ImageLoaderUtil. It works like ImageAdapter but inflates list_item,
 * and its data list can be swapped.
 */
package com.melrolix.unicom.common;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.imageloader.ImageLoader;
import com.melrolix.unicom.ui.R;

import java.util.ArrayList;

public class ListSimpleAdapter extends BaseAdapter {
    private Context mContext;
    private ImageLoader loader;
    private ArrayList<DataBean> dataBeans;

    public ListSimpleAdapter(Context mContext, ArrayList<DataBean> dataBeans) {
        this.dataBeans = dataBeans;
        this.mContext = mContext;
        ImageLoaderUtil.init(mContext);
        // Valid only after init; the first init in the process decides which context the shared
        // loader keeps.
        loader = ImageLoaderUtil.getImageLoader();
    }

    public DataBean getDataBeanAtIndex(int index) {
        return dataBeans.get(index);
    }

    /**
     * Replaces the list without notifying observers, so rows already on screen change only when
     * the adapter is refreshed.
     */
    public void setDataBeans(ArrayList<DataBean> dataBeans) {
        this.dataBeans = dataBeans;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LinearLayout view = null;
        if (convertView == null) { // inflate a new item only if there's no recycled one
            LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the root layout params from the XML are not applied
            // against the list.
            view = (LinearLayout) mLayoutInflater.inflate(R.layout.list_item, null);
        } else {
            view = (LinearLayout) convertView;
        }
        ImageView itemImage = (ImageView) view.findViewById(R.id.ItemLogo);
        // Rebinds the logo for this position on every call, including for recycled rows; the
        // callbacks only write log lines.
        loader.bind(itemImage, dataBeans.get(position).getIcon(),
                new ImageLoader.Callback() {
                    @Override
                    public void onImageLoaded(ImageView imageView_, String url) {
                        Log.i("sinova", "加载成功");
                        Log.i("sinova", System.currentTimeMillis() + "");
                    }

                    @Override
                    public void onImageError(ImageView view, String url, Throwable error) {
                        Log.e("sinova", "加载失败");
                    }
                });

        TextView itemTitle = (TextView) view.findViewById(R.id.ItemTitle);
        // Reset on each call because a recycled row keeps its old title.
        itemTitle.setText(dataBeans.get(position).getName());
        return view;
    }

    @Override
    public int getCount() {
        return dataBeans.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the DataBean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
