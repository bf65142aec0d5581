/*
 * Shows a communications-manager screen that pairs three feature switches with a menu list loaded
 * per phone number. onCreate binds each switch to its own backing store: an overlay preference,
 * the call-recognition window manager singleton, or the SMS filter plug. Each feature's sub-menu
 * is visible only while its switch is on. onResume reloads the menu entries, resizes the list to
 * fit them, and finishes a pending network-probe setup by starting its service. The network-probe
 * switch, its sub-menu rows and installApk hand off between an install request and the next resume
 * through the flags "openPerception" and "WLTYFWfirstInstalled".
 */
package com.melrolix.unicom.separatemodule.communication;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.solsalix.extlib.smsfilter.SmsFilterAboutActivity;
import com.solsalix.extlib.smsfilter.SmsFilterLib;
import com.solsalix.extlib.smsfilter.SmsFilterPlug;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrolix.unicom.basic.datacenter.MenuDataCenter;
import com.melrolix.unicom.basic.po.MenuEntity;
import com.melrolix.unicom.basic.server.IntentManager;
import com.melrolix.unicom.basic.server.UserManager;
import com.melrolix.unicom.common.SharePreferenceForOverlaySteup;
import com.melrolix.unicom.common.SharePreferenceUtil;
import com.melrolix.unicom.ui.App;
import com.melrolix.unicom.ui.BaseActivity;
import com.melrolix.unicom.ui.R;
import com.velroto.reverselookup.VelrotoWindowManager;
import com.velroto.reverselookup.activity.AboutUsActivity;
import com.velroto.reverselookup.activity.DialGuideActivity;
import com.velroto.reverselookup.activity.IncomingSettingActivity;
import com.velroto.reverselookup.activity.StrangeCalllogActivity;
import com.velroto.reverselookup.util.SPUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class TongxunguanjiaActivity extends BaseActivity {

    private static final String TAG = "TongxunguanjiaActivity";

    private TextView titleView;

    private SharePreferenceUtil preference;
    /**
     * Holds the network-probe flags "openPerception" and "WLTYFWfirstInstalled", which are read
     * and written by the switch listener, onResume and onCreate.
     */
    private SharePreferenceForOverlaySteup overlaySteupPreference;
    private MenuDataCenter menuDataCenter;
    private UserManager userManager;

    /**
     * Shared loader singleton; getView uses it with the options built in onCreate, which cache
     * images in memory and on disk.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;

    private ListView listView;
    /**
     * Replaced wholesale in onResume. The adapter reads this field on every call, so reassigning
     * it and then notifying is enough to refresh the rows.
     */
    private List<MenuEntity> list;
    private TongxunAdapter adapter;

    /**
     * Each feature below has a switch, a menu layout shown only while the switch is on, and row
     * layouts that open related screens.
     */
    private ToggleButton wangluotiyanToggleButton;
    private LinearLayout wangluotiyanMenuLayout;
    private LinearLayout wangluotiyanCeSuLayout;
    private LinearLayout wangluotiyanAboutLayout;

    private ToggleButton laidianshibieToggleButton;
    private LinearLayout laidianshibieMenuLayout;
    private LinearLayout laidianshibieSettingLayout;
    private LinearLayout laidianshibieAboutLayout;
    private LinearLayout laidianshibieListLayout;

    private ToggleButton lajiduanxinToggleButton;
    private LinearLayout lajiduanxinMenuLayout;
    private LinearLayout lajiduanxinSettingLayout;
    private LinearLayout lajiduanxinAboutLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tongxunguanjia);

        preference = App.getSharePreferenceUtil();
        overlaySteupPreference = new SharePreferenceForOverlaySteup(
                getApplicationContext());
        menuDataCenter = new MenuDataCenter(getApplicationContext());
        userManager = new UserManager(getApplicationContext());

        // 图片加载缓存配置
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(0)
                .showImageForEmptyUri(0)
                .showImageOnFail(0)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        // ------------------------------------标题栏------------------------------------
        titleView = (TextView) findViewById(R.id.title_textview);
        // ------------------------------------标题栏------------------------------------
        listView = (ListView) findViewById(R.id.tongxunguanjia_listview);

        // Starts empty, so the list shows no rows until onResume loads the menu data.
        list = new ArrayList<MenuEntity>();
        adapter = new TongxunAdapter();
        listView.setAdapter(adapter);

        titleView.setText("通讯管家");
        // Tapping the title closes the screen.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //--------------------------------网络体验-------------------------//
        wangluotiyanToggleButton = (ToggleButton) findViewById(R.id.tongxunguanjia_wangluotiyan_toggle_button);
        wangluotiyanMenuLayout = (LinearLayout) findViewById(R.id.tongxunguanjia_wangluotiyan_menu_layout);
        wangluotiyanCeSuLayout = (LinearLayout) findViewById(R.id.tongxunguanjia_wangluotiyan_cesu_layout);
        wangluotiyanAboutLayout = (LinearLayout) findViewById(R.id.tongxunguanjia_wangluotiyan_about_layout);
        //--------------------------------网络体验-------------------------//
        laidianshibieToggleButton = (ToggleButton) findViewById(R.id.tongxunguanjia_laidianshibie_toggle_button);
        laidianshibieMenuLayout = (LinearLayout) findViewById(R.id.tongxunguanjia_laidianshibie_menu_layout);
        laidianshibieSettingLayout = (LinearLayout) findViewById(R.id.tongxunguanjia_laidianshibie_setting_layout);
        laidianshibieAboutLayout = (LinearLayout) findViewById(R.id.tongxunguanjia_laidianshibie_about_layout);
		laidianshibieListLayout = (LinearLayout) findViewById(R.id.tongxunguanjia_laidianshibie_list_layout);
        //--------------------------------垃圾短信-------------------------//
        lajiduanxinToggleButton = (ToggleButton) findViewById(R.id.tongxunguanjia_lajiduanxin_toggle_button);
        lajiduanxinMenuLayout = (LinearLayout) findViewById(R.id.tongxunguanjia_lajiduanxin_menu_layout);
        lajiduanxinSettingLayout = (LinearLayout) findViewById(R.id.tongxunguanjia_lajiduanxin_setting_layout);
        lajiduanxinAboutLayout = (LinearLayout) findViewById(R.id.tongxunguanjia_lajiduanxin_about_layout);

        // The stored state is restored before the listener is attached at 144, so opening the
        // screen neither broadcasts nor triggers an install.
        wangluotiyanToggleButton.setChecked(overlaySteupPreference.getBoolean("openPerception"));
        if (overlaySteupPreference.getBoolean("openPerception")) {
            wangluotiyanMenuLayout.setVisibility(View.VISIBLE);
        } else {
            wangluotiyanMenuLayout.setVisibility(View.GONE);
        }
        wangluotiyanToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Opening continues only when the package check succeeds; otherwise control
                    // falls to the install branch.
                    if (isSteupPerception()) {
                        overlaySteupPreference.putBoolean("openPerception", true);
                        wangluotiyanMenuLayout.setVisibility(View.VISIBLE);
                        Intent perceptionBroadCastIntent = new Intent("b0753e4b3fa4485ca53d5cc96f84e634");
                        // The "operation" extra tells receivers of this action whether to start
                        // ("open") or stop ("close") probing.
                        perceptionBroadCastIntent.putExtra("operation", "open");
                        sendBroadcast(perceptionBroadCastIntent);
                    } else {
                        // setChecked(false) re-enters this listener with isChecked false, so the
                        // else branch runs first: it hides the menu, stores false and sends the
                        // "close" broadcast.
                        wangluotiyanToggleButton.setChecked(false);
                        wangluotiyanMenuLayout.setVisibility(View.GONE);
                        overlaySteupPreference.putBoolean("openPerception", false);
                        // onResume reads this flag after the user returns from the installer and
                        // starts the probe service once.
                        overlaySteupPreference.putBoolean("WLTYFWfirstInstalled", true);
                        installApk();
                    }
                } else {
                    wangluotiyanMenuLayout.setVisibility(View.GONE);
                    overlaySteupPreference.putBoolean("openPerception", false);
                    Intent perceptionBroadCastIntent = new Intent("b0753e4b3fa4485ca53d5cc96f84e634");
                    perceptionBroadCastIntent.putExtra("operation", "close");
                    sendBroadcast(perceptionBroadCastIntent);

                }
            }
        });
        wangluotiyanCeSuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "cesu" and "shengming" are the only keys openPerception maps to a component.
                openPerception("cesu");
            }
        });
        wangluotiyanAboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPerception("shengming");
            }
        });
        laidianshibieToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Calling setChecked with the button's current state changes nothing and does
                    // not fire this listener again, so there is no recursion.
                    laidianshibieToggleButton.setChecked(true);
                    laidianshibieMenuLayout.setVisibility(View.VISIBLE);
                    VelrotoWindowManager.getInstance().setEnableRecognizeService(true);
                } else {
                    laidianshibieToggleButton.setChecked(false);
                    laidianshibieMenuLayout.setVisibility(View.GONE);
                    VelrotoWindowManager.getInstance().setEnableRecognizeService(false);
                }
            }
        });
        // This runs after the listener is attached. If recognition is enabled, the switch flips
        // from unchecked, the listener fires with true, shows the menu and writes true back. If
        // recognition is disabled, nothing fires and the menu keeps the visibility the layout
        // gives it.
        laidianshibieToggleButton.setChecked(VelrotoWindowManager.getInstance().isEnableRecognizeService());
        laidianshibieSettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), IncomingSettingActivity.class));
            }
        });
        laidianshibieAboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), AboutUsActivity.class));
            }
        });
		laidianshibieListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "First_init" defaults to true when absent, so the dial-pad guide is shown until
                // that preference is stored as false.
                if (SPUtil.getSharedPreferences(getApplicationContext()).getBoolean("First_init",true)){
                    //用户首次进入陌生来电界面时展示拨号盘操作引导页
                    startActivity(new Intent(getApplicationContext(), DialGuideActivity.class));
                }else{
                    //非首次进入时直接展示陌生来电列表
                    startActivity(new Intent(getApplicationContext(), StrangeCalllogActivity.class));
                }
            }
        });

        lajiduanxinToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    lajiduanxinToggleButton.setChecked(true);
                    lajiduanxinMenuLayout.setVisibility(View.VISIBLE);
                    SmsFilterPlug.setFilterSmsEnable(getApplicationContext(),true);
                } else {
                    lajiduanxinToggleButton.setChecked(false);
                    lajiduanxinMenuLayout.setVisibility(View.GONE);
                    SmsFilterPlug.setFilterSmsEnable(getApplicationContext(),false);
                }
            }
        });
        // Same order as for call recognition: an enabled filter makes the listener fire once here
        // and show the sub-menu.
        lajiduanxinToggleButton.setChecked(SmsFilterPlug.isFilterSmsEnable(getApplicationContext()));
        lajiduanxinSettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(TongxunguanjiaActivity.this, SmsFilterLib.class);
                startActivity(i);
            }
        });
        lajiduanxinAboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent about = new Intent(TongxunguanjiaActivity.this, SmsFilterAboutActivity.class);
                startActivity(about);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The entity is taken straight from the list by position, because getItem returns
                // null.
                IntentManager.generateIntentAndGo(TongxunguanjiaActivity.this,
                        list.get(position), "post");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is reassigned before notifying the adapter, and the height is computed
        // afterwards so that it uses the new row count.
        list = menuDataCenter.getMenuData(userManager.getCurrentPhoneNumber(),"tongxunguanjia");
        adapter.notifyDataSetChanged();
        setListViewHeightBasedOnChildren(listView);
        // The flag is set just before an install is launched and cleared right after starting the
        // service, so the service starts once per install request.
        if(overlaySteupPreference.getBoolean("WLTYFWfirstInstalled")){
            startNetService();
            overlaySteupPreference.putBoolean("WLTYFWfirstInstalled",false);
        }
    }
    /**
     * Starts the network probe's service (a module of this app) by explicit component. It is only called from
     * onResume, right after an install was triggered.
     */
    public void startNetService() {
        Intent serviceIntent = new Intent();
        // The service is named by a class-name string inside this app's package, so a wrong name
        // surfaces only at run time.
        serviceIntent.setComponent(new ComponentName(getPackageName(),"com.evlerel.viki.service.EventLogService"));
        this.startService(serviceIntent);
    }

    /**
     * Every row is assumed to be as tall as one empty template item, measured with 0 specs, which
     * means unspecified size. Real titles and icons are not measured. Each row adds that same
     * height to the total.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        int totalHeight = 0;
        LinearLayout tempMeasureLayout_item = (LinearLayout) getLayoutInflater().inflate(R.layout.tongxunguanjia_listview_item, null);
        for (int i = 0; i < adapter.getCount(); i++) {
            tempMeasureLayout_item.measure(0, 0);
            totalHeight = totalHeight + tempMeasureLayout_item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: 3 rows of 60 px with a 2 px divider give 180 + 2 × 2 = 184 px.
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    class TongxunAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the live field, so a list swapped in by onResume is counted after
            // notifyDataSetChanged.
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

        public View getView(int position, View convertView, ViewGroup parent) {
            MenuEntity entity = list.get(position);
            // A new item view is inflated on every call; the passed convertView is not reused.
            convertView = (LinearLayout) getLayoutInflater().inflate(R.layout.tongxunguanjia_listview_item, null);

            ImageView imageView = (ImageView) convertView.findViewById(R.id.tongxunguanjia_listview_item_imageview);
            TextView textView = (TextView) convertView.findViewById(R.id.tongxunguanjia_listview_item_textview);
            View bottomLineView = convertView.findViewById(R.id.tongxunguanjia_listview_item_line_bottom);

            textView.setText(entity.getMenuTitle());
            // The icon loads asynchronously from the entity's URL; the empty, loading and failure
            // placeholders are all resource 0.
            imageLoader.displayImage(entity.getMenuIconURL(), imageView, options);

            // The bottom line is hidden on the last row and on the row at position 1. For example,
            // with 5 rows, positions 1 and 4 have no line.
            if (position == getCount() - 1 || position == 1) {
                bottomLineView.setVisibility(View.GONE);
            }
            return convertView;
        }

    }

    /**
     * Collects the trimmed package name of every installed package and returns true only if this
     * app's own package name is among them. Any exception yields false, which sends the switch
     * down the install path.
     */
    private boolean isSteupPerception() {
        boolean flag = false;
        try {
            List<PackageInfo> pinfo = this.getPackageManager().getInstalledPackages(
                    0);
            List<String> pName = new ArrayList<String>();
            if (pinfo != null) {
                for (int i = 0; i < pinfo.size(); i++) {
                    String pn = pinfo.get(i).packageName.trim();
                    pName.add(pn);
                }
            }
            if (pName.contains(getPackageName())) {
                flag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Launches a VIEW intent at the screen matching the key. If no activity answers, it falls back
     * to installing the bundled package; any other failure shows a toast instead.
     */
    public void openPerception(String name) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            if ("cesu".equals(name)) {
                intent.setComponent(new ComponentName(getPackageName(),
                        "com.evlerel.viki.NetSpeedTest"));//测速界面
            } else if ("shengming".equals(name)) {
                intent.setComponent(new ComponentName(getPackageName(),
                        "com.evlerel.viki.Disclaimers"));
            }
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            installApk();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "该功能不可用！", 100).show();
        }

    }

    /**
     * Copies the bundled package out of the app's resources into private storage, then asks the
     * system to open it as a package archive. Every failure is printed and swallowed, so callers
     * get no signal.
     */
    public void installApk() {
        try {

            Intent intent = new Intent();
            // 执行动作
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.intent.action.VIEW");

            // 将安装包复制到应用私有目录
            InputStream is = getClass().getResourceAsStream("/assets/viki.apk");
            // Any earlier copy is removed first, so the write starts from an empty file.
            deleteFile("viki.apk");
            FileOutputStream fos = openFileOutput("viki.apk",
                    Context.MODE_WORLD_READABLE);
            byte[] buffer = new byte[1024];
            int len = 0;
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            while (-1 != (len = is.read(buffer))) {

                fos.write(buffer, 0, len);
            }
            fos.flush();
            is.close();
            fos.close();

            // 执行动作
            File file = new File(getFilesDir().getPath() + "/viki.apk");
            Uri uri = Uri.fromFile(file);
            // The package-archive MIME type routes this VIEW intent to the system package
            // installer.
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
