/*
 * Shows the customer-service screen: a list of menu entries loaded for the current phone number
 * under the "customerService" key, followed by one fixed row of hotline buttons that each start a
 * call, plus a button that opens an in-app chat screen. onCreate builds the helpers and an adapter
 * over an initially empty list, onCreateView finds the views, onActivityCreated wires the
 * listeners, and onResume reloads the list and the unread-message flag. The chat button first
 * installs an APK bundled in the assets on first use, or whenever the chat activity cannot be
 * found, and records that in a preference flag.
 */
package com.melrolix.unicom.basic.ui;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.melrolix.unicom.basic.datacenter.MenuDataCenter;
import com.melrolix.unicom.separatemodule.onlineservice.UnreadMsgUtils;
import com.melrolix.unicom.basic.po.MenuEntity;
import com.melrolix.unicom.basic.server.IntentManager;
import com.melrolix.unicom.basic.server.UserManager;
import com.melrolix.unicom.common.SharePreferenceUtil;
import com.melrolix.unicom.ui.App;
import com.melrolix.unicom.ui.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CustomerServiceFragment extends Fragment {

    private ListView listView;

    private CustomerServiceAdapter adapter;

    /**
     * Replaced as a whole on each refresh rather than edited in place; the adapter reads this
     * field directly, so a new list takes effect once notifyDataSetChanged runs.
     */
    private List<MenuEntity> dataList;

    private MenuDataCenter menuDataCenter;
    private FragmentActivity activityContext;
    private UserManager userManager;
    //  在线客服标签按钮
    private Button onLineServiceButton;
    //  在线客服未读消息标记图片
    public ImageView onLineServiceFlagImage;
    /**
     * Set true only after open() returns without throwing.
     */
    public boolean isOpenRobot = false;
    private UnreadMsgUtils unreadMsgUtils;
    private SharePreferenceUtil preference;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is handed to the helpers below, while the activity itself is
        // kept for inflating rows, starting activities and file access.
        activityContext = getActivity();
        menuDataCenter = new MenuDataCenter(activityContext.getApplicationContext());
        userManager = new UserManager(activityContext.getApplicationContext());
        unreadMsgUtils = new UnreadMsgUtils(activityContext.getApplicationContext());
        dataList = new ArrayList<MenuEntity>();
        // dataList is still empty here, so until onResume loads data the list shows only the
        // trailing hotline row.
        adapter = new CustomerServiceAdapter();
        preference = App.getSharePreferenceUtil();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.customerservice, container,false);
        listView = (ListView) v.findViewById(R.id.customerservice_content_listview);
        onLineServiceButton   = (Button) v.findViewById(R.id.customerservice_onlineserivce_button);
        onLineServiceFlagImage = (ImageView) v.findViewById(R.id.customerservice_onlineservice_flagimage);
        return v;

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are wired here because the views only exist after onCreateView has run.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter reports one row more than dataList holds; with 3 entries, position 3
                // is the hotline row, which has no entity and is skipped.
                if (position < dataList.size()) {
                    MenuEntity entity = dataList.get(position);
                    // Group header rows do nothing when tapped; isEnabled also reports them as
                    // disabled.
                    if (entity.isGroup) {

                    } else {
                        IntentManager.generateBusinessIntentAndGo(activityContext, entity, "post");
                    }
                }
            }
        });
        onLineServiceButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The bundled APK is installed before the first attempt to open the chat, and the
                // flag is then stored true so later clicks skip this step.
                if (!preference.getBoolean("firststeupForOnlineService")) {
                    try {
                        installApk();
                        preference.putBoolean("firststeupForOnlineService", true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


                // open() throws ActivityNotFoundException when the chat component is not
                // installed; that case triggers a fresh install, while any other exception is only
                // logged.
                try {
                    open();
                    isOpenRobot = true;
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    try {
                        installApk();
                        preference.putBoolean("firststeupForOnlineService", true);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up a changed phone number or menu data since the
        // fragment was last shown.
        notifyMenuDataSetChanged();
        updateOnLineStatus();
    }

    public void notifyMenuDataSetChanged() {
        dataList = menuDataCenter.getMenuData(userManager.getCurrentPhoneNumber(), "customerService");
        adapter.notifyDataSetChanged();
    }

    private void updateOnLineStatus() {
        String status = unreadMsgUtils.findRecordUnreadStatus(userManager.getCurrentPhoneNumber());
        Log.i("OnLineService", "消息状态：" + status);
        // Any status other than "0", including null, shows the unread marker; only an exact "0"
        // hides it.
        if (!"0".equals(status)) {
            onLineServiceFlagImage.setVisibility(ImageView.VISIBLE);
        } else {
            onLineServiceFlagImage.setVisibility(ImageView.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Every row view is inflated anew and convertView is never reused, so each getView call builds
     * a fresh layout from the current dataList.
     */
    class CustomerServiceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The extra row is the fixed hotline block drawn after the last menu entry.
            return dataList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // No item or id is exposed; the click handler looks the entity up in dataList by
            // position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public boolean isEnabled(int position) {
            // Only non-group menu rows are enabled; group rows and the hotline row return false,
            // and the hotline row handles taps through its inner layouts' own listeners.
            boolean enable = false;
            if (position < dataList.size()) {
                boolean isGroup = dataList.get(position).isGroup;
                enable = !isGroup;
            }
            return enable;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout itemLayout = null;
            // position equal to dataList.size() is the last row, since getCount adds one.
            if (position == dataList.size()) {
                itemLayout = (LinearLayout) activityContext.getLayoutInflater().inflate(R.layout.customerservice_list_localitem, null);
                LinearLayout kefuLayout = (LinearLayout) itemLayout.findViewById(R.id.customerservice_local_kefurexian_layout);
                kefuLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The CALL action places the call directly instead of opening the dialer,
                        // which needs the CALL_PHONE permission; the remaining hotline layouts
                        // below follow the same pattern with other numbers.
                        Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + "10010")); //直接拨打电话
                        startActivity(intent);
                    }
                });

                LinearLayout chongzhiLayout = (LinearLayout) itemLayout.findViewById(R.id.customerservice_local_chongzhirexian_layout);
                chongzhiLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + "10011")); //直接拨打电话
                        startActivity(intent);
                    }
                });

                LinearLayout vipLayout = (LinearLayout) itemLayout.findViewById(R.id.customerservice_local_vip_layout);
                vipLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + "10018")); //直接拨打电话
                        startActivity(intent);
                    }
                });

                LinearLayout guojimanyouLayout = (LinearLayout) itemLayout.findViewById(R.id.customerservice_local_manyoufuwu_layout);
                guojimanyouLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + "18618610010")); //直接拨打电话
                        startActivity(intent);
                    }
                });

                LinearLayout daohangLayout = (LinearLayout) itemLayout.findViewById(R.id.customerservice_local_daohang_layout);
                daohangLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + "116114")); //直接拨打电话
                        startActivity(intent);
                    }
                });
            } else {
                MenuEntity entity = dataList.get(position);
                if (entity.isGroup) {
                    itemLayout = (LinearLayout) activityContext.getLayoutInflater().inflate(R.layout.customerservice_listitem_group, null);
                } else {
                    itemLayout = (LinearLayout) activityContext.getLayoutInflater().inflate(R.layout.customerservice_list_item, null);
                    SmartImageView iconImage = (SmartImageView) itemLayout.findViewById(R.id.customerservice_list_item_iconimage);
                    TextView titleTextView = (TextView) itemLayout.findViewById(R.id.customerservice_list_item_textview);
                    titleTextView.setText(entity.getMenuTitle());
                    iconImage.setImageUrl(entity.getMenuIconURL());
                    // The background drawable's level is set from the entity's position within its
                    // group, so a level-based background can draw each position differently.
                    itemLayout.getBackground().setLevel(entity.getPositionTypeInGroup());
                }

            }
            return itemLayout;
        }
    }

    /**
     * Opens the chat activity by explicit component inside this app's package name; a stored phone
     * number of "0" is sent as an empty string and the token is always empty.
     */
    public void open() throws ActivityNotFoundException {
        Intent intent = new Intent();
        intent.setAction ( "android.intent.action.VIEW" );
        intent.putExtra("telphone", userManager.getCurrentPhoneNumber().equals("0") ? "" : userManager.getCurrentPhoneNumber());
        intent.putExtra("token", "");
        intent.setComponent(new ComponentName(activityContext.getPackageName(),
                "com.garvalor.icc.view.activity.RobotActivity"));

        // Started through the activity, so any result is delivered to the activity's
        // onActivityResult rather than to this fragment's.
        activityContext.startActivityForResult(intent, 0);
        // The transition is applied on the parent activity that hosts this one.
        activityContext.getParent().overridePendingTransition(R.anim.cs_activity_in,R.anim.cs_activity_exit);
    }

    /**
     * 安装apk
     * @throws IOException
     */
    public void installApk() throws IOException {
        Intent intent = new Intent();
        // NEW_TASK lets the system installer run in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction ( "android.intent.action.VIEW" );
        // The same name is used both for the asset path and for the private file the copy is
        // written to.
        String filename="icc_client.apk";
        try {
            /*获取assets中的.apk文件inputstream*/
            InputStream fs = getClass().getResourceAsStream("/assets/" + filename);
            // Removes any earlier copy before the asset is written out again.
            activityContext.deleteFile(filename);
            /*在存储文件目录中写入文件;打开方式为全局可读，以便安装程序读取*/
            FileOutputStream fos = activityContext.openFileOutput(filename, Context.MODE_WORLD_READABLE);
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[1024];
            int count;
            while ((count=fs.read(buffer))!= -1)
            {
                fos.write(buffer,0,count);
            }
            fos.flush();
            fs.close();
            fos.close();
        } catch (Exception e)
        {
           // Copy failures are only logged here; the method still goes on to launch the installer
           // on whatever file exists at the path.
           e.printStackTrace();
        }

        /*获取刚才写入的.apk文件路径*/
        File file = new File(activityContext.getFilesDir().getPath() + "/" + filename);
        Uri uri = Uri.fromFile(file);
        /*调用安装程序*/
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        activityContext.startActivity(intent);
    }

}
