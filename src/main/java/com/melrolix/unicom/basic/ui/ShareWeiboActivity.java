/*
 * Shows a grid of share targets and sends a tap down the matching share path. onCreate reads the
 * share number and template choice from the intent, binds the grid to an adapter that reads the
 * list field, then fetches the target list over HTTP. On success the list is replaced with parsed
 * entries; on failure it is rebuilt with three fixed web targets plus the two "weixin" ones. Taps
 * on "weixin" or "weixinquan" go through Share2Weixin, and any other key opens AccountWebActivity
 * on a share page carrying shareNo and shareTo. Every tap and the cancel button finish the
 * activity.
 */
package com.melrolix.unicom.basic.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.image.SmartImageView;
import com.melrolix.unicom.basic.po.SharePlatformEntity;
import com.melrolix.unicom.common.JsonUtils;
import com.melrolix.unicom.separatemodule.share.Share2Weixin;
import com.melrolix.unicom.ui.App;
import com.melrolix.unicom.ui.R;

import java.util.ArrayList;

public class ShareWeiboActivity extends Activity {
    private Button btn_weiboshare_cancle;
    protected static final String TAG = "ShareWeibo";
    /**
     * Read from the "shareNo" extra, so it is null when the extra is absent; it fills the %s of
     * SHARE_CONTENT_T_INFO and the shareNo query parameter of the web share page.
     */
    private String shareNo;
    /**
     * Replaced on fetch success and cleared and refilled on failure; the adapter reads this field
     * on every call, so notifyDataSetChanged is enough after either change.
     */
    private ArrayList<SharePlatformEntity> list;
    private MyPlatfomrGridViewAdapter adapter;
    private GridView gv_share_weibo;

    /**
     * Comes from the "t" extra and defaults to 0: 0 picks SHARE_CONTENT, and any other value picks
     * SHARE_CONTENT_T_INFO formatted with shareNo.
     */
    private int share_type = 0;

