/*
 * Keeps one JSON menu definition per user in unicommobile_basic_menudata, stored with a version
 * string, and parses it into flat MenuEntity lists for a given page key. Callers compare versions
 * with checkIsRequestUpdateData and store a new definition with updateData. They read it through
 * getMenuData, getMenuDataIncludeGroup or getMenuDataIncludeGroupName, each of which falls back to
 * the shared definition under usermobile "0" when the user's own one yields nothing.
 * getPrivateMenuData does the parsing: each section becomes a group header entity followed by its
 * items, and each item is tagged with its position in the group.
 */
package com.melrolix.unicom.basic.datacenter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.melrolix.unicom.basic.po.MenuEntity;
import com.melrolix.unicom.common.DBOpenHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuDataCenter {
	
	private Context context;
	private DBOpenHelper dbOpenHelper;
	private String LOG = "MenuDataCenter";
	
	/**
	 * Top-level keys of the stored JSON; getPrivateMenuData looks up pageTag among them.
	 */
	public static final String home = "home";//首页菜单
	public static final String query = "query";//查询菜单
	public static final String pay = "pay";//缴费菜单
	public static final String handle = "handle";//办理菜单
	public static final String service_customerService = "service_customerService";//客服菜单（服务-客服）
	public static final String live = "live";//生活菜单
	public static final String bianminfuwu= "bianminfuwu";//便民服务菜单（公共服务）
	public static final String myUnicom= "myUnicom";//@“我的”
	public static final String myUnicom_customerService= "myUnicom_customerService";//@“我的”-客服
	public static final String tongxunguanjia= "tongxunguanjia";//@“通讯管家”
	public static final String anquanzhongxin= "anquanzhongxin";//@“安全中心”
	
	/**
	 * Values assigned by getEntityPositionTypeInGroup to each parsed item.
	 */
	public static final int PositionTypeInGroup_Single = 0;	//单个(不分组)
	public static final int PositionTypeInGroup_Top = 1;	//一组中的第一个
	public static final int PositionTypeInGroup_Middle = 2;//一组中的其他位置
	public static final int PositionTypeInGroup_Bottom = 3;//一组中的最后一个
	
	public MenuDataCenter(Context context) {
		this.context = context;
		this.dbOpenHelper = new DBOpenHelper(context);
	}
	/**
	 * Returns true (fetch needed) when the user has no row, when the stored version is null or
	 * differs from newVersion, or when the query fails. It returns false only when the stored
	 * version equals newVersion.
	 */
	public boolean checkIsRequestUpdateData(String newVersion,String usermobile){
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor = null;
		boolean isRequestUpdate = true;
		try {
			cursor = db
					.rawQuery(
							"select usermobile,version from unicommobile_basic_menudata where usermobile=? ",
							new String[] { usermobile });
			if (cursor.moveToFirst()) {
				String oldVersion = cursor.getString(cursor.getColumnIndex("version"));
				if(oldVersion!= null && oldVersion.equals(newVersion)){
					isRequestUpdate = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(LOG, "MenuDataCenter---checkIsRequestUpdateData检查版本号"+ e.getMessage());
		}finally{
			if(cursor != null)
				cursor.close();
		}
		return isRequestUpdate;
	}
	/**
	 * 更新数据库中的菜单数据
	 */
	public void updateData(String jsonData,String usermobile,String newVersion){
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			db.execSQL(
					"delete from unicommobile_basic_menudata where usermobile=? ",
					new String[] { usermobile });
			db.execSQL(
					"insert into unicommobile_basic_menudata(usermobile,version,jsoncontent)  values(?,?,?)",
					new Object[] { usermobile,newVersion,jsonData.getBytes()});
		
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(LOG, "MenuDataCenter---updateData更新数据失败"
					+ e.getMessage());
		} finally {
			db.endTransaction();
		}
	}
	/**
	 * True when the shared "0" definition yields any entry for the home page; a section header
	 * alone is enough.
	 */
	public boolean isExitsData(){
		List<MenuEntity> list = getPrivateMenuData("0",MenuDataCenter.home);
		int length = list.size();
		return length > 0;
	}
	/**
	 * 用户有各自名下的数据，则返回，否则返回公版数据
	 */
	public List<MenuEntity> getMenuDataIncludeGroup(String usermobile,String pageTag){
		List<MenuEntity> list = getPrivateMenuData(usermobile,pageTag);
		if(!"0".equals(usermobile)){
			if(list.size()<1){
				list = getPrivateMenuData("0", pageTag);
			}
		}
		return list;
	}
	/**
	 * 用户有各自名下的数据，则返回，否则返回公版数据，返回的集合中，去除“组”这个概念，只保留“项”这个概念
	 */
	public List<MenuEntity> getMenuData(String usermobile,String pageTag){
		List<MenuEntity> list = getPrivateMenuData(usermobile,pageTag);
		if(!"0".equals(usermobile)){
			if(list.size()<1){
				list = getPrivateMenuData("0", pageTag);
			}
		}
		// Iterator.remove drops headers during traversal without a
		// ConcurrentModificationException.
		Iterator<MenuEntity> ite = list.iterator();
		while (ite.hasNext()) {
			MenuEntity entity =  ite.next();
			if(entity.isGroup()){
				ite.remove();
			}
		}
		return list;
	}
	/**
	 *  返回一个组对象和集合对象
	 * 用户有各自名下的数据，则返回，否则返回公版数据，返回的集合中，去除“组”这个概念，只保留“项”这个概念
	 */
	public Object[] getMenuDataIncludeGroupName(String usermobile,String pageTag){
		List<MenuEntity> list = getPrivateMenuData(usermobile,pageTag);
		if(!"0".equals(usermobile)){
			if(list.size()<1){
				list = getPrivateMenuData("0", pageTag);
			}
		}
		// With several sections, groupName ends as the title of the last header; with none it
		// stays empty. The returned array is {String, List}.
		String groupName = "";
		Iterator<MenuEntity> ite = list.iterator();
		while (ite.hasNext()) {
			MenuEntity entity =  ite.next();
			if(entity.isGroup()){
				groupName = entity.getMenuTitle();
				ite.remove();
			}
		}
		return new Object[]{groupName,list};
	}
	
	
	/**
	 * 根据用户和页面标识符，从数据库中读取json数据解析，然后传递回来。
	 */
	private List<MenuEntity> getPrivateMenuData(String usermobile,String pageTag){
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor = null;
		List<MenuEntity> list = new ArrayList<MenuEntity>();
		try {
			cursor = db
					.rawQuery(
							"select jsoncontent from unicommobile_basic_menudata  where usermobile=? ",
							new String[] { usermobile });
			// Only the first row is read; updateData keeps one row per user.
			if (cursor.moveToFirst()) {
				byte[] b = cursor.getBlob(cursor.getColumnIndex("jsoncontent"));
				String jsonObjectStr = new String(b);
				JSONObject menuObject = new JSONObject(jsonObjectStr);
				// A missing pageTag or sections key throws JSONException, which is caught below
				// and leaves an empty list.
				JSONArray sectionsArray = menuObject.getJSONObject(pageTag).getJSONArray("sections");
				for (int i = 0; i < sectionsArray.length(); i++) {
					//sections中的section
					JSONObject sectionArrayObject = sectionsArray.getJSONObject(i);
					//某个section（组）
					JSONObject sectionObject = sectionArrayObject.getJSONObject("section");
					String sectionTitle = sectionObject.getString("title");
					MenuEntity groupEntity = new MenuEntity();
					groupEntity.setMenuTitle(sectionTitle);
					groupEntity.setGroup(true);
					// Every header shares this fixed placeholder id.
					groupEntity.setMenuId("-999999999");
					list.add(groupEntity);
					JSONArray menuItemArray = sectionObject.getJSONArray("menuItems");
					for (int j = 0; j < menuItemArray.length(); j++) {
						JSONObject menuItemObject = menuItemArray.getJSONObject(j);
						String menuItemId = menuItemObject.getString("id");
						String menuItemTitle = menuItemObject.getString("title");
						// Each key is read with getString, so an item missing any of them throws.
						// Entries added before that point are still returned as a partial list.
						String menuItemIconURLInCollection = menuItemObject.getString("iconInCollection");
						String menuItemIconURL = menuItemObject.getString("iconUrl");
						String menuItemIsNeedLogin = menuItemObject.getString("isNeedLogin");
						String menuItemURL = menuItemObject.getString("url");
						String menuItemBackMode = menuItemObject.getString("backMode");
						
						MenuEntity entity = new MenuEntity();
						entity.setGroup(false);
						entity.setMenuId(menuItemId);
						entity.setMenuTitle(menuItemTitle);
						entity.setMenuIconURL(menuItemIconURL);
						entity.setMenuIconURLInCollection(menuItemIconURLInCollection);
						// "0" in isNeedLogin means the item requires login; any other value means
						// it does not.
						if("0".equals(menuItemIsNeedLogin)){
							entity.setNeedLogin(true);
						}else{
							entity.setNeedLogin(false);
						}
						entity.setMenuURL(menuItemURL);
						entity.setBackMode(menuItemBackMode);
						entity.setPositionTypeInGroup(getEntityPositionTypeInGroup(j, menuItemArray.length()));
						list.add(entity);
					}
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(LOG, "MenuDataCenter---getMenuData读取数据失败"
					+ e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
	
	
	/**
	 * 群组导航（集团用户的菜单）：{"menuItems":[{id,title,iconUrl,url,isNeedLogin,backMode}]}，只有“项”
	 */
	public List<MenuEntity> parseQunZuNavigationMenuData(String jsonData) throws Exception {
		List<MenuEntity> list = new ArrayList<MenuEntity>();
		JSONArray menuItemArray = new JSONObject(jsonData).getJSONArray("menuItems");
		for (int j = 0; j < menuItemArray.length(); j++) {
			JSONObject menuItemObject = menuItemArray.getJSONObject(j);
			MenuEntity entity = new MenuEntity();
			entity.setMenuId(menuItemObject.getString("id"));
			entity.setMenuTitle(menuItemObject.getString("title"));
			entity.setMenuIconURL(menuItemObject.optString("iconUrl"));
			entity.setMenuURL(menuItemObject.getString("url"));
			entity.setNeedLogin("0".equals(menuItemObject.optString("isNeedLogin")));
			entity.setBackMode(menuItemObject.optString("backMode", "0"));
			list.add(entity);
		}
		return list;
	}

	/**
	 * 获取指定项的分组类型
	 * 
	 * 只有一行算single,多行第一行为top
	 * @param position 本行的下标
	 * @param count	分组中一共有多少行
	 */
	private static int getEntityPositionTypeInGroup(int position,int count) {
		// Example: count 3 gives 0 Top, 1 Middle, 2 Bottom; count 2 gives Top then Bottom; count 1
		// gives Single.
		int positionTypeInGroup = PositionTypeInGroup_Middle;
		if(position == 0){
			if(count == 1){
				positionTypeInGroup = PositionTypeInGroup_Single;
			}else {
				positionTypeInGroup = PositionTypeInGroup_Top;
			}
		}else{
			if(position==(count-1)){
				positionTypeInGroup = PositionTypeInGroup_Bottom;
			}else {
				positionTypeInGroup = PositionTypeInGroup_Middle;
			}
		}
		return positionTypeInGroup;
	}
}
