/*
 * Reads server settings from a local UTF-8 XML file into a ServerInfoBean, and separately fetches
 * the app's runtime configuration over HTTP into the current SyncLog. Constructing a ServerReader
 * parses the file at once: the SAX parser calls startElement, characters and endElement on this
 * handler, and the finished bean is read with getSerInfo. startElement clears the shared text
 * buffer, characters collects text, and endElement copies it into the bean field named by the
 * closing tag. The static readserverconfig path loads the SyncLog, copies the HTTP fields only
 * when the status matches, and then always saves the log and broadcasts a config change.
 */
package com.evlerel.util;

import android.content.Context;
import android.util.Log;

import com.evlerel.bean.ServerInfoBean;
import com.evlerel.task.call.PhoneUtils;
import com.evlerel.viki.httpapi.HttpApiV1;
import com.evlerel.viki.httpapi.HttpDeplaoy;
import com.evlerel.viki.manager.BroadCastManager;
import com.evlerel.viki.manager.SyncLogManager;
import com.evlerel.viki.service.data.SyncLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ServerReader extends DefaultHandler{

	/**
	 * A new bean is made at each svrinfo start tag, so after parsing this holds the last svrinfo
	 * block, or null if none was read.
	 */
	private ServerInfoBean serInfo;
	private String cn_name;
	private String code_id;
	private static Map<String,String> map;
	private static SyncLog syncLog;
	/**
	 * Text collected since the most recent start tag, rebuilt from sb on every characters call.
	 */
	private String content;
	/**
	 * Static, so every ServerReader instance shares this one buffer; startElement empties it
	 * before each element.
	 */
	private static StringBuilder sb =new StringBuilder();
	/**
	 * Parsing runs inside the constructor, so getSerInfo is ready as soon as the object exists; a
	 * failed parse is only printed.
	 */
	public ServerReader(File file){
		reader(file.getAbsolutePath());
	}

	public static void readserverconfig(Context context,String phoneNum,int ret,String xml_name) {

		syncLog=SyncLogManager.getInstance(context).LoadCurrentConfig(PhoneUtils.getVikiVersion(context));
		//获取配置信息接口
		HttpDeplaoy configParams = HttpApiV1.getConfigParams(context,phoneNum,xml_name);
		int ret2 = configParams.status;
		// Each flag is true only for the value 1; for example allowed = 0 or 2 both give false.
		Boolean serverpower=(configParams.allowed==1)?true:false;
		Boolean appinfopower=(configParams.app_data==1)?true:false;
		Boolean logisupload=(configParams.everyday_upload==1)?true:false;
		Log.d("tag", "-----;';';';'peizhi"+configParams.status);
		PhoneUtils.saveTraceToFile("readserverconfig ret:"+ret2, context);
		// Only this exact status copies the server values; any other status leaves the values
		// loaded from SyncLogManager unchanged.
		if(ret2==0x100110A0){
			Log.d("tag", ".,.,.,.,.,.,.,.,.,.peizhi"+configParams.status);
			PhoneUtils.saveTraceToFile("获取配置文件成功cs:"+configParams.cs_24hour+"ps"+configParams.ps_24hour+"setAppinfoPower  "+appinfopower+"setServerpower  "+serverpower+"setIslogupload  "+logisupload, context);
			syncLog.setSyncTime(PhoneUtils.GetCurrentDay());
			syncLog.setServerpower(serverpower);
			syncLog.setCsValue(configParams.cs_24hour);
			syncLog.setPsValue(configParams.ps_24hour);
			syncLog.setAppinfoPower(appinfopower);
			syncLog.setLogidletime(configParams.idle_interval);
			syncLog.setLogcstime(configParams.cs_interval);
			syncLog.setLogpstime(configParams.ps_interval);
			syncLog.setRateskip(configParams.interval);
			syncLog.setRatekeep(configParams.unit);
			syncLog.setGsmweektime(configParams.weak_cover_2g_last);
			syncLog.setWcdmaweektime(configParams.weak_cover_3g_last);
			syncLog.setLteweektime(configParams.weak_cover_4g_last);
			syncLog.setGsmoffnetvalue(configParams.offline_2g);
			syncLog.setWcdmaoffnetvalue(configParams.offline_3g);
			syncLog.setLteoffnetvalue(configParams.offline_4g);
			syncLog.setOffnettime(configParams.offline_dedicated);
			syncLog.setGsmweekvalue(configParams.weak_cover_2g);
			syncLog.setWcdmaweekvalue(configParams.weak_cover_3g);
			syncLog.setLteweekvalue(configParams.weak_cover_4g);
			syncLog.setIslogupload(logisupload);
			syncLog.setLogmaxsize(configParams.file_size);
		}
		else{
			Log.d("tag","获取配置文件失败");
			PhoneUtils.saveTraceToFile("获取配置文件失败", context);
		}
		// This runs on both branches, so a failed request still stamps today's sync time, saves
		// the log and notifies listeners.
		syncLog.setSyncTime(PhoneUtils.GetCurrentDay());
		SyncLogManager.getInstance(context).SaveSyncLog(syncLog);
		BroadCastManager.SentConfigChanged(context);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		content = sb.append(ch, start, length).toString();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Field tags must close inside an svrinfo element, because serInfo is created only at the
		// svrinfo start tag.
		if(qName.equals("ipaddr")){
			serInfo.setIpaddr(content);
		} else if(qName.equals("port")){
			serInfo.setPort(content);
		} else if(qName.equals("account")){
			serInfo.setAccount(content);
		} else if(qName.equals("password")){
			serInfo.setPassword(content);
		} else if(qName.equals("svctype")){
			serInfo.setSvctype(content);
		} else if(qName.equals("svrinfo")){
			this.setSerInfo(serInfo);
		}
	}

	public ServerInfoBean getSerInfo() {
		return serInfo;
	}
	
	//读取本地文件
	public void reader(String path) {
		InputStream fis = null;
		InputStreamReader isr = null;

		try {
			fis = new FileInputStream(path); //利用输入流读入xml文件
			isr = new InputStreamReader(fis, "UTF-8");   //指定编码格式
			InputSource iSource = new InputSource(isr); //InputSource对象使SAX能处理不同封装类型的xml数据
			SAXParserFactory factory = SAXParserFactory.newInstance(); //创建SAX解析对象
			// 不解析外部实体
			try {
				// A parser that does not support these features throws here; the error is ignored
				// and parsing goes on with its defaults.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
			}
			SAXParser parser = factory.newSAXParser();
			parser.parse(iSource, this);  //解析入口
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The reader is closed before the stream it wraps, and each close has its own catch so
			// one failure does not skip the other.
			if (isr != null) {
				try {
					isr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void setSerInfo(ServerInfoBean serInfo) {
		this.serInfo = serInfo;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Clearing at every start tag means a leaf element's content holds only its own text, e.g.
		// "<port>8080</port>" yields "8080".
		sb.setLength(0);
		content = "";
		if(qName.equals("svrinfo")){
			serInfo = new ServerInfoBean();
		}
	}

}
