/*
 * Grid adapter that shows each DataBean as an icon and a name, loading icons asynchronously
 * through the loader shared by ImageLoaderUtil. Item views are recycled, and each getView call
 * rebinds both the icon and the title for the given position.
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

public class ImageAdapter extends BaseAdapter {

    private Context mContext;
    private ImageLoader loader;
    private ArrayList<DataBean> beans;

    /**
     * The list is kept by reference, so changes the caller makes to it show up in getCount and
     * getView.
     */
    public ImageAdapter(Context mContext, ArrayList<DataBean> dataBeans) {
        this.mContext = mContext;
        this.beans = dataBeans;
        // init must run before getImageLoader, which otherwise returns null; only the first init
        // in the app creates the loader.
        ImageLoaderUtil.init(this.mContext);
        loader = ImageLoaderUtil.getImageLoader();
    }

    public DataBean getDataBeanAtIndex(int index) {
        return beans.get(index);
    }

    public int getCount() {
        return beans.size();
    }

    /**
     * Returns the position, not the bean; callers use getDataBeanAtIndex to reach the data.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    // create a grid item view (icon and name) for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout view = null;
        if (convertView == null) { // inflate a new item only if there's no recycled one
            LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = (LinearLayout) mLayoutInflater.inflate(R.layout.griditem,
                    null);
        } else {
            view = (LinearLayout) convertView;
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView1);
        // Binds the ImageView, new or recycled, to this position's icon URL; the callbacks only
        // log success with a timestamp, or failure, and change no view.
        loader.bind(imageView, beans.get(position).getIcon(),
                new ImageLoader.Callback() {
                    @Override
                    public void onImageLoaded(ImageView imageView_, String url) {
                        Log.i("sinova", "加载成功");
                        Log.i("sinova", System.currentTimeMillis() + "");
                    }

                    @Override
                    public void onImageError(ImageView view, String url,
                                             Throwable error) {
                        Log.e("sinova", "加载失败");
                    }
                });

        TextView itemTitle = (TextView) view.findViewById(R.id.textView1);
        // Set on every call because a recycled view still holds the previous item's name.
        itemTitle.setText(beans.get(position).getName());
        return view;
    }

}
