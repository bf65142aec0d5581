/*
 * Checks for a newer app version in the background, then picks the next startup step on the UI
 * thread. doInBackground has Parser copy the checkversion resource into the local file
 * version.plist. It reads that file back through a SAX PlistHandler and compares its VersionCode
 * with the installed versionName. onPostExecute either offers the update or moves on by starting
 * FileAsyncTask with the same activity and desmobile. Accepting the update opens a download page
 * and closes the activity.
 */
package com.melrolix.unicom.async;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.melrolix.unicom.common.CheckVersionResult;
import com.melrolix.unicom.server.parser.Parser;
import com.melrolix.unicom.server.parser.PlistHandler;
import com.melrolix.unicom.ui.R;

import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class CheckAsyncTask extends AsyncTask<String, Integer, CheckVersionResult>{

	/**
	 * Used for resources, file access, dialogs and navigation; it is finished when the user
	 * accepts the update.
	 */
	private Activity context;
	
	/**
	 * Passed unchanged to FileAsyncTask, which uses it to choose between the login and home
	 * screens.
	 */
	private String desmobile;
	
	public CheckAsyncTask(Activity context, String desmobile) {
		super();
		this.context = context;
		this.desmobile = desmobile;
	}

	@Override
	protected CheckVersionResult doInBackground(String... params) {
		// The return value of copyStream is not checked. If version.plist cannot be opened or
		// parsed, the catch blocks below turn that into the no-update result.
		Parser.copyStream(context, context.getString(R.string.checkversion), "version.plist");
		try {
			//创建SAX解析工厂实例
			SAXParserFactory factory = SAXParserFactory.newInstance();
			//创建SAX解析器实例
			SAXParser parser = factory.newSAXParser();
			//获取解析引擎
			XMLReader reader = parser.getXMLReader();
			//不加载外部实体
			try {
				// Turning these standard SAX features off keeps the reader from resolving external
				// entities in the plist.
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				//解析器不支持这些特性
			}
			PlistHandler handler = new PlistHandler();
			reader.setContentHandler(handler);
			reader.parse(new InputSource(context.openFileInput("version.plist")));
			// The keys read below are VersionCode and ApkURL; a missing key gives null.
			Map<String,String> versionMap = handler.getMapResult();
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(),0);
			String currentVersion = pinfo.versionName;
			String newVersion = versionMap.get("VersionCode");
			String apkurl = versionMap.get("ApkURL");				
			// This is plain string inequality, not ordering: installed "2.1" against server "2.0"
			// still gives hasNew true. A missing VersionCode or versionName falls through to
			// false.
			if (newVersion != null && currentVersion!=null && !currentVersion.equals(newVersion)) {
				return new CheckVersionResult(true,currentVersion,newVersion,apkurl);
			}
		} catch (SAXException e) {
			Log.e( "sinova", "Can't parse the document.Document format is incorrect or the request has been redirect." );
		} catch (Exception e) {
			Log.w( "sinova", "The version code check error!" );
		}
		// Returned for equal versions and for every failure, with empty strings in place of the
		// versions and URL.
		return new CheckVersionResult(false,"","","");
	}

	@Override
	protected void onPostExecute(final CheckVersionResult result) {
		if (result.isHasNew()) {
			Dialog dialog = new AlertDialog.Builder(context)
			.setTitle("系统更新提示")
			.setMessage("当前版本"+result.getCurrentVersion()+",最新版本"+result.getNewVersion()+",请到Wo商店上更新！")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					download(result.getApkUrl());
				}
			})
			.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					// Declining the update continues the normal startup, and this is the only path
					// that also passes the notice resource.
					new FileAsyncTask(context,desmobile).execute(context.getString(R.string.configpath),
							context.getString(R.string.notice));
				}
			})
			.create();
			dialog.show();
		} else {
			// No update was found, or the check failed, so go straight on to the config download.
			new FileAsyncTask(context,desmobile).execute(context.getString(R.string.configpath));
		}
		super.onPostExecute(result);
	}

	/**
	 * Opens url in a browser, or the Wo store address when url is empty or lacks "http".
	 * Html.fromHtml turns entities such as "&amp;" in the plist value back into "&" before the Uri
	 * is parsed.
	 */
	private void download(String url) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_uri_browsers;
		if(!TextUtils.isEmpty(url) && url.contains("http")){
			content_uri_browsers = Uri.parse(Html.fromHtml(url).toString());
		}else{
			//跳转WO商店
			content_uri_browsers = Uri.parse(context.getString(R.string.wostore));
		}
		intent.setData(content_uri_browsers);		
		// The stock browser component is tried first. If it is absent, the catch clears the
		// component so any activity handling VIEW for the Uri can take it; a failure there is not
		// caught.
		intent.setClassName("com.android.browser",
				"com.android.browser.BrowserActivity");
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			intent.setComponent(null);
			context.startActivity(intent);
		}
		// Finishes the calling activity whichever browser opened the page.
		context.finish();
	}
	
}
