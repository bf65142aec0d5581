/*
 * Stores one JSON document of advert settings per key as a blob in a SQLite table and parses named
 * sections of it on read. updateAdvertiseData replaces the stored document for a provinceCode.
 * getAdvertiseData and getDropoutAdvertiseData load that blob, pick a section (home_adv, a
 * template section, or dropout_adv) and map its advCntList entries into AdvertiseEntity or
 * TemplateEntity objects. The shorter overloads pass a null cityCode, so the key alone selects the
 * row. Parse errors are caught and logged rather than thrown.
 */
package com.melrolix.unicom.basic.datacenter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.melrolix.unicom.basic.po.AdvertiseEntity;
import com.melrolix.unicom.basic.po.TemplateEntity;
import com.melrolix.unicom.common.DBOpenHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvertiseDataCenter {
	private DBOpenHelper dbOpenHelper;
	private Context context;
	private String LOG = "AdvertiseDataCenter";

	/**
	 * These are section names inside the stored JSON and are passed as the type argument; only
	 * home_adv takes the flat parsing path.
	 */
	public static final String shop_advertise = "shop_adv";
	public static final String home_advertise_top = "home_adv";
	public static final String louceng_advertise = "louceng_adv";
	public static final String yewuzhuanqu_advertise = "yewuzhuanqu_adv";

	public AdvertiseDataCenter(Context context) {
		this.context = context;
		dbOpenHelper = new DBOpenHelper(context);
	}

	/**
	 * Parses the flat layout, where each advCntList entry under the section becomes one
	 * AdvertiseEntity and a missing required field throws to the caller.
	 */
	private List<AdvertiseEntity> getHomePrivateAdvertiseData(String type,
			String content) throws Exception {
		List list = new ArrayList<AdvertiseEntity>();
		String jsonObjectStr = new String(content);
		JSONObject jsonObject = new JSONObject(jsonObjectStr);
		/*
		 * 按模板获取广告信息
		 */
		JSONObject advObject = jsonObject.getJSONObject(type);
		// 广告信息，一个广告一个图片地址或者多个
		JSONArray advArrayObject = advObject.getJSONArray("advCntList");
		for (int i = 0; i < advArrayObject.length(); i++) {
			AdvertiseEntity entity = new AdvertiseEntity();
			JSONObject object = advArrayObject.getJSONObject(i);
			entity.setAdvertiseTitle(object.getString("title"));// 广告标题
			entity.setAdvertiseTargetURL(object.getString("targetUrl"));// 目标链接
			entity.setAdvertiseImageURL(object.getString("imageSrc"));
			entity.setAdvertiseTargetType(object.getString("targetType"));
			 String isNeedLogin = object.getString("isNeedLogin");
			  // An isNeedLogin of "0" means login is needed; any other value, such as "1", gives
			  // false.
			  if("0".equals(isNeedLogin)){
			    entity.setNeedLogin(true);
			  }else{
			    entity.setNeedLogin(false);
			  }
			// backMode falls back to "1" when the entry has no such key.
			entity.setAdvertiseBackMode(object.optString("backMode","1"));
			list.add(entity);
		}
		return list;
	}

	/**
	 * Parses the template layout, where each advCntList entry is a template holding its own images
	 * array and each image becomes an AdvertiseEntity.
	 */
	private List<TemplateEntity> getTemplatePrivateAdvertiseData(String type,
			String content) throws Exception {
		List list = new ArrayList<TemplateEntity>();
		JSONObject jsonObject = new JSONObject(content);
		/*
		 * 按模板获取广告信息
		 */
		JSONObject advObject = jsonObject.getJSONObject(type);
		// 模板信息，一个模板一个广告内容
		JSONArray templateArrayObject = advObject.getJSONArray("advCntList");
		for (int i = 0; i < templateArrayObject.length(); i++) {
			TemplateEntity templateEntity = new TemplateEntity();
			JSONObject object = templateArrayObject.getJSONObject(i);
			// optString yields an empty string for a missing key, so these template fields never
			// throw, unlike the getString calls for each image.
			templateEntity.setTemplateId(object.optString("template"));// 模板编号
			templateEntity.setTemplateTitle(object.optString("title"));// 模板标题
			templateEntity
					.setTemplateTitleColorId(object.optString("titleColor"));// 模板标题颜色
			// Only the exact value "1" turns spacing on; a missing key gives an empty string and
			// so no spacing.
			if (object.optString("space").equals("1")) {// 是否有间距
				templateEntity.setHaveSpace(true);
			} else {
				templateEntity.setHaveSpace(false);
			}
			// 是否显示标题
			if (!TextUtils.isEmpty(templateEntity.getTemplateTitle())) {
				templateEntity.setShowTitle(true);
			} else {
				templateEntity.setShowTitle(false);
			}
			// 模板数据内容
			List<AdvertiseEntity> advList = new ArrayList<AdvertiseEntity>();
			// 广告信息，一个广告一个图片地址或者多个
			JSONArray advArrayObject = object.getJSONArray("images");
			for (int j = 0; j < advArrayObject.length(); j++) {
				AdvertiseEntity entity = new AdvertiseEntity();
				JSONObject advertiseObject = advArrayObject.getJSONObject(j);
				entity.setAdvertiseIndex(advertiseObject.getString("idx"));// 广告顺序
				entity.setAdvertiseTitle(advertiseObject.getString("title"));// 广告标题
				entity.setAdvertiseTargetURL(advertiseObject
						.getString("targetUrl"));// 目标链接
				entity.setAdvertiseImageURL(advertiseObject
						.getString("imageSrc"));
				 String isNeedLogin = advertiseObject.getString("isNeedLogin");
		          if("0".equals(isNeedLogin)){
		            entity.setNeedLogin(true);
		          }else{
		            entity.setNeedLogin(false);
		          }
				// The section type is recorded on each image only in this template path.
				entity.setAdvertiseType(type);
				entity.setAdvertiseTargetType(advertiseObject
						.getString("targetType"));
				entity.setAdvertiseBackMode(advertiseObject
						.optString("backMode","1"));
				advList.add(entity);
			}
			templateEntity.setAdvertiseEntityList(advList);
			list.add(templateEntity);
		}
		return list;
	}

	// 根据广告类型获取，广告
	public List getAdvertiseData(String provinceCode, String cityCode,
			String type) {
		List list = new ArrayList<AdvertiseEntity>();
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor = null;
		try {
			cursor = db
					.rawQuery(
							"select jsoncontent from unicommobile_basic_advertisedata  where provinceCode=? ",
							new String[] { provinceCode });
			// Only the first row is read, and updateAdvertiseData keeps one row per key by
			// deleting before inserting.
			if (cursor.moveToFirst()) {
				byte[] b = cursor.getBlob(cursor.getColumnIndex("jsoncontent"));
				String content = new String(b);
				// home_adv uses the flat layout, and every other type, such as shop_adv or
				// louceng_adv, is parsed as templates.
				if (type.equals(home_advertise_top)) {
					// The list is assigned only after a full parse, so a parse failure leaves the
					// empty list to be returned.
					list = getHomePrivateAdvertiseData(type, content);
				} else {
					list = getTemplatePrivateAdvertiseData(type, content);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(LOG, LOG + "---getPrivateAdvertiseData读取数据失败"
					+ ex.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db.isOpen()) {
				db.close();
			}
		}
		return list;
	}

	// 读取流失拦截页广告信息
	public List<AdvertiseEntity> getDropoutAdvertiseData(String provinceCode,
			String cityCode) {
		List list = new ArrayList<AdvertiseEntity>();
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor = null;
		try {
			cursor = db
					.rawQuery(
							"select jsoncontent from unicommobile_basic_advertisedata  where provinceCode=? ",
							new String[] { provinceCode });
			// Images are added first, tagged IMAGE, and buttons follow, tagged BUTTON, so callers
			// can split one list by content type.
			if (cursor.moveToFirst()) {
				byte[] b = cursor.getBlob(cursor.getColumnIndex("jsoncontent"));
				String jsonObjectStr = new String(b);
				JSONObject jsonObject = new JSONObject(jsonObjectStr);
				/*
				 * 按模板获取广告信息
				 */
				JSONObject advObject = jsonObject
						.getJSONObject("dropout_adv");
				// 广告信息，一个广告一个图片地址或者多个
				JSONArray advArrayObject = advObject.getJSONArray("advCntList");
				for (int i = 0; i < advArrayObject.length(); i++) {
					AdvertiseEntity entity = new AdvertiseEntity();
					JSONObject object = advArrayObject.getJSONObject(i);
					entity.setAdvertiseImageURL(object.getString("imgSrc"));// 广告图地址
					entity.setIntervalTime(object.getString("repeatInterval"));// 重复间隔
					entity.setAdvertiseContentType("IMAGE");
					list.add(entity);
				}
				// 按钮信息，一个广告一个图片地址或者多个
				JSONArray buttonArrayObject = advObject
						.getJSONArray("buttonList");
				// Entries are appended as they are parsed, so if the third button lacks a title
				// the images and the first two buttons are still returned.
				for (int i = 0; i < buttonArrayObject.length(); i++) {
					AdvertiseEntity entity = new AdvertiseEntity();
					JSONObject object = buttonArrayObject.getJSONObject(i);
					entity.setAdvertiseTitle(object.getString("title"));// 广告标题
					entity.setAdvertiseTargetURL(object.getString("targetUrl"));// 目标链接
					entity.setAdvertiseImageURL(object.getString("buttonUrl"));// 按钮地址
					entity.setAdvertiseContentType("BUTTON");
					entity.setAdvertiseBackMode(object
							.optString("backMode","1"));
					list.add(entity);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(LOG, LOG + "---getDropoutPrivateAdvertiseData读取数据失败"
					+ ex.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db.isOpen()) {
				db.close();
			}
		}
		return list;
	}

	/** the screens key the adverts by the current number (public "0") */
	public List getAdvertiseData(String key, String type) {
		// The key is used as provinceCode, which is the only column the query filters on.
		return getAdvertiseData(key, null, type);
	}

	public List<AdvertiseEntity> getDropoutAdvertiseData(String key) {
		return getDropoutAdvertiseData(key, null);
	}

	public void updateAdvertiseData(String jsonData, String key) {
		updateAdvertiseData(jsonData, key, null);
	}

	/**
	 * Replaces the stored document for provinceCode inside one transaction, and a failure rolls
	 * back to the previous document.
	 */
	public void updateAdvertiseData(String jsonData, String provinceCode,
			String cityCode) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		try {
			db.beginTransaction(); // 手动设置开始事务
			db.execSQL(
					"delete from unicommobile_basic_advertisedata where provinceCode=? ",
					new String[] { provinceCode });
			// The JSON is stored as bytes in the platform default charset, which matches the new
			// String(b) decoding used by the readers.
			db.execSQL(
					"insert into unicommobile_basic_advertisedata(provinceCode,cityCode,jsoncontent)  values(?,?,?)",
					new Object[] { provinceCode, cityCode, jsonData.getBytes() });
			db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(LOG, LOG + "---updateData更新数据失败"
					+ ex.getMessage());
		} finally {
			db.endTransaction(); // 处理完成
			if (db.isOpen()) {
				db.close();
			}
		}
	}
}
