/*
 * Client networking helpers. One finds the device's first non-loopback address across all
 * interfaces. The other connects a caller-supplied socket with a timeout and reports the outcome
 * as a boolean instead of throwing.
 */
package com.evlerel.task.net;

import android.util.Log;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Enumeration;

public class SocketTool {
	
	public static InetAddress getLocalIpAddress() { 
	 try
	 { 
	  // Addresses are scanned in enumeration order and the first non-loopback one is returned,
	  // which may be IPv6; null comes back when none is found or the interfaces cannot be listed.
	  for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
	   en.hasMoreElements();)
	  { 
	   NetworkInterface theInterface = en.nextElement(); 
	   for (Enumeration<InetAddress> addresses = 
	    theInterface.getInetAddresses(); addresses.hasMoreElements();)
	   { 
	    InetAddress ip = addresses.nextElement();
	    if (!ip.isLoopbackAddress())
	    { 
	     return ip;
	    } 
	   } 
	  } 
	 } 
	 catch (SocketException ex) 
	 { 
	  Log.e("WifiPreference IpAddress", ex.toString()); 
	 } 
	 return null; 
	} 

	
	public boolean socketConnect(Socket socket,String serverAdd,String port,String connTimeOut)
	{
		
		boolean flag=false;
		
		try{
						
		        InetSocketAddress isa=new InetSocketAddress(serverAdd, Integer.parseInt(port));		        
		        // The timeout is text in seconds, so "5" becomes 5000 ms. A non-numeric port or
		        // timeout lands in the generic catch and yields false.
		        socket.connect(isa, Integer.parseInt(connTimeOut)*1000);
		        // The 30 s read timeout is set only after a successful connect.
		        socket.setSoTimeout(30*1000);
		        flag=true;
	
		}catch (SocketTimeoutException e) {
				e.printStackTrace();
				if(!socket.isClosed() && socket.isConnected()){
					System.out.println("读取数据超时!");
				}else{
					System.out.println("连接超时");
				}
		}catch(Exception e){
			e.printStackTrace();
		}
		return flag;
	}

}
