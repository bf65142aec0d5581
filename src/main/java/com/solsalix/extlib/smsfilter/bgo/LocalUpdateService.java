/*
 * Runs on an IntentService worker thread, fired by the repeating alarm that SFService registers,
 * and brings the black list, white list and rule library up to the server's versions.
 * onHandleIntent asks LocalUpdateRequest for the latest three version numbers and compares each
 * one with the version stored in FSPreferences. Only a higher server number calls that data's
 * update method, which sends the stored version with its own request. Each successful update saves
 * the data, broadcasts the engine-update action so IPCReceiver reloads it, and only then stores
 * the new version, so a run that fails earlier leaves the old version in place and the next run
 * retries.
 */
package com.solsalix.extlib.smsfilter.bgo;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.solsalix.extlib.smsfilter.data.DefalutBlackData;
import com.solsalix.extlib.smsfilter.data.DefaultWhiteData;
import com.solsalix.extlib.smsfilter.data.FSPreferences;
import com.solsalix.extlib.smsfilter.entity.AttributionBean;
import com.solsalix.extlib.smsfilter.entity.BlackAndWhiteBean;
import com.solsalix.extlib.smsfilter.entity.CheckAndUpdateBean;
import com.solsalix.extlib.smsfilter.net.LocalUpdateRequest;
import com.solsalix.extlib.smsfilter.net.UpdateBlackRequest;
import com.solsalix.extlib.smsfilter.net.UpdateRulesRequest;
import com.solsalix.extlib.smsfilter.net.UpdateWhiteRequest;
import com.solsalix.extlib.smsfilter.util.SmsFilterLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * 本地数据更新服务
 * 更新的对象是：黑名单、白名单和短信拦截规则库
 *
 */
public class LocalUpdateService extends IntentService {

    /**
     * Created in onCreate, which runs before onHandleIntent, so every update method can read and
     * write versions through it.
     */
    private FSPreferences mFsConfig;
    
