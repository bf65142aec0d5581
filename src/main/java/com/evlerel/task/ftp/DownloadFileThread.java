/*
 * Downloads one byte range of a remote file over FTP into a local file on its own thread. run logs
 * in through login, which leaves the control streams in fields, then opens either a passive or an
 * active data connection. It sends REST with the range start and RETR, and copies the incoming
 * bytes into the local file at the same offset. Progress, timing, a message and two error flags
 * live in fields that callers poll through the getters. stopDownThread and the finally block in
 * run both tear the sockets down through the two close methods.
 */
package com.evlerel.task.ftp;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.evlerel.net.SocketTool;
import com.evlerel.util.CUntil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class DownloadFileThread extends Thread{

	private static final String FILE_NAME_UNICODE = "gb2312";
	private static final int BUFFER_SIZE = 1024 * 2;
	/**
	 * Shared by all instances: each active-mode run takes the current value and then increments
	 * it, so successive active downloads listen on 4886, 4887 and so on.
	 */
	private static int bindPort = 4886;
	
	private Handler hand;
	private Context context;
	private boolean finished = false;
	/**
	 * Set when login, PASV, PORT, REST or the active-mode RETR reply fails, or when an exception
	 * is caught while isTransfer is still false.
	 */
	private boolean isDafError = false;
	private boolean isDadError = false;
	private long downloadSize = 0;//下载文件大小
	private long downloadTime = 0;
	private String message;
	/**
	 * Static and shared by all download threads: the first thread to reach the data stage flips it
	 * and bumps MultiThreadFtp.dataTransferId, and the catch block in run reads it to choose which
	 * error flag to set.
	 */
	public static Boolean isTransfer = false;
	private long curPosition;//当前下载长度
	private long startPosition;
	/**
	 * Treated as the last byte offset of the range: the copy loop writes at most endPosition -
	 * curPosition + 1 bytes per read.
	 */
	private long endPosition;
	private String remotefilename;
	private String hostname;
	private boolean method;
	private String username;
	private String password;
	private String port;
	private int readTimeout;
	private int logintimeout;
	
	private Socket socketLogin = new Socket();
	private Socket socketData;
	private ServerSocket Psocket;
	
	private InputStream is = null;
	private OutputStream os = null;
	private InputStreamReader isReader = null;
	private BufferedReader bufReader = null;
	private InputStream is1 = null;
	private BufferedInputStream bis = null;
	
	private String TAG = "DownloadFileThread";
	/**
	 * The length argument is stored as endPosition, not added to start, and curPosition begins at
	 * start, so the copy loop counts absolute file offsets.
	 */
	public DownloadFileThread(Handler hand,String remotefilename,String hostname,long start,long length,boolean method,String username,String password,String port,int logintimeout,int readTimeout,Context context) {
		this.context = context;
		
		this.hand = hand;
		
		this.remotefilename = remotefilename;
		this.hostname = hostname;
		this.startPosition = start;
		this.curPosition = start;
		this.endPosition = length;
		this.method = method;
		this.username = username;
		this.password = password;

		this.port = port;
		this.logintimeout = logintimeout;
		this.readTimeout = readTimeout;
		
		downloadSize = 0l;
		downloadTime = 0l;

		
	}
	
	
	/**
	 * Each step runs only while the control socket is still connected and open, and each closed
	 * object is nulled, so once socketLogin is null a second call, such as one from stopDownThread
	 * after run's finally block, does nothing.
	 */
	private void closeCtrlConnect(){
		if(socketLogin!=null){
			if(isCtrlConnect()&&!socketLogin.isInputShutdown()){
				try {
					socketLogin.shutdownInput();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(isCtrlConnect()&&!socketLogin.isOutputShutdown()){
				try {
					socketLogin.shutdownOutput();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(isCtrlConnect()&&bufReader!=null){
				try {
					bufReader.close();
					bufReader = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(isCtrlConnect()&&isReader!=null){
				try {
					isReader.close();
					isReader = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(isCtrlConnect()&&is!=null){
				try {
					is.close();
					is = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(isCtrlConnect()&&os!=null){
				try {
					os.close();
					os = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(isCtrlConnect()){
				try {
					socketLogin.close();
					socketLogin = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private void closeDataConnect(){
		if(socketData!=null){
			if(isDataConnect()&&!socketData.isInputShutdown()){
				try {
					socketData.shutdownInput();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(isDataConnect()&&!socketData.isOutputShutdown()){
				try {
					socketData.shutdownOutput();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(isDataConnect()&&is1!=null){
				try {
					is1.close();
					is1 = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			if(isDataConnect()&&bis!=null){
				try {
					bis.close();
					bis = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			if(isDataConnect()){
				try {
					socketData.close();
					socketData = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private boolean isCtrlConnect(){
		boolean bResult = false;
		if(socketLogin!=null&&socketLogin!=null){
			if(socketLogin.isConnected()&&!socketLogin.isClosed()){
				bResult = true;
			}
		}
		return bResult;
	}
	
	private boolean isDataConnect(){
		boolean bResult = false;
		try {
			if(socketData!=null){
				if(socketData.isConnected()&&!socketData.isClosed()){
					bResult = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bResult;
	}
	
	/**
	 * Connects with logintimeout as the connect limit and readTimeout for every later read, then
	 * needs 220, then 331 after USER, then 230 after PASS. On any other reply it stores a reason
	 * in message and returns null rather than throwing; the reader and writer fields stay set
	 * because run reuses them for all later commands.
	 */
	private Socket login() throws IOException {
		Socket socket = new Socket();
		socket.connect(new InetSocketAddress(hostname, Integer.parseInt(port)), logintimeout);
		socket.setSoTimeout(readTimeout);
		is = socket.getInputStream();
		os = socket.getOutputStream();
		isReader = new InputStreamReader(is);
		bufReader = new BufferedReader(isReader);
		String responseMsg = CUntil.readFtpReply(bufReader);;
		if(responseMsg.startsWith("220")){
			String userCmd = "USER "+username+"\r\n";
			os.write(userCmd.getBytes());
			responseMsg = CUntil.readFtpReply(bufReader);
			if(responseMsg.startsWith("331")){
				String passCmd = "PASS "+password+"\r\n";
				os.write(passCmd.getBytes());
				responseMsg = CUntil.readFtpReply(bufReader);
				if(!responseMsg.startsWith("230")){//登陆不成功，回复错误信息
					message = "用户名或密码错误，登录失败";
					socket = null;
				}
			}else{
				message = "用户名错误";
				socket = null;
			}
		}else{
			message = "建立服务器连接失败";
			socket = null;
		}
		return socket;
	}
	
	public long getDownloadSize() {
		return downloadSize;
	}


	public long getDownloadTime() {
		return downloadTime;
	}

	public boolean isDadError() {
		return isDadError;
	}


	public boolean isDafError() {
		return isDafError;
	}

	public boolean isFinished() {
		return finished;
	}
	
	@Override
	public void run() {

		
		byte[] buffer = new byte[BUFFER_SIZE];
		try {
			// A thrown exception and a null return are both handled as a login failure.
			socketLogin = login();
		} catch (Exception e) {
			isDafError = true;
			finished = true;
			return;
		}
		if(socketLogin==null){
				isDafError = true;
				finished = true;
				return;
		}else{
			try {
				// method true selects passive mode, where this side connects to a port the server
				// announces; false selects active mode, where the server connects back to a port
				// opened here.
				if(method){//被动模式
					//进入被动模式
					String pasvCmd = "PASV\r\n";
					os.write(pasvCmd.getBytes());
					String responseMsg = CUntil.readFtpReply(bufReader);
					
					if(responseMsg.startsWith("227")){
						message = "采用被动模式";
					}else{
						message = "该服务器不支持被动模式";
						isDafError = true;
						finished = true;
						return;
					}
					
					// 数据端口 = 倒数第二个数字*256 + 最后一个数字
					String p2orq2 = responseMsg.substring(responseMsg.lastIndexOf(",")+1, responseMsg.lastIndexOf(")"));
					// With a reply ending in (h1,h2,h3,h4,19,137), the text after the last comma
					// up to ')' gives 137, the number before that comma gives 19, and p =
					// 19*256+137 = 5001; the host part of the reply is not used, since the data
					// socket goes to hostname.
					String head = responseMsg.substring(0, responseMsg.lastIndexOf(","));
					String p1orq1 = head.substring(head.lastIndexOf(",")+1, head.length());
					int p = Integer.parseInt(p1orq1)*256+Integer.parseInt(p2orq2);

					// REST is sent before RETR so the server starts the transfer at startPosition;
					// any reply other than 350 aborts the run.
					String restCmd = "REST "+startPosition+"\r\n";
					os.write(restCmd.getBytes());
					responseMsg = CUntil.readFtpReply(bufReader);
					Log.e("curPosition","2");
					if(!responseMsg.startsWith("350")){
						message = remotefilename+"服务器不支持断点续传";
						isDafError = true;
						finished = true;
						return;
					}
					
					// Only the first thread to get here bumps the shared transfer id; later
					// threads find isTransfer already true.
					synchronized (isTransfer) {
						if(!isTransfer){
							MultiThreadFtp.dataTransferId++;
							isTransfer = true;
						}
					}
					
					Log.d("curPosition", "1");
					InetSocketAddress isocketAdress = new InetSocketAddress(hostname, p);
					socketData = new Socket();
					socketData.connect(isocketAdress,readTimeout);
					socketData.setSoTimeout(readTimeout);
					
					
					String typeCmd = "TYPE I\r\n";
					// Commands carrying the file name are encoded as gb2312, while USER, PASS,
					// PASV and REST use the platform default charset.
					os.write(typeCmd.getBytes(FILE_NAME_UNICODE));
					responseMsg = CUntil.readFtpReply(bufReader);
					if(!responseMsg.startsWith("200")){
						message = "设置二进制传输失败";
						isDadError = true;
						finished = true;
						return;
					}
					
					
					String retrCmd = "RETR "+remotefilename+"\r\n";
					os.write(retrCmd.getBytes(FILE_NAME_UNICODE));
					
					responseMsg = CUntil.readFtpReply(bufReader);
					
					// Only a 550 reply stops the run here; any other reply falls through to
					// reading the data socket.
					if(responseMsg.startsWith("550")){
						message = remotefilename+"文件未找到";
						isDadError = true;
						finished = true;
						return;
					}
					message = "开始下载文件!";
					
					is1 = socketData.getInputStream();
					bis = new BufferedInputStream(is1);
					File path = new File("/mnt/sdcard/BRAVILOR/VIKI/FILE/");
					if(!path.exists()){
						path.mkdirs();
					}
					// The local file is opened read-write without truncation and each thread seeks
					// to its own startPosition, so several ranges can land in the same file.
					RandomAccessFile fos = new RandomAccessFile(new File("/mnt/sdcard/BRAVILOR/VIKI/FILE/"+"2"+".rar"), "rw");
					fos.seek(startPosition);
					long stime = System.currentTimeMillis();
					int length = -1;
					Log.e("curPosition",curPosition+"  111  "+endPosition+"");
					while(curPosition<endPosition){
						Log.e("curPosition",curPosition+"  "+endPosition+"");
						if(MultiThreadFtp.isExeTimeCome){
							break;
						}
						length = bis.read(buffer,0,BUFFER_SIZE);
						Log.e("curPosition",length+"");
						if(length != -1){
							// Only bytes inside the range are written: with curPosition 1000,
							// endPosition 1999 and a 2048-byte read, min(2048, 1000) writes 1000
							// bytes.
							fos.write(buffer, 0, (int) Math.min(length, endPosition - curPosition + 1));
						}
						if(length == -1){
							break;
						}
						curPosition += length;
						
						// After an overshoot the counted length is cut back to the bytes written:
						// continuing the example, curPosition becomes 3048, so length = 2048 -
						// 1049 + 1 = 1000.
						if(curPosition>endPosition){
							length = (int) (length-(curPosition-endPosition));
							length += 1;
							downloadSize += length;
						}else{
							downloadSize += length;
						}
					}
					
					// downloadTime covers only the copy loop, not login or connection setup.
					downloadTime = System.currentTimeMillis() - stime;
					finished =true;
				}else{//主动模式
					
					// PORT encodes this port as high and low bytes, so 4886 is sent as 19,22
					// (19*256+22).
					int port = bindPort++;
					InetAddress localIP = new SocketTool(context).getLocalIpAddress();
					os = socketLogin.getOutputStream();
					is = socketLogin.getInputStream();
					Psocket = new ServerSocket();
					Psocket.bind(new InetSocketAddress(localIP,port));
					// Applies readTimeout to accept, so the wait for the server to connect back is
					// bounded.
					Psocket.setSoTimeout(readTimeout);
					String portCmd = "PORT "+localIP.getHostAddress().toString().replace(".", ",")+","+port/256+","+port%256+"\r\n";
					os.write(portCmd.getBytes());
					String responseMsg = CUntil.readFtpReply(bufReader);
					if(!responseMsg.startsWith("200")){
						isDafError = true;
						finished = true;
						return;
					}
					
					String restCmd = "REST "+startPosition+"\r\n";
					os.write(restCmd.getBytes());
					responseMsg = CUntil.readFtpReply(bufReader);
					if(!responseMsg.startsWith("350")){
						message = remotefilename+"服务器不支持断点续传";
						isDafError = true;
						finished = true;
						return;
					}
					
					String retrCmd = "RETR "+remotefilename+"\r\n";
					os.write(retrCmd.getBytes(FILE_NAME_UNICODE));
					
					responseMsg = CUntil.readFtpReply(bufReader);
					
					// Active mode needs a 150 reply before accepting the server's connection;
					// anything else ends the run as a data connection failure.
					if(responseMsg.startsWith("150")){
	
						synchronized (isTransfer) {
							if(!isTransfer){
								MultiThreadFtp.dataTransferId++;
								isTransfer = true;
							}
						}
						
						socketData = Psocket.accept();
						socketData.setSoTimeout(readTimeout);
						
						
						is1 = socketData.getInputStream();
						bis = new BufferedInputStream(is1);
						
						
						RandomAccessFile fos = new RandomAccessFile(new File("/mnt/sdcard/BRAVILOR/VIKI/FILE/"+"2"+".rar"), "rw");
						fos.seek(startPosition);
						message = "开始下载文件!";
						
						long stime = System.currentTimeMillis();
						int length = -1;
						while(curPosition<endPosition && !MultiThreadFtp.isExeTimeCome){
							length = bis.read(buffer,0,BUFFER_SIZE);
							if(length != -1){
								fos.write(buffer, 0, (int) Math.min(length, endPosition - curPosition + 1));
							}
							if(length == -1){
								break;
							}
							curPosition += length;
							if(curPosition>endPosition){
								length = (int) (length-(curPosition-endPosition));
								length += 1;
								downloadSize += length;
							}else{
								downloadSize += length;
							}
						}
						
						downloadTime = System.currentTimeMillis() - stime;
						finished =true;
					}else{
						message = "数据连接失败";
						isDafError = true;
						finished = true;
						return;
					}
				}
			} catch (Exception e) {
				// Exceptions are sorted by stage: once any thread has started a transfer the
				// failure counts as isDadError, otherwise as isDafError.
				synchronized (isTransfer) {
					if(isTransfer){
						isDadError = true;
					}else{
						isDafError = true;
					}
				}
			}finally{
				// Runs on every exit after a successful login, including the early returns, so
				// both connections are released and finished is set.
				finished =true;
				closeCtrlConnect();
				closeDataConnect();
			}
		}
	}
	
	
	/**
	 * Meant to be called from another thread: it marks the download finished and failed, and
	 * closing the sockets makes a blocking read in run throw, which ends the copy loop through the
	 * catch block.
	 */
	public void stopDownThread(){
		finished = true;
		isDadError = true;
		isDafError = true;
	
		closeCtrlConnect();
		closeDataConnect();
	}

}
