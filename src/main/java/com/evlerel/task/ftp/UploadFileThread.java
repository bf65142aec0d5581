/*
 * Writes a fixed 2 KB buffer repeatedly over the client socket until fileSize bytes are counted or
 * finished is set, recording the elapsed time in the inherited fields.
 */
package com.evlerel.task.ftp;

import android.content.Context;

import java.io.DataOutputStream;
import java.io.OutputStream;
import java.net.Socket;

public class UploadFileThread extends UploadThread{

	private static final int BUFFER_SIZE = 1024 * 2;
	
	private long fileSize = 0;
	private Context context;
	
	public UploadFileThread(Socket client,long fileSize,Context context) {
		super(client);
		this.fileSize = fileSize;
		this.context = context;
	}
	
	@Override
	public void run() {
		OutputStream outputStream = null;
		DataOutputStream out = null;
		try {
			outputStream = clientSocket.getOutputStream();
			out = new DataOutputStream(outputStream);
			long stime = System.currentTimeMillis();

			uploadSize = 0;
			// The buffer is never filled, so every write sends Java's default zero bytes.
			byte[] buf = new byte[BUFFER_SIZE];
			// Progress is counted in whole buffers, so a fileSize of 5000 takes three writes and
			// ends with uploadSize 6144.
			while(uploadSize<fileSize && !finished){
				out.write(buf, 0, BUFFER_SIZE);
				uploadSize += BUFFER_SIZE;
			}
			uploadTime = System.currentTimeMillis() - stime;
		} catch (Exception e) {
			isError = true;
			e.printStackTrace();
		}
		finally{
			if(out!=null){
				try {out.close();} catch (Exception e) {e.printStackTrace();}
			}
			if(outputStream!=null){
				try {outputStream.close();} catch (Exception e) {e.printStackTrace();}
			}
			close();
			finished = true;
		}
		
	}
	

}
