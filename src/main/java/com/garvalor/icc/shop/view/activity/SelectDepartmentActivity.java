/*
 * Department selection screen that maps a chosen city to a department key and keeps that choice in
 * shared static state. onCreate runs initNumber, which sets the version string and user name in
 * LocalProp, then initView, which wires the buttons, then initData, which stores the server host
 * and scheme in SystemProp and loads paired key and name arrays. A city returned from
 * SelectCityActivity is mapped through setSelectedDeptPk. As a command handler it takes message
 * "5000", stores the JSON sections in SystemProp and adds the first department of each group to
 * the lists.
 */
package com.garvalor.icc.shop.view.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.garvalor.icc.shop.ctrl.ICmdHandler;
import com.garvalor.icc.shop.ctrl.LocalProp;
import com.garvalor.icc.model.net.JMsg;
import com.garvalor.icc.shop.model.vo.SystemProp;
import com.garvalor.icc.shop.model.vo.SystemPropKey;
import com.garvalor.icc.shop.util.C;
import com.garvalor.icc.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 部门选择类,界面展现具体内容
 *
 */

public class SelectDepartmentActivity extends Activity implements View.OnClickListener,ICmdHandler,SystemPropKey {
	private final static String TAG = "SelectDepartmentActivity";
	
	private ProgressDialog mProgressDialog;

	private ArrayAdapter mAdapter;
	private Button mBtnSubmit;
	private Button mLeavewordButton;
	private TextView mBlackButton;
	
