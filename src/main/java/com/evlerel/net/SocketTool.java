/*
 * Finds the device's local IPv4 address for the active link and opens client sockets with connect
 * and read timeouts. getLocalIpAddress first asks isWiFiActive which link is up, then picks an
 * address from an interface whose name fits that link. socketConnect parses the port, connects and
 * sets the read timeout, and reports the outcome as a boolean instead of throwing. Both paths
 * write trace lines through PhoneUtils using the shared Context.
 */
package com.evlerel.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.evlerel.task.call.PhoneUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Enumeration;

public class SocketTool {
	
	/**
	 * Both isWiFiActive and getLocalIpAddress dereference this, so the object must be built with
	 * the Context constructor before either is called.
	 */
	private Context context;
	
	public SocketTool(){
		
	}
	
	public SocketTool(Context context){
		this.context = context;
	}
	
	/**
	 * Returns the first matching address in enumeration order, so with two wlan addresses the
	 * earlier one wins. Returns null when no interface matches or when listing the interfaces
	 * throws.
	 */
	public InetAddress getLocalIpAddress() {  
		boolean bWifiActive = isWiFiActive(); 
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
            	NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                	InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                    	if(bWifiActive){
                    		// WiFi: only accept WLAN / Ethernet interfaces
                    		if(intf.getName().contains("wlan") || intf.getName().contains("eth"))
                    		{
                    			return inetAddress;
                    		}
                    	}
                    	else{
                    		// Mobile data: only accept modem interfaces
	                        if(intf.getName().contains("rmnet") || intf.getName().contains("ccmni") || intf.getName().contains("ccinet"))
	                        {
	                            return inetAddress;
	                        }
	                        // On the mobile path, every non-loopback IPv4 address on a non-modem
	                        // interface gets one trace line before the search moves on.
	                        PhoneUtils.saveTraceToFile("getname:"+intf.getName()+" inetAddress"+inetAddress.toString()+" intf "+intf.toString(), context);
                    	}
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("WifiPreference IpAddress", ex.toString());
            PhoneUtils.saveTraceToFile("WifiPreference IpAddress" + ex.toString(), context);
        }
        return null;
    }
	
	public boolean isWiFiActive() {  
   	    ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
   	    if (connectivity != null) {  
   	        NetworkInfo[] info = connectivity.getAllNetworkInfo();  
   	        if (info != null) {  
   	            for (int i = 0; i < info.length; i++) {  
   	                if (info[i].getTypeName().equals("WIFI") && info[i].isConnected()) {  
   	                    return true;  
   	                }  
   	            }  
   	        }  
   	    }  
   	    return false;  
   	  } 
	
	/**
	 * Returns true only when both connect and setSoTimeout succeed. Any failure returns false,
	 * including a non-numeric strPort, which throws NumberFormatException.
	 */
	public boolean socketConnect(Socket socket, String strIP, String strPort, int connectTime, int readTime){
		
		boolean flag = false;
		try{
			InetSocketAddress socketAddress = new InetSocketAddress(strIP,Integer.parseInt(strPort));
            socket.connect(socketAddress,connectTime);
            socket.setSoTimeout(readTime);
            flag = true;
		}catch (SocketTimeoutException e) {
            e.printStackTrace();
            // The socket's connected state is what tells a connect timeout apart from a read
            // timeout here.
            if(socket.isClosed() || !socket.isConnected()){
            	PhoneUtils.saveTraceToFile("socketConnect连接超时", context);
            	System.out.println("连接超时");
            }
            else{
            	System.out.println("读取数据超时!");
            	PhoneUtils.saveTraceToFile("socketConnect读取数据超时!", context);
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
	}

}