    private String SHARE_CONTENT = "小伙伴们，弱弱的说一句“示例网络手机营业厅真心不错！”。低调，才是最牛的炫耀!!! 下载地址：http://wap.app.example/khd.html （分享自@示例网络）";
    /**
     * String.format puts shareNo in place of %s; a null shareNo is written as the text "null".
     */
    private String SHARE_CONTENT_T_INFO = "世界上最远的距离不是生与死，而是我在家使用示例网络手机营业厅，你却堵在去往营业厅的路上。%s业务真够威武，我和我的小伙伴都惊呆了！http://wap.app.example/khd.html （分享自@示例网络）";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_weibo);
        shareNo = getIntent().getStringExtra("shareNo");
        share_type = getIntent().getIntExtra("t", 0);
        // Starts empty, so getCount returns 0 and the grid shows nothing until the request
        // completes.
        list = new ArrayList<SharePlatformEntity>();

        gv_share_weibo = (GridView) findViewById(R.id.gv_share_weibo);
        adapter = new MyPlatfomrGridViewAdapter();
        gv_share_weibo.setAdapter(adapter);
        gv_share_weibo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes the list the adapter last reported, since the grid shows
                // only list.size() cells.
                SharePlatformEntity entity = list.get(position);
                if ("weixin".equals(entity.getShareTo())) {
                    Share2Weixin share2Weixin = new Share2Weixin(getApplicationContext());
                    // auth runs before the install check on both weixin paths.
                    share2Weixin.auth();
                    if (share2Weixin.isWXAppInstalled()) {
                        // With t=0 the fixed text is sent; with t=1 and shareNo "X", the template
                        // text is sent with X in place of %s.
                        share2Weixin.share2Weixin(share_type == 0 ? SHARE_CONTENT : String.format(SHARE_CONTENT_T_INFO, shareNo));
                    } else
                        Toast.makeText(ShareWeiboActivity.this, "你还没有安装微信客户端！", Toast.LENGTH_SHORT).show();

                    // Finishes whether or not anything was sent, so the toast appears while the
                    // activity closes.
                    ShareWeiboActivity.this.finish();
                } else if ("weixinquan".equals(entity.getShareTo())) {
                    Share2Weixin share2Weixin = new Share2Weixin(getApplicationContext());
                    share2Weixin.auth();
                    if (share2Weixin.isWXAppInstalled()) {
                        // Sharing to friends also needs supportShare2WeixinFriends; without it
                        // only a toast is shown.
                        if (share2Weixin.supportShare2WeixinFriends())
                            share2Weixin.share2WeixinFriends(share_type == 0 ? SHARE_CONTENT : String.format(SHARE_CONTENT_T_INFO, shareNo));
                        else
                            Toast.makeText(ShareWeiboActivity.this, "当前微信版本不支持分享到朋友圈！", Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(ShareWeiboActivity.this, "你还没有安装微信客户端！", Toast.LENGTH_SHORT).show();

                    ShareWeiboActivity.this.finish();
                } else {
                    Intent intent = new Intent(ShareWeiboActivity.this, AccountWebActivity.class);
                    intent.putExtra("title", entity.getName());
                    // shareNo and shareTo are joined without encoding, so for the key "weibo" the
                    // query ends in shareTo=weibo.
                    intent.putExtra("url", "http://m.app.example/mobileService/customerService/shareMe.htm?shareNo=" + shareNo + "&shareTo=" + entity.getShareTo());
                    startActivity(intent);
                    ShareWeiboActivity.this.finish();
                }
            }
        });
        btn_weiboshare_cancle = (Button) findViewById(R.id.btn_weiboshare_cancle);
        btn_weiboshare_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShareWeiboActivity.this.finish();
            }
        });

        // The client comes from App, and its callbacks arrive after onCreate returns, so the grid
        // is first drawn empty.
        AsyncHttpClient client = App.getAsyncHttpClient();
        client.get("http://m.app.example/mobileService/templates/htm/shareTo2_2.json", new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String content) {
                Log.i(TAG, content);
                // The field becomes a new list parsed from the "shareItems" key; the adapter picks
                // it up because it reads list on each call.
                list = JsonUtils.changeJsonStringToPlatformItemList("shareItems", content);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // Clears before refilling, so the fallback entries are never added after earlier
                // items.
                list.clear();
                SharePlatformEntity entity = new SharePlatformEntity();
                entity.setImage("http://m.app.example/mobileService/view/client/images/share/weibo.jpg");
                entity.setName("新浪微博");
                entity.setShareTo("weibo");
                list.add(entity);

                SharePlatformEntity entity2 = new SharePlatformEntity();
                entity2.setImage("http://m.app.example/mobileService/view/client/images/share/qqweibo.jpg");
                entity2.setName("腾讯微博");
                entity2.setShareTo("qqweibo");
                list.add(entity2);

                SharePlatformEntity entity3 = new SharePlatformEntity();
                entity3.setImage("http://m.app.example/mobileService/view/client/images/share/netease.jpg");
                entity3.setName("网易微博");
                entity3.setShareTo("netease");
                list.add(entity3);

                // The weixin entries go last on this path, at positions 3 and 4, which line up
                // with the last two defaultImg drawables.
                addWeixinShare2ShareList();
                adapter.notifyDataSetChanged();
            }

        });
    }

    /**
     * Appends the two entries whose keys onItemClick handles in this activity; only the failure
     * path calls it.
     */
    private void addWeixinShare2ShareList()
    {
        SharePlatformEntity entity4 = new SharePlatformEntity();
        entity4.setImage("http://m.app.example/mobileService/view/client/images/share/weixin.png");
        entity4.setName("微信");
        entity4.setShareTo("weixin");
        list.add(entity4);

        SharePlatformEntity entity5 = new SharePlatformEntity();
        entity5.setImage("http://m.app.example/mobileService/view/client/images/share/weixinquan.png");
        entity5.setName("微信朋友圈");
        entity5.setShareTo("weixinquan");
        list.add(entity5);
    }

    private class MyPlatfomrGridViewAdapter extends BaseAdapter {
        /**
         * Placeholder drawables indexed by grid position, in the same order as the fallback list:
         * positions 0 to 4.
         */
        private int[] defaultImg = new int[]{R.drawable.share_platform_sina, R.drawable.share_platform_tencent, R.drawable.share_platform_wangyi, R.drawable.share_platform_weixin, R.drawable.share_platform_weixin_friends};

        public int getCount() {
            return list.size();
        }

        public SharePlatformEntity getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Holder pattern: a row is inflated and tagged only when convertView is null, and a
         * recycled row reuses its tagged holder.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ShareWeiboActivity.this).inflate(R.layout.dialog_share_grid_item, null);
                holder.im_share_item = (SmartImageView) convertView.findViewById(R.id.iv_share_item);
                holder.tv_share_title = (TextView) convertView.findViewById(R.id.tv_share_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Only positions 0 to 4 get a placeholder and a title here; for position 5 and above
            // neither is set.
            if (position < defaultImg.length) {
                holder.im_share_item.setImageResource(defaultImg[position]);
                holder.tv_share_title.setText(list.get(position).getName());
            }
            // Always called, so the remote image replaces the placeholder once SmartImageView has
            // loaded it.
            holder.im_share_item.setImageUrl(list.get(position).getImage());
            return convertView;
        }


    }

    /**
     * Holds the two child views of a grid cell, so a reused cell skips findViewById.
     */
    private class ViewHolder {
        private SmartImageView im_share_item;
        private TextView tv_share_title;
    }

}