	/**
	 * Set together with mSelectedDeptPk when a city name matches an entry in deptNameList.
	 */
	private String mSelectedDeptName; 
	/**
	 * deptNameList and deptPkList are parallel: index i in one matches index i in the other, and
	 * every add must keep them in step.
	 */
	private List<String> deptNameList = new ArrayList<String>();
	private List<String> deptPkList = new ArrayList<String>();
	/**
	 * Used until a city maps to a department.
	 */
	private String mSelectedDeptPk = "ff8080813b704278013b7078c07200c5";//default deptPk
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.icc_shop_activity_select_dept);
		initNumber();
		initView();
		initData();
	}
	
	/**
	 * Reads the version of another installed package. If that lookup throws, it falls back to a
	 * string resource, and if that also fails it returns null, which turns LOCAL_VERSION into
	 * "ANDROID null".
	 */
	private String getVersionName() {
		PackageManager pm=this.getPackageManager();
		String versionName;
        try { 
            PackageInfo packageInfo = pm.getPackageInfo("com.melrolix.unicom.ui",0); 
            versionName = packageInfo.versionName;  
         } catch (Exception e) { 
        	 e.printStackTrace();
         	try {
         		versionName = getString(R.string.shop_application_version_name);
         	}catch(Exception e1){
         		e1.printStackTrace();
         		versionName = null;
         	}
         } 
         return versionName; 
    } 

	private void initData(){
		String serverHost = getString(R.string.shop_server_host_new);
		String serverScheme = getString(R.string.shop_server_scheme);
		
		SystemProp.getInstance().put("SERVER_HOST", serverHost);
		SystemProp.getInstance().put("SERVER_SCHEME", serverScheme);
		Resources rs = getResources();
		String[] deptPkStrArr = rs.getStringArray(R.array.departmentPkArr);
		String[] deptNameStrArr = rs.getStringArray(R.array.departmentNameArr);
		// Copied into growable lists; pk and name arrays are paired by index, so they
		// must keep the same length and order.
		deptPkList = new ArrayList<String>(Arrays.asList(deptPkStrArr));
		deptNameList = new ArrayList<String>(Arrays.asList(deptNameStrArr));
	}
	
	private void initNumber(){
		LocalProp.LOCAL_VERSION = "ANDROID " + getVersionName();
		Intent i = getIntent();
		if(i != null){
			String phone = i.getStringExtra("telphone");
		    // "0" and empty extras are treated as no phone, so an existing MY_NAME is kept.
		    if(phone != null && phone.length() > 0 && !phone.equals("0")){
			    LocalProp.setMY_NAME(phone);
		    }
		}
		if(LocalProp.getMY_NAME() == null || "".equals(LocalProp.getMY_NAME()) ){
			String token = LocalProp.getTOKEN(this);
			// Falls back to a guest name made from the last six characters of the token, so the
			// token must be at least six characters long.
			LocalProp.setMY_NAME("访客"+token.substring(token.length()-6));
		}
	}
	
	private void initView(){
		mBtnSubmit = (Button)findViewById(R.id.btn_submit);
		
		mLeavewordButton = (Button)this.findViewById(R.id.message_guide_right);
		mLeavewordButton.setText("在线留言");
		mBlackButton= (TextView)this.findViewById(R.id.message_guide_left);
		
		mBtnSubmit.setOnClickListener(this);
		mLeavewordButton.setOnClickListener(this);
		mBlackButton.setOnClickListener(this);
	}
	
	/**
	 * Creates a new dialog on each call; onCmd dismisses only the most recent one.
	 */
	public void showNetDialog(String info) {
		mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("");
        mProgressDialog.setMessage(info);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
	}
	
	@Override
	public void onClick(View v) {
		// no action is bound to the buttons
		if(v.getId() != R.id.btn_submit){
			v.getId();
		}
	}
	
	/**
	 * Strips every "省" and "市" and then takes the first list entry that the remaining name
	 * contains. For example, "河北省" becomes "河北" and matches a list entry "河北". If nothing matches,
	 * the previous key stays.
	 */
	private void setSelectedDeptPk(String provinceName){
		if(provinceName == null || "".equals(provinceName)){
			return;
		}
		
		String deptName = provinceName;
		//剔除省字
		if(deptName.indexOf("省") != -1){
			deptName = deptName.replace("省", "");
		}
		//剔除市字
		if(deptName.indexOf("市") != -1){
			deptName = deptName.replace("市", "");
		}
		
		//找pk索引
		for(int i = 0; i < deptNameList.size(); i++){
			String dn = deptNameList.get(i);
			if(deptName.contains(dn) || deptName.equals(dn)){
				mSelectedDeptName = dn;
				mSelectedDeptPk = deptPkList.get(i);
				// Only a change of department resets the black flag and routes to "TO_TALK";
				// picking the same department again leaves both as they are.
				if(!mSelectedDeptPk.equals(C.SELECTED_DEPT)){
					C.BLACK_FLAG = false;
					LocalProp.TO_ROBOT_OR_TALK = "TO_TALK";
				}
				C.SELECTED_DEPT = mSelectedDeptPk;
				break;
			}
		}
	}
	
	private void startSelectCity(){
		Intent intent = new Intent();
		intent.setClass(this,SelectCityActivity.class);
		startActivityForResult(intent, 2);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult:  ");
		// A null intent is ignored, which also covers the case where the user backs out of the
		// city screen.
		if((requestCode == RESULT_OK || resultCode == RESULT_OK) && data != null){
			String selectedDeptName = data.getStringExtra("city");
			setSelectedDeptPk(selectedDeptName);
			Log.i(TAG, "city:  " + selectedDeptName);
		}
	}
	
	@Override
	public void onCmd(JMsg msg) throws Exception {
		String id = msg.getMsgID();
		if("5000".equals(id)){
			onInit(msg);
			// Dismissed only after onInit returns; if parsing throws, the dialog stays shown.
			if(mProgressDialog != null && mProgressDialog.isShowing()){
				mProgressDialog.dismiss();
			}
		}
	}

	/**
	 * The first command member holds URL-encoded JSON. The five top-level sections are stored in
	 * SystemProp before the department list is read, so they are kept even when "depLists" is
	 * missing or empty.
	 */
	protected void onInit(JMsg msg) throws Exception{
		//初始化成功
    	String cmd = msg.getCmdMember(0);
    	cmd = StringUtil.urlDecode(cmd);
    	//解析json
    	JSONObject jsonObject = new JSONObject(cmd);
    	//按照部门解析
    	JSONObject dept = jsonObject.optJSONObject("dept");
    	JSONObject satis = jsonObject.optJSONObject("satis");
    	JSONObject leavePage = jsonObject.optJSONObject("leavePage");
    	JSONObject leaveType = jsonObject.optJSONObject("leaveType"); 
    	JSONObject serviceTime = jsonObject.optJSONObject("serviceTime");
    	
    	SystemProp prop = SystemProp.getInstance();
    	prop.put("dept", dept);
    	prop.put("satis", satis);
    	prop.put("leavePage", leavePage);
    	prop.put("leaveType", leaveType);
    	prop.put("serviceTime", serviceTime);
    	
    	//解析部门列表
    	JSONArray jsonArray = dept.optJSONArray("depLists");
    	if(jsonArray ==null || jsonArray.length() <= 0){
    		return;
    	}
    	for(int i = 0;i<jsonArray.length();i++){
    		JSONObject obj = jsonArray.optJSONObject(i);
    		if(obj == null){
    			continue;
    		}
    		
    		JSONArray list = obj.optJSONArray("depList");
    		if(list == null || list.length() <= 0){
    			continue;
    		}
    		// Only the first department of each group is used. Name and id are added together, so
    		// the parallel lists keep the same length.
    		JSONObject o = list.optJSONObject(0);
    		deptNameList.add(o.optString("deName"));
    		deptPkList.add(o.optString("deId"));
    	}
    }

	@Override
	public String[] getDealCmdID() {
		// Must list the same id that onCmd checks, or "5000" messages are never delivered here.
		return new String[]{"5000"};
	}
	
}