    public LocalUpdateService() {
        super("LocalUpdateService");
        if(SmsFilterLog.DEBUG){
            SmsFilterLog.debugLog("LocalUpdateService started");
        }
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        mFsConfig = new FSPreferences(getApplicationContext());
    }
    
    
    @Override
    protected void onHandleIntent(Intent intent) {
        // An exception thrown out of updateRule ends the run here, while updateBlack and
        // updateWhite catch their own; versions already stored stay stored.
        try {
            LocalUpdateRequest request = new LocalUpdateRequest(getApplicationContext());
            CheckAndUpdateBean bean = request.toCheckUpdate();
            if(bean != null){
                // Error 0 means success; any other value skips all three checks for this run.
                if(bean.getError() == 0){
                    if(SmsFilterLog.DEBUG){
                        SmsFilterLog.debugLog("LocalUpdateService LocalUpdate back bean:"+bean);
                    }
                    CheckAndUpdateBean.DataVersion dv = bean.getData();
                    if(dv != null){
                        //黑名单版本号
                        int oldBlackVer = mFsConfig.getBlackVerison();
                        int blackVer = dv.getBlackversion();
                        // The test is strictly greater, so an equal or lower server version does
                        // nothing; for example, stored 3 and server 5 calls updateBlack(3).
                        if(blackVer > oldBlackVer){
                            if(SmsFilterLog.DEBUG){
                                SmsFilterLog.debugLog("LocalUpdateService update black list now");
                            }
                            updateBlack(oldBlackVer);
                        }
                        //白名单版本号
                        int oldWhiteVer = mFsConfig.getWhiteVerison();
                        int whiteVer = dv.getWhiteversion();
                        if(whiteVer > oldWhiteVer){
                            if(SmsFilterLog.DEBUG){
                                SmsFilterLog.debugLog("LocalUpdateService update white list now");
                            }
                            updateWhite(oldWhiteVer);
                        }
                        //拦截规则库版本号
                        int oldRuleVer = mFsConfig.getRuleVerison();
                        int ruleVer = dv.getRuleversion();
                        if(ruleVer > oldRuleVer){
                            if(SmsFilterLog.DEBUG){
                                SmsFilterLog.debugLog("LocalUpdateService update rule now");
                            }
                            updateRule(oldRuleVer);
                        }
                        
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    @Override
    public void onDestroy() {
    	if(SmsFilterLog.DEBUG){
    		SmsFilterLog.debugLog("LocalUpdateService onDestroy");
    	}
        super.onDestroy();
    }

    /**
     * Downloads the rule file named in the response, puts it in place as db.enc and stores the
     * version from the response info, not the number from the earlier version check.
     */
    private void updateRule(int oldVersion) {
        UpdateRulesRequest request = new UpdateRulesRequest(getApplicationContext());
        AttributionBean bean = request.toCheckUpdate(oldVersion);
        if(bean != null){
            if(bean.getError() == 0){
                if(SmsFilterLog.DEBUG){
                    SmsFilterLog.debugLog("LocalUpdateService UpdateRulesRequest back bean:"+bean);
                }
                AttributionBean.Infomation info = bean.getData();
                if(info != null){
                    String url = info.getUrl();
                    if(!TextUtils.isEmpty(url)){
                        //下载规则库
                        boolean result = this.downloadFile(url, "temp.enc");
                        if(result){
                        	if(SmsFilterLog.DEBUG){
                        		SmsFilterLog.debugLog("规则库下载成功");
                        	}
                            //覆盖db.enc文件
                            String fileroot = getApplicationContext().getFilesDir().getAbsolutePath();
                            String frompath = fileroot + "/" + "temp.enc";
                            String topath = fileroot + "/" + "db.enc";
                            File oldf = new File(topath);
                            // db.enc is deleted first so that temp.enc can be renamed onto its
                            // name.
                            oldf.delete();
                            File f = new File(frompath);
                            f.renameTo(oldf);

                            //通知过滤引擎重新加载新的规则库
                            sendUpdate("urule");
                            //重新设置规则库版本号
                            mFsConfig.setRuleVerison(info.getVersion());
                        }
                    }
                }
            }
        }
    }

    private void updateWhite(int oldVersion){
        try {
            UpdateWhiteRequest request = new UpdateWhiteRequest(getApplicationContext());
            BlackAndWhiteBean bean = request.toCheckUpdate(oldVersion);
            if(bean != null){
                if(bean.getError() == 0){
                    if(SmsFilterLog.DEBUG){
                        SmsFilterLog.debugLog("LocalUpdateService UpdateBlackRequest back bean:"+bean);
                    }
                    BlackAndWhiteBean.DataSource ds = bean.getData();
                    if(ds != null){
                        ArrayList<BlackAndWhiteBean.DataSource.Item> items = ds.getItems();
                        // An empty or missing item list leaves the stored version unchanged, so
                        // the same update is requested again on the next run.
                        if(items != null && items.size()>0){
                            //处理黑白名单数据
                            DefaultWhiteData bata = new DefaultWhiteData();
                            bata.dealWhiteMingDans(getApplicationContext(),items);
                            //通知数据有更新
                            sendUpdate("uwhite");
                            //重新设置白名单版本号
                            mFsConfig.setWhiteVerison(ds.getVersion());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void updateBlack(int oldVersion) {
       
        try {
            UpdateBlackRequest request = new UpdateBlackRequest(getApplicationContext());
            BlackAndWhiteBean bean = request.toCheckUpdate(oldVersion);
            if(bean != null){
                if(bean.getError() == 0){
                    if(SmsFilterLog.DEBUG){
                        SmsFilterLog.debugLog("LocalUpdateService UpdateBlackRequest back bean:"+bean);
                    }
                    BlackAndWhiteBean.DataSource ds = bean.getData();
                    if(ds != null){
                        ArrayList<BlackAndWhiteBean.DataSource.Item> items = ds.getItems();
                        // Same flow as updateWhite, applied to the black list data and version.
                        if(items != null && items.size()>0){
                            //处理黑白名单数据
                            DefalutBlackData bata = new DefalutBlackData();
                            bata.dealBlackMingDans(getApplicationContext(),items);
                            //通知数据有更新
                            sendUpdate("ublack");
                            //重新设置黑名单版本号
                            mFsConfig.setBlackVerison(ds.getVersion());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    
	/**
     * 下载文件
     * 
     * @param urlstr
     *            文件完整的url路径
     * @return 文件下载成功或失败
     */
    public boolean downloadFile(String urlstr,String path) {
		// Returns false when Content-Length is zero or less, or when any exception occurs; it
		// returns true only after the whole stream has been copied to the file.
		try {
			if (SmsFilterLog.DEBUG) {
				SmsFilterLog.debugLog("downloadFile url=" + urlstr);
			}
			// 构造URL
			URL url = new URL(urlstr);
			// 打开连接
			URLConnection con = url.openConnection();
			// Waits 10,000 ms to connect and 60,000 ms between reads before the call throws and
			// the method returns false.
			con.setConnectTimeout(10000);
			con.setReadTimeout(60 * 1000);
			con.connect();
			if (con != null) {
				int conLength = con.getContentLength();
				if (SmsFilterLog.DEBUG) {
					SmsFilterLog.debugLog("downloadFile conLength=" + conLength);
				}
				// An unknown length, reported as -1, counts as failure the same as an empty body.
				if (conLength <= 0) {
					if (SmsFilterLog.DEBUG) {
						SmsFilterLog.debugLog("downloadFile conLength=0, so return...");
					}
					return false;
				}
				InputStream instream = con.getInputStream();
				BufferedInputStream classInstream = new BufferedInputStream(
						instream);
				// openFileOutput writes into the app's private files directory, the same directory
				// updateRule builds its paths from, and replaces any existing file with that name.
				FileOutputStream classOutstream = this.getApplicationContext().openFileOutput(path, Context.MODE_PRIVATE);
				if ((classInstream != null) && (classOutstream != null)) {
					byte[] buffer = new byte[4096];
					int readLength = 0;
					// Copies 4096 bytes at a time until read returns -1; the byte count is not
					// compared with conLength.
					while (true) {
						readLength = classInstream.read(buffer);
						if (readLength == -1) {
							break;
						}
						classOutstream.write(buffer, 0, readLength);
					}
					classInstream.close();
					classOutstream.flush();
					classOutstream.close();
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        return false;
    }
    
    /**
     * 发送广播通知变更
     */
    private void sendUpdate(String extra) {
        // Every update type uses this one action and the key "ublack"; only the value tells
        // IPCReceiver which data changed.
        Intent i = new Intent("com.solsalix.extlib.smsfilter.update.engine");
        i.putExtra("ublack", extra);
        sendBroadcast(i);
    }
}
