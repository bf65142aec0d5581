/*
 * Runs one shell ping against a host, parses its output for the payload size and reply time, and
 * reports the result. exePing records a request through UntilLogManager.setDREQ, then reads the
 * process output line by line into content, strArr, nBytesUL and vikiApplication.pingDelay. It
 * then records a completion through setDCOMP with the delay in whole milliseconds. Every run ends
 * by sending message 5 to the Handler given to the constructor and by releasing the process and
 * its streams; closeStream does the same release and can be called on its own.
 */
package com.evlerel.viki;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.evlerel.task.call.PhoneUtils;
import com.evlerel.util.CUntil;
import com.evlerel.viki.manager.UntilLogManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TaskPing {

	/**
	 * Fields of the last parsed reply line, taken after its colon and split on spaces; index 2
	 * holds the time field, and getContent returns this array.
	 */
	public String[] content;

	/**
	 * Pieces of the last output line that had a comma but no usable colon, such as ping's summary
	 * line.
	 */
	public String[] strArr;

	/**
	 * Static, so every instance shares it: exePing sets it true at the start and false once it
	 * ends without the timeout return.
	 */
	public  static boolean flag=true;

	private static final String TAG = "TaskPing";
	
	private Handler hand;

	private Context myContext;
	private String message;
	private InputStream localInputStream = null;
	private InputStreamReader localInputStreamReader = null;
	private BufferedReader localBufferedReader = null;
	Process localProcess = null;
	/**
	 * dataConnId and dataTransferId are per-instance counters that rise by one per exePing;
	 * setDREQ and setDCOMP get the same dataTransferId, so both records of one ping match.
	 */
	private int dataConnId = 0;
	private int dataTransferId = 0;

	/**
	 * Byte count from the first word of the last reply line; it stays 0 when no reply line is
	 * seen.
	 */
	private int nBytesUL = 0;

	public TaskPing(Handler hand, Context context) {
		this.hand = hand;
		myContext = context;
	}
	/**
	 * 关闭输入流并销毁 ping 进程
	 */

	public void closeStream() {
		// Closes the reader chain from the outermost wrapper inward, then destroys the process;
		// each step has its own try, so one failed close does not skip the rest, and nulling the
		// fields makes the later cleanup in exePing skip them.
		try {
			if (localBufferedReader != null) {
				localBufferedReader.close();
				localBufferedReader = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			if (localInputStreamReader != null) {
				localInputStreamReader.close();
				localInputStreamReader = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			if (localInputStream != null) {
				localInputStream.close();
				localInputStream = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			if (localProcess != null) {
				localProcess.destroy();
				localProcess = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @param IPString ping的IP地址
	 * @param packetSize ping的包大小
	 **/
	public void exePing(String IPString, int packetSize){
		// Counts every line read, blank ones included; zero means ping printed nothing, and the
		// run is logged as a timeout.
		int intCount = 0;
		vikiApplication.pingDelay="";
		flag=true;
		long localtimeStart=SystemClock.elapsedRealtime();
		nBytesUL=0;
		UntilLogManager uLM=UntilLogManager.getInstance(myContext);
		
		// -c 1 sends a single echo, -s sets the payload to packetSize bytes and -w 2 ends ping
		// after two seconds, so the read loop below ends soon after.
		try {
			// The ping program and the host can be set for this machine (viki.ping, viki.ping.host), e.g. a stand-in.
			String command = String.format(System.getProperty("viki.ping", "ping") + " -c 1 -s  %d  -w 2 %s ", packetSize,
					System.getProperty("viki.ping.host", IPString));
			dataConnId++;
			dataTransferId++;
			uLM.setDREQ(12, 1, dataTransferId, dataConnId, packetSize, 0, " ");
			localProcess = Runtime.getRuntime().exec(command);
			localInputStream = localProcess.getInputStream();
			localInputStreamReader = new InputStreamReader(localInputStream);
			localBufferedReader = new BufferedReader(localInputStreamReader);
			long localTimeS=SystemClock.elapsedRealtime();
			Log.d(TAG, localTimeS+"   "+localtimeStart);
			String str = "";
			while (true) {
				 str = localBufferedReader.readLine();
				if (str == null) {
					break;
				}
				intCount++;
				if("".equals(str)){
					continue;
				}
				// A line with a colon counts as a reply only if it contains "from". Example: "64
				// bytes from h: icmp_seq=1 ttl=64 time=12.3 ms" gives nBytesUL 64 and content
				// ["icmp_seq=1","ttl=64","time=12.3","ms"]; fewer than four fields are skipped.
				if (str.indexOf(":") > 0) {
					int fromIndex = str.indexOf("from");
					if (fromIndex < 0) {
						continue;
					}
					String[] strBytes=str.split(" ");
					nBytesUL=CUntil.string2Int(strBytes[0]);
					String fromPart = str.substring(fromIndex);
					int colonIndex = fromPart.indexOf(":");
					content = fromPart.substring(colonIndex + 1).trim().split(" ");
					if(content == null){
						continue;
					}
					if(content.length < 4){
						continue;
					}
					// Holds the raw field such as "time=12.3" for now; it is cut down to whole
					// milliseconds after the loop.
					vikiApplication.pingDelay = content[2];
					Thread.sleep(10);
					Thread.sleep(10);
					Thread.sleep(10);
					Log.d(TAG, content[0] + content[1] + content[2] + content[3]);
				} else if (str.indexOf(",") > 0) {
					// str是以","做为分割符，数组中的每个元素即为一小段
					strArr = str.split(",");
					for (String string : strArr) {
						Thread.sleep(10);
					}
				}
				long localTimeRL=SystemClock.elapsedRealtime();
			}
			Thread.sleep(500);
			if(intCount == 0){
				PhoneUtils.saveTraceToFile("    ping超时"+intCount,myContext);
				// With no output, completion is recorded with delay 0 and status 3; the finally
				// block still runs before the return.
				uLM.setDCOMP(0,0,packetSize,nBytesUL, 12, dataTransferId, 3, 0);
				// 超时直接返回，flag 保持不变
				return;
			}else{
				PhoneUtils.saveTraceToFile("     ping正常"+intCount,myContext);
				int delayMs = 0;
				// Example: "time=12.3" splits on "=" to "12.3"; replacing "." with "," and keeping
				// the part before the comma gives "12", so delayMs is 12 and the fraction is
				// dropped. A value with no "=" leaves delayMs at 0.
				if (vikiApplication.pingDelay.length() > 0) {
					String[] arr = vikiApplication.pingDelay.split("=");
					if (arr.length > 1) {
						vikiApplication.pingDelay = arr[1].replace(".", ",").split(",")[0];
						delayMs = Integer.valueOf(vikiApplication.pingDelay);
					}
				}
				// Status 3 marks a run with no parsed delay, as in the timeout case, and 1 marks a
				// run with one.
				if(delayMs == 0){
					uLM.setDCOMP(0,delayMs,packetSize,nBytesUL, 12, dataTransferId, 3, 0);
				}else{
					uLM.setDCOMP(0,delayMs,packetSize,nBytesUL, 12, dataTransferId, 1, 0);
				}
				Log.d("setDCOMP", delayMs + "   "+ packetSize);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including the timeout return and caught exceptions, so the
			// handler gets message 5 once per call, before the streams are closed.
			Message localMessage = new Message();
			localMessage.what = 5;
			hand.sendMessage(localMessage);
			try {
				if (localBufferedReader != null) {
					localBufferedReader.close();
					localBufferedReader = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (localInputStreamReader != null) {
					localInputStreamReader.close();
					localInputStreamReader = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (localInputStream != null) {
					localInputStream.close();
					localInputStream = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (localProcess != null) {
					localProcess.destroy();
					localProcess = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached after normal completion and after a caught IOException or InterruptedException,
		// but not after the timeout return.
		flag=false;
	}

	public String[] getContent() {
		return content;
	}

	public void setContent(String[] content) {
		this.content = content;
	}
}
