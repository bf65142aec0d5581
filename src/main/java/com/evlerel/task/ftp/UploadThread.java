/*
 * Base thread that holds a client socket and the progress fields its subclasses update in run;
 * callers poll the getters, and close releases the socket.
 */
package com.evlerel.task.ftp;

import java.io.IOException;
import java.net.Socket;

public class UploadThread extends Thread{

	protected Socket clientSocket;
	
	protected boolean finished = false;
	protected boolean isError = false;
	protected long uploadSize = 0;
	protected long uploadTime = 0;

	public UploadThread(Socket client) {
		clientSocket = client;
	}
	
	/**
	 * Nulls the field after closing, so a repeated call does nothing.
	 */
	public void close() {
		if (clientSocket != null) {
			try {
				clientSocket.close();
				clientSocket = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public long getUploadSize() {
		return uploadSize;
	}

	public long getUploadTime() {
		return uploadTime;
	}

	public boolean isError() {
		return isError;
	}

	public boolean isFinished() {
		return finished;
	}
	
	
}
