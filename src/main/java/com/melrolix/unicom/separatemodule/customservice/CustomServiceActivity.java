/*
 * Builds a customer-service screen: a grid of menu entries loaded for the current phone number,
 * plus fixed entries for online chat, SMS and five phone hotlines. onCreate wires every view,
 * fills the grid and registers a broadcast receiver. Both onResume and that receiver call
 * notifyPushAndOnlineServiceUI to show or hide the unread marker on the online-service entry. The
 * receiver registered in onCreate is unregistered in onDestroy, so the two calls must stay paired.
 * Grid taps hand the tapped MenuEntity to IntentManager, while each hotline tap asks for
 * confirmation in a dialog before placing the call.
 */
package com.melrolix.unicom.separatemodule.customservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrolix.unicom.basic.datacenter.MenuDataCenter;
import com.melrolix.unicom.basic.po.MenuEntity;
import com.melrolix.unicom.basic.server.IntentManager;
import com.melrolix.unicom.basic.server.UserManager;
import com.melrolix.unicom.basic.view.CustomDialogManager;
import com.melrolix.unicom.basic.view.CustomDialogManager.CustomeDialogListener;
import com.melrolix.unicom.basic.view.MeasureGridView;
import com.melrolix.unicom.common.SharePreferenceUtil;
import com.melrolix.unicom.separatemodule.onlineservice.UnreadMsgUtils;
import com.melrolix.unicom.ui.App;
import com.melrolix.unicom.ui.BaseActivity;
import com.melrolix.unicom.ui.R;
import com.garvalor.icc.view.activity.RobotActivity;

import java.util.ArrayList;
import java.util.List;

public class CustomServiceActivity extends BaseActivity
{
  
  /**
   * Image options shared by every getView call. They are built in onCreate before the list is
   * filled, so the grid never binds a cell before they exist.
   */
  private DisplayImageOptions options;
  private TextView titleView;
  private MeasureGridView gridView;
  /**
   * Backing data for the adapter, which reads this field on every call. Replacing the whole list
   * and then calling notifyDataSetChanged is enough to refresh the grid.
   */
  private List<MenuEntity> list;
  private CustomerServiceAdapter adapter;
  private SharePreferenceUtil preference;
  private MenuDataCenter menuDataCenter;
  private UserManager userManager;

  private LinearLayout zaixiankefuLayout;
  private LinearLayout duanxinkefuLayout;
  /**
   * Unread marker on the online-service entry, toggled only by notifyPushAndOnlineServiceUI.
   */
  private ImageView zaixiankefuNoticeImage;

  private LinearLayout kehufuwuCall;
  private LinearLayout chongzhifuwuCall;
  private LinearLayout vipCall;
  private LinearLayout dianhuandaohangCall;
  private LinearLayout goujimanyouCall;
  
  /**
   * Kept in a field so onDestroy unregisters the same instance that onCreate registered.
   */
  private UpdatePushUIInMainActivityBrodcast updatePushUIBrodcast;

