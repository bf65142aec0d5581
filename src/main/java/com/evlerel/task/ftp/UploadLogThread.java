/*
 * Sends the part of a local log file beyond remoteSize bytes over the client socket, then an end
 * message built by JniLog.setUploadEnd, and finally closes the streams, the file and the socket.
 */
package com.evlerel.task.ftp;

import com.evlerel.task.log.JniLog;

import java.io.DataOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.Socket;

public class UploadLogThread  extends UploadThread{

	private static final int BUFFER_SIZE = 1024 * 2;
	private long remoteSize = 0;
	private File file = null;
	
	
	public UploadLogThread(Socket client,File uploadFile,long remoteSize) {
		super(client);
		file = uploadFile;
		this.remoteSize = remoteSize;
	}


	@Override
	public void run() {
		OutputStream outputStream = null;
		DataOutputStream out = null;
		RandomAccessFile raf = null;
		try {
			outputStream = clientSocket.getOutputStream();
			out = new DataOutputStream(outputStream);

			raf = new RandomAccessFile(file.getPath(),"r");
			// 上次已传输的log文件长度
			long remoteLength = remoteSize;
			// 从已传输的位置继续
			raf.seek(remoteLength);

			uploadSize = 0;
			int num = 0;
			long stime = System.currentTimeMillis();
			byte[] buf = new byte[BUFFER_SIZE];
			while ((num = raf.read(buf)) != -1) {
				
				out.write(buf, 0, num);
				out.flush();
				uploadSize += num;
			}
			uploadTime = System.currentTimeMillis() - stime;

			// 发送上传结束协议
			byte[] uploadEndProtocol = new byte[BUFFER_SIZE];
			// setUploadEnd fills the buffer and returns how many of its bytes to send.
			num = JniLog.setUploadEnd(uploadEndProtocol);
			out.write(uploadEndProtocol, 0, num);
			// Keeps the connection open for three seconds after the end message before the finally
			// block closes it.
			Thread.sleep(3*1000);
			
		} catch (Exception e) {
			isError = true;
			e.printStackTrace();
		}
		finally{
			if(outputStream!=null){
				try {outputStream.close();} catch (Exception e) {e.printStackTrace();}
			}
			
			if(out!=null){
				try {out.close();} catch (Exception e) {e.printStackTrace();}
			}
			if(raf!=null){
				try {raf.close();} catch (Exception e) {e.printStackTrace();}
			}
			close();
			finished = true;
		}
		
	}
	
}