  private static final String TAG = "CustomServiceActivity";
  /**
   * Shared Universal Image Loader instance that loads the grid icons asynchronously.
   */
  private ImageLoader imageLoader = ImageLoader.getInstance();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.customservice);
    preference=App.getSharePreferenceUtil();
    menuDataCenter = new MenuDataCenter(getApplicationContext());
    userManager=new UserManager(getApplicationContext());
    
    titleView = (TextView) findViewById(R.id.title_textview);
    zaixiankefuNoticeImage = (ImageView)findViewById(R.id.customeservice_zaixiankefu_notice_imageview);
    gridView = (MeasureGridView) findViewById(R.id.customservice_gridview);
    list = new ArrayList<MenuEntity>();
    adapter = new CustomerServiceAdapter();
    gridView.setAdapter(adapter);

    titleView.setText("客服");

    // The title doubles as a back control: tapping it finishes this activity.
    titleView.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        finish();
      }
    });
    gridView.setOnItemClickListener(new OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid position indexes list exactly as getView does, so the entry passed on is the
        // one the user tapped.
        IntentManager.generateIntentAndGo(CustomServiceActivity.this, list.get(position), "post");

      }

    });
    
    zaixiankefuLayout = (LinearLayout) findViewById(R.id.customeservice_zaixiankefu_layout);
    zaixiankefuLayout.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Opens RobotActivity and passes the current phone number under the extra key "telphone".
        Intent intent = new Intent();
        intent.setClass(CustomServiceActivity.this, RobotActivity.class);
        intent.putExtra("telphone", userManager.getCurrentPhoneNumber());
        startActivity(intent);
      }
    });
    
    duanxinkefuLayout = (LinearLayout) findViewById(R.id.customeservice_duanxinkefu_layout);
    duanxinkefuLayout.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // ACTION_SENDTO with an smsto URI opens a messaging app addressed to the number. If no app
        // handles it, startActivity throws, and the catch turns that into a toast instead of a
        // crash.
        try {
          Uri smsToUri = Uri.parse("smsto:" + "10010");
          Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
          startActivity(intent);
        }catch(Exception e) {
          Toast.makeText(CustomServiceActivity.this, "系统错误！", 10).show();
        }
      }
    });
    // The default image is shown while loading, for an empty URL and on failure. Loaded icons are
    // cached in memory and on disk, and EXIF orientation is respected.
    options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_img).showImageForEmptyUri(R.drawable.default_img)
    .showImageOnFail(R.drawable.default_img).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();  
    
    // Menu entries are looked up by the current phone number and the "myUnicom_customerService"
    // group. The grid was bound to an empty list, so without the notify call below it would stay
    // empty.
    list = menuDataCenter.getMenuData(userManager.getCurrentPhoneNumber(), "myUnicom_customerService");
    adapter.notifyDataSetChanged();
    
      updatePushUIBrodcast = new UpdatePushUIInMainActivityBrodcast();//获取广播
      IntentFilter intentFilter = new IntentFilter("com.melrolix.unicom.basic.ui.pushmessagereciever");
      // Dynamically registered receiver. It stays active until onDestroy, including while the
      // screen is in the background.
      registerReceiver(updatePushUIBrodcast, intentFilter);
   
      kehufuwuCall = (LinearLayout)findViewById(R.id.kehufuwu_call_layout);
      chongzhifuwuCall = (LinearLayout)findViewById(R.id.chongzhifuwu_call_layout);
      vipCall = (LinearLayout)findViewById(R.id.VIP_call_layout);
      dianhuandaohangCall = (LinearLayout)findViewById(R.id.dianhuandaohang_call_layout);
      goujimanyouCall = (LinearLayout)findViewById(R.id.guojimanyou_call_layout);
      
      // All five hotline entries follow the same flow: a confirmation dialog, then a direct call
      // only from onClickOk. The other dialog callbacks do nothing here.
      kehufuwuCall.setOnClickListener(new OnClickListener() {
        
        @Override
        public void onClick(View v) {
          CustomDialogManager.show(CustomServiceActivity.this, "温馨提示", "是否拨打客户服务热线?", true, "取消", "拨打", true, new CustomeDialogListener() {
            
            @Override
            public void onShow() {
              
            }
            
            @Override
            public void onClickOk() {
              try {
                // ACTION_CALL places the call without the dialer's own confirmation and needs the
                // CALL_PHONE permission. A SecurityException or a missing handler is caught below
                // and shown as a toast.
                Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + "10010"));
                startActivity(intent);
            }
            catch(Exception e) {
              Toast.makeText(CustomServiceActivity.this, "拨号失败！请检查是否安装SIM卡！",1000).show();
            }
            
            }
            
            @Override
            public void onClickCancel() {
              
            }
            
            @Override
            public void onCancel() {
              
            }
            
            @Override
            public void onBackKeyDown() {
              
            }
          });
        }
      });
      
    // Same confirm-then-call flow as the first hotline; only the prompt text and number differ.
    chongzhifuwuCall.setOnClickListener(new OnClickListener() {
      
      @Override
      public void onClick(View v) {
          CustomDialogManager.show(CustomServiceActivity.this, "温馨提示", "是否拨打充值服务热线?", true, "取消", "拨打", true, new CustomeDialogListener() {
            
            @Override
            public void onShow() {
              
            }
            
            @Override
            public void onClickOk() {
              try {
                Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + "10011"));
                startActivity(intent);
            }
            catch(Exception e) {
              Toast.makeText(CustomServiceActivity.this, "拨号失败！请检查是否安装SIM卡！",1000).show();
            }
            
            }
            
            @Override
            public void onClickCancel() {
              
            }
            
            @Override
            public void onCancel() {
              
            }
            
            @Override
            public void onBackKeyDown() {
              
            }
          });
    }
  });

    // Same confirm-then-call flow, with the VIP prompt and its own number.
    vipCall.setOnClickListener(new OnClickListener() {
      
      @Override
      public void onClick(View v) {
          CustomDialogManager.show(CustomServiceActivity.this, "温馨提示", "是否拨打VIP服务专线?", true, "取消", "拨打", true, new CustomeDialogListener() {
            
            @Override
            public void onShow() {
              
            }
            
            @Override
            public void onClickOk() {
              try {
                Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + "10018"));
                startActivity(intent);
            }
            catch(Exception e) {
              Toast.makeText(CustomServiceActivity.this, "拨号失败！请检查是否安装SIM卡！",1000).show();
            }
            
            }
            
            @Override
            public void onClickCancel() {
              
            }
            
            @Override
            public void onCancel() {
              
            }
            
            @Override
            public void onBackKeyDown() {
              
            }
          });
    }
  });
    
    // Same confirm-then-call flow; the prompt names the number being dialled.
    dianhuandaohangCall.setOnClickListener(new OnClickListener() {
      
      @Override
      public void onClick(View v) {
          CustomDialogManager.show(CustomServiceActivity.this, "温馨提示", "是否拨打116114电话导航?", true, "取消", "拨打", true, new CustomeDialogListener() {
            
            @Override
            public void onShow() {
              
            }
            
            @Override
            public void onClickOk() {
              try {
                Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + "116114"));
                startActivity(intent);
            }
            catch(Exception e) {
              Toast.makeText(CustomServiceActivity.this, "拨号失败！请检查是否安装SIM卡！",1000).show();
            }
            
            }
            
            @Override
            public void onClickCancel() {
              
            }
            
            @Override
            public void onCancel() {
              
            }
            
            @Override
            public void onBackKeyDown() {
              
            }
          });
    }
  });
    // Same confirm-then-call flow, with the roaming prompt and its own number.
    goujimanyouCall.setOnClickListener(new OnClickListener() {
      
      @Override
      public void onClick(View v) {
          CustomDialogManager.show(CustomServiceActivity.this, "温馨提示", "是否拨打国际漫游服务专线?", true, "取消", "拨打", true, new CustomeDialogListener() {
            
            @Override
            public void onShow() {
              
            }
            
            @Override
            public void onClickOk() {
              try {
                Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + "18618610010"));
                startActivity(intent);
            }
            catch(Exception e) {
              Toast.makeText(CustomServiceActivity.this, "拨号失败！请检查是否安装SIM卡！",1000).show();
            }
            
            }
            
            @Override
            public void onClickCancel() {
              
            }
            
            @Override
            public void onCancel() {
              
            }
            
            @Override
            public void onBackKeyDown() {
              
            }
          });
    }
  });    
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    // Refresh on every resume, since the unread state can change while another activity is in
    // front.
    notifyPushAndOnlineServiceUI();
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Must match the registration in onCreate. Unregistering a receiver that is not registered
    // throws IllegalArgumentException.
    unregisterReceiver(updatePushUIBrodcast);//注销广播
  }
  
  /**
   * A non-static inner class, so it can call the activity's refresh method directly. A dynamically
   * registered receiver runs on the main thread by default, so touching views here is allowed.
   */
  class UpdatePushUIInMainActivityBrodcast extends BroadcastReceiver
  {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (action.equals("com.melrolix.unicom.basic.ui.pushmessagereciever"))//action与接收器相同
      {
        //更新UI
        notifyPushAndOnlineServiceUI();
      }
    }
  }
  
  /**
   * Reads the unread status for the current number. Exactly "0" hides the marker, and any other
   * value, including null, shows it. For example, "0" gives INVISIBLE and "3" gives VISIBLE.
   * INVISIBLE keeps the marker's layout space, so the entry does not shift. Any exception is
   * printed, and the marker keeps its previous state.
   */
  private void notifyPushAndOnlineServiceUI()
  {
    try
    {
      UnreadMsgUtils unreadMsgUtils = new UnreadMsgUtils(getApplicationContext());
      String unreadMsgStatus = unreadMsgUtils.findRecordUnreadStatus(userManager.getCurrentPhoneNumber());
      if ("0".equals(unreadMsgStatus)) 
      {
        zaixiankefuNoticeImage.setVisibility(ImageView.INVISIBLE);
      }else 
      {
        zaixiankefuNoticeImage.setVisibility(ImageView.VISIBLE);
      }
    }catch(Exception e)
    {
      e.printStackTrace();
    }
}
  
  /**
   * Caches a cell's child views in the cell's tag, so recycled cells skip findViewById.
   */
  class ViewHodler {
    private ImageView imageView;
    private TextView textView;
    private View bottomLineView;
    
  }

  /**
   * Adapter over list. getCount follows the current list, and getView binds each entry's title and
   * icon.
   */
  class CustomerServiceAdapter extends BaseAdapter {

    @Override
    public int getCount() {
      return list.size();
    }

    @Override
    public Object getItem(int position) {
      return null;
    }

    @Override
    public long getItemId(int position) {
      return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHodler vh = null;
      MenuEntity menuEntity = list.get(position);
      // With nothing to recycle, inflate a new cell and store its views in a holder set as the
      // tag.
      if (convertView == null) {
        vh = new ViewHodler();
        convertView = (LinearLayout) getLayoutInflater().inflate(R.layout.customservice_gridview_item, null);
        vh.imageView = (ImageView) convertView.findViewById(R.id.customservice_gridview_item_imageview);
        vh.textView = (TextView) convertView.findViewById(R.id.customservice_gridview_item_textview);
        vh.bottomLineView = convertView.findViewById(R.id.customservice_gridview_item_line_bottom);
        convertView.setTag(vh);
      } else {
        // Recycled cell: clear the old title and bitmap so the previous entry does not show while
        // the new icon loads.
        vh = (ViewHodler) convertView.getTag();
        vh.textView.setText(null);
        vh.imageView.setImageBitmap(null);
      }
      vh.textView.setText(menuEntity.getMenuTitle());

      // Loads the icon asynchronously into the cell. The options show the placeholder until the
      // load finishes, and no listener is attached.
      imageLoader.displayImage(menuEntity.getMenuIconURL(), vh.imageView, options, null);

      // Only the last cell hides its bottom divider. For example, with 6 entries only position 5
      // does.
      if (position == getCount() - 1)
      {
        vh.bottomLineView.setVisibility(View.GONE);
      }
      
      return convertView;
    }

  }
}
