/*
 * Drives FTP transfers over raw sockets. A control connection logs in with USER and PASS. A
 * download is then split by byte range across several DownloadFileThread workers, and an upload
 * goes to one upload thread over an active (PORT) or passive (PASV) data connection. The control
 * socket and its four stream wrappers are instance fields shared by login, stopCtrlConnect,
 * delFile and both transfer methods, and each transfer method begins by calling login, which
 * overwrites them. Transfer methods poll their workers on a fixed sleep, check a timeout given in
 * seconds, and report progress through BroadCastManager status strings ('start', 'end', 'fail')
 * and trace entries. stopFtp can be called from another thread to close the control connection and
 * stop the workers, and the static isExeTimeCome flag carries that stop into the download loop.
 */
package com.evlerel.task.ftp;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.evlerel.net.SocketTool;
import com.evlerel.task.TaskOperation;
import com.evlerel.task.call.PhoneUtils;
import com.evlerel.util.CUntil;
import com.evlerel.viki.manager.BroadCastManager;
import com.evlerel.viki.manager.LogManager;
import com.evlerel.viki.manager.NetTrafficManager;
import com.evlerel.viki.manager.SyncLogManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NoRouteToHostException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * ftp的上传下载
 * 
 */
public class MultiThreadFtp {
	/**
	 * Passed on to every DownloadFileThread; this class posts nothing to it itself.
	 */
	private Handler hand;
	/**
	 * Workers of the latest downLoadFile call, kept so that stopFtp(0) can reach and stop them.
	 */
	private DownloadFileThread[] downloadFileArr;
	/**
	 * Only the passive branch of upLoadFile stores its thread here, so stopFtp(1) acts on that
	 * thread but not on the local thread of the active branch.
	 */
	private UploadThread uploadFileThread;
	/**
	 * When true, upLoadFile resumes through SIZE and REST, uses UploadLogThread and waits for a
	 * 226 reply; only the nine-argument constructor sets it.
	 */
	private boolean isUploadLog = false;
	/**
	 * Outcome of the last log upload, read through getUploadLogSuccess.
	 */
	private boolean uploadLogSuccess = false;
	private String message;
	/**
	 * Static, so one value is shared by every instance. stopFtp(0) sets it from outside, and the
	 * passive download loop ends when it sees it.
	 */
	public static boolean isExeTimeCome = false;// 任务执行时间已到
	private String hostname = "";
	private String port = "";
	private String username = "";
	private String password = "";
	/**
	 * Fixed local port for the listening socket of active mode; binding fails if another socket
	 * already holds it.
	 */
	private static final int PORT_METHOD_SOCKET = 4576;// 主动模式采用默认的这个端口
	/**
	 * Used in milliseconds as the connect timeout, both in SocketTool.socketConnect and for the
	 * passive data socket; the constructor replaces the -1 default.
	 */
	private int logintimeout = -1;
	/**
	 * Used in milliseconds as the read and accept timeout on data sockets and passed to
	 * SocketTool.
	 */
	private int nodatatimeout = -1;
	/**
	 * Control connection, null when no login is active; the four stream fields below wrap it and
	 * are filled by login.
	 */
	private Socket socketLogin = null;
	private InputStream isLogin = null;
	private OutputStream osLogin = null;
	private InputStreamReader isReader = null;
	private BufferedReader bufReader = null;
	/**
	 * Counts calls to login across all instances, since it is static.
	 */
	public static int dataConnId = 0;
	/**
	 * Incremented each time a STOR command gets its 150 reply.
	 */
	public static int dataTransferId = 0;// 数据传输次数计数
	private Context context;
	/**
	 * Upload budget in bytes: the configured log maximum times 1024, reduced by the length of each
	 * file that upLoadFile checks.
	 */
	private long maxfilesize = 0;
	/**
	 * Set once the first transferred bytes are seen, so 'start' is broadcast only once per
	 * transfer; reset to false when a transfer ends.
	 */
	private boolean ratetestserverconn = false;
	/**
	 * Used for commands that carry file or directory names, so non-ASCII names reach the server as
	 * bytes in this charset; fixed commands use the platform default instead.
	 */
	private static final String FILE_NAME_UNICODE = "gb2312";

	/**
	 * Delegates to the eight-argument constructor for the server settings and the size budget,
	 * then records whether uploads are log uploads; the repeated assignments store the same values
	 * again.
	 */
	public MultiThreadFtp(Handler hand, boolean isUploadLog, String hostname,
			String port, String username, String password, int logintimeout,
			int nodatatimeout, Context context) {
		this(hand, hostname, port, username, password, logintimeout,
				nodatatimeout, context);
		this.hand = hand;
		this.isUploadLog = isUploadLog;
		this.context = context;
		isExeTimeCome = false;
		ratetestserverconn = false;
	}

	public MultiThreadFtp(Handler hand, String hostname, String port,
			String username, String password, int logintimeout,
			int nodatatimeout, Context context) {
		this.hand = hand;
		isExeTimeCome = false;
		// The server address can be set for this machine (viki.ftp.host, viki.ftp.port), e.g. a stand-in.
		this.hostname = System.getProperty("viki.ftp.host", hostname);
		this.port = System.getProperty("viki.ftp.port", port);
		this.username = username;
		this.password = password;
		this.logintimeout = logintimeout;
		this.nodatatimeout = nodatatimeout;
		this.context = context;
		ratetestserverconn = false;
		String viki_version = PhoneUtils.getVikiVersion(context);
		// The budget is the configured log maximum times 1024; for example, a configured 512 gives
		// 524288 bytes. The configuration is looked up by the app version read just above.
		maxfilesize = (SyncLogManager.getInstance(context)
				.LoadCurrentConfig(viki_version).getLogmaxsize() * 1024);
	}

	/**
	 * True only while the control socket exists, has connected and is not closed; stopCtrlConnect
	 * checks it again before every step.
	 */
	private boolean isCtrlConnect() {
		if (socketLogin != null) {
			return socketLogin.isConnected() && !socketLogin.isClosed();
		} else {
			return false;
		}
	}

	/**
	 * 尝试连接到server并登录，失败时返回null
	 */
	private Socket login(int retryTime) throws IOException {
		// Makes up to three connect attempts through SocketTool, then reads the greeting and sends
		// USER and PASS, which need replies 220, 331 and 230 in that order. The stream fields are
		// assigned before the handshake, so they stay set even when null is returned. An
		// IOException from getting the streams propagates to the caller, while anything thrown
		// during the handshake is caught and turns into null.
		Socket socket = new Socket();
		SocketTool tool = new SocketTool(context);
		dataConnId++;
		int retry_connect_times = 0;
		boolean b_conn = false;
		while (retry_connect_times < 3) {
			b_conn = tool.socketConnect(socket, hostname, port, logintimeout,
					nodatatimeout);
			if (b_conn) {
				break;
			}
			retry_connect_times++;
		}
		// The count reaches 3 only when all three attempts failed; a successful attempt breaks out
		// of the loop with a lower count.
		if (retry_connect_times == 3) {
			socket = null;
			return socket;
		}
		isLogin = socket.getInputStream();
		osLogin = socket.getOutputStream();
		isReader = new InputStreamReader(isLogin);
		bufReader = new BufferedReader(isReader);
		try {

			String reply = CUntil.readFtpReply(bufReader);
			if (!reply.startsWith("220")) {
				PhoneUtils.saveTraceToFile("建立服务器连接失败", context);
				socket = null;
				return socket;
			} else {
				// Commands end in CRLF as FTP requires; the credentials are encoded with the
				// platform default charset.
				String user = "USER " + username + "\r\n";
				osLogin.write(user.getBytes());
				String test1 = CUntil.readFtpReply(bufReader);
				if (!test1.startsWith("331")) {
					PhoneUtils.saveTraceToFile("用户名错误", context);
					socket = null;
					return socket;
				} else {
					String pass = "PASS " + password + "\r\n";
					osLogin.write(pass.getBytes());
					String test = CUntil.readFtpReply(bufReader);
					if (!test.startsWith("230")) {
						PhoneUtils.saveTraceToFile("用户名或密码错误", context);
						socket = null;
						return socket;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			socket = null;
		}
		return socket;
	}

	/**
	 * 关闭控制连接
	 */
	private void stopCtrlConnect() {
		// 关闭控制连接
		if (isCtrlConnect() && !socketLogin.isInputShutdown()) {
			// Input and output are shut down first, and each half is touched only if it is still
			// open, so calling this twice does not throw.
			try {
				socketLogin.shutdownInput();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		if (isCtrlConnect() && !socketLogin.isOutputShutdown()) {
			try {
				socketLogin.shutdownOutput();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Every step here checks isCtrlConnect again. Closing a socket's stream also closes the
		// socket, so after the reader is closed the later steps are skipped and those fields keep
		// their values. When socketLogin is null, none of the steps run.
		if (isCtrlConnect() && bufReader != null) {
			try {
				bufReader.close();
				bufReader = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (isCtrlConnect() && isReader != null) {
			try {
				isReader.close();
				isReader = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (isCtrlConnect() && isLogin != null) {
			try {
				isLogin.close();
				isLogin = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (isCtrlConnect() && osLogin != null) {
			try {
				osLogin.close();
				osLogin = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (isCtrlConnect() && socketLogin != null) {
			try {
				socketLogin.close();
				socketLogin = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 删除服务器UpLoadTest目录里的压缩包
	 */
	public void delFile() {
		// Replaces any existing control connection with a fresh login, then sends CWD into
		// UpLoadTest/ and DELE for the file named after the device IMEI with the suffix '_2.rar'.
		// No reply is read for either command, and the finally block closes everything right
		// after, so the outcome is not checked.
		try {
			if (socketLogin != null)
				socketLogin.close();
			socketLogin = login(15);
			if (osLogin != null) {
				osLogin.write("CWD UpLoadTest/\r\n".getBytes(FILE_NAME_UNICODE));
				osLogin.write(("DELE " + PhoneUtils.getPhoneIMEI(context) + "_2.rar\r\n")
						.getBytes(FILE_NAME_UNICODE));
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bufReader != null) {
				try {
					bufReader.close();
					bufReader = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (isReader != null) {
				try {
					isReader.close();
					isReader = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (isLogin != null) {
				try {
					isLogin.close();
					isLogin = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (osLogin != null) {
				try {
					osLogin.close();
					osLogin = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (socketLogin != null) {
				try {
					socketLogin.close();
					socketLogin = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 下载服务器上的文件
	 * 
	 * @param remotefile
	 *            所要下载的主机文件名
	 * @param timeout
	 *            超时时间(秒)
	 * @param threadNum
	 *            线程个数
	 */
	public boolean downLoadFile(boolean isPassive, String remotefile,
			String timeout, String type, int threadNum) {
		// Logs in, switches to binary with TYPE I, reads the remote size with SIZE and hands out
		// one byte range per DownloadFileThread. Every exit returns true, including each caught
		// exception; results show up only as broadcasts and trace entries. timeout is a number of
		// seconds held in a string, and an empty string means no limit. The finally block closes
		// the control connection on every path.
		isExeTimeCome = false;
		boolean isSuccess = false;
		try {
			Log.e("curPosition", "6");
			socketLogin = login(16);
			if (socketLogin != null) {
				PhoneUtils.saveTraceToFile("下载文件  socket登录成功",context);
			}else{
			return true;
			}
			osLogin.write("TYPE I\r\n".getBytes(FILE_NAME_UNICODE));
			if (!CUntil.readFtpReply(bufReader).startsWith("200")) {
				BroadCastManager.SentFtpStatue(context, "fail");
				PhoneUtils.saveTraceToFile("设置二进制传输失败", context);
				return true;
			}
			if (isPassive) {
				osLogin.write(("SIZE " + remotefile + "\r\n")
						.getBytes(FILE_NAME_UNICODE));
				String reply = CUntil.readFtpReply(bufReader);
				// Only a 550 reply is treated as a missing file; any other reply is parsed as
				// '<code> <size>', and text that is not a number throws and is caught below.
				if (reply.startsWith("550")) {
					PhoneUtils.saveTraceToFile("下载文件不存在", context);
					BroadCastManager.SentFtpStatue(context, "fail");
					return true;
				}
				// 获得需要下载的文件的大小
				long fileSize = Long.parseLong(reply.substring(
						reply.indexOf(" ") + 1, reply.length()));
				// 计算每个线程应该下载的文件大小
				long blockSize = fileSize / threadNum;
				downloadFileArr = new DownloadFileThread[threadNum];
				// 将下载任务分配给每个线程
				DownloadFileThread.isTransfer = false;
				Log.e("curPosition", "4");
				// For example, with a size of 1000 and threadNum 3, blockSize is 333 and the
				// ranges are 0-332, 333-665 and 666-1000. The last range ends at fileSize itself
				// and takes the remainder. A threadNum of 0 throws ArithmeticException above, and
				// the generic catch handles it.
				for (int i = 0; i < threadNum; i++) {
					long startPos = blockSize * i;
					long endPos;
					if (i + 1 != threadNum) {
						endPos = blockSize * (i + 1) - 1;
					} else {
						endPos = fileSize;
					}
					downloadFileArr[i] = new DownloadFileThread(hand, remotefile, hostname, startPos,
							endPos, isPassive, username, password, port,
							logintimeout, nodatatimeout, context);
					downloadFileArr[i].start();
					Log.e("curPosition", "5");
				}
				// starttime and time1 bound each rate sample in wall-clock time, while the timeout
				// is measured with elapsedRealtime, which wall-clock changes do not affect.
				long starttime = System.currentTimeMillis();
				long elapsedRealtime = SystemClock.elapsedRealtime();
				long time = 0;
				long downloadtotalsize1 = 0;
				long time1 = 0;
				// With a timeout this loop ends through the timeout branch below, and without one
				// when every thread has finished. Meanwhile it samples the threads every 200 ms for
				// the start broadcast and the rate log.
				while (true) {
					time = SystemClock.elapsedRealtime() - elapsedRealtime;
					if (!"".equals(timeout)) {
						// stopFtp(0) on another thread sets isExeTimeCome, which ends this loop
						// the same way a timeout does. For example, a timeout of '30' ends it once
						// 30000 ms have passed.
						if (isExeTimeCome || time >= Integer.parseInt(timeout) * 1000) {
							isExeTimeCome = true;
							long downloadTotalSize = 0;
							// downloadTime starts at 1 and ends up as the largest time any thread
							// reports.
							long downloadTime = 1;
							for (int i = 0; i < downloadFileArr.length; i++) {
								downloadTotalSize += downloadFileArr[i]
										.getDownloadSize();
								if (downloadTime < downloadFileArr[i]
										.getDownloadTime()) {
									downloadTime = downloadFileArr[i]
											.getDownloadTime();
								}
							}
							if (!isExeTimeCome && TaskOperation.isRun) {
								isSuccess = true;
							}
							// The logged figure is 8 * bytes / 1024; for example, 131072 bytes are
							// logged as 1024.
							PhoneUtils.saveTraceToFile("下载文件大小是:"
									+ 8 * downloadTotalSize / 1024 + "kb",
									context);
							BroadCastManager.SentFtpStatue(context, "end");
							ratetestserverconn = false;
							Thread.sleep(500);
							break;
						}
					} else {
						boolean allFinished = true;
						for (int i = 0; i < downloadFileArr.length; i++) {
							if (!downloadFileArr[i].isFinished()) {
								allFinished = false;
							}
						}
						if (allFinished) {
							BroadCastManager.SentFtpStatue(context, "end");
							ratetestserverconn = false;
							break;
						}
					}
					// The first pass that finds a thread with bytes sets ratetestserverconn and
					// sends 'start', then stops scanning, so 'start' goes out at most once.
					for (int i = 0; i < downloadFileArr.length; i++) {
						downloadFileArr[i].isFinished();
						long filesize = downloadFileArr[i].getDownloadSize();
						if (!ratetestserverconn) {
							if (filesize > 0) {
								ratetestserverconn = true;
								BroadCastManager.SentFtpStatue(context,
										"start");
								break;
							}
						}
					}
					try {
						Thread.sleep(200);
					} catch (InterruptedException e1) {
					}
					long downloadtotalsize2 = 0;
					for (int i = 0; i < downloadFileArr.length; i++) {
						downloadtotalsize2 += downloadFileArr[i]
								.getDownloadSize();
					}
					// Bytes moved since the previous sample, about 200 ms earlier. The rate is
					// logged only when this delta is positive and LogManager.ctrlTask is 2.
					int datasize = (int) (downloadtotalsize2 - downloadtotalsize1);
					downloadtotalsize1 = downloadtotalsize2;
					time1 = System.currentTimeMillis();
					if (datasize > 0 && LogManager.ctrlTask == 2)
						NetTrafficManager.getInstance(context)
								.ftpDownloadRateLog(starttime, time1, datasize);
					starttime = time1;
				}
			} else {
				osLogin.write(("SIZE " + remotefile + "\r\n")
						.getBytes(FILE_NAME_UNICODE));
				String reply = CUntil.readFtpReply(bufReader);
				if (reply.startsWith("550")) {
					PhoneUtils.saveTraceToFile("下载文件不存在", context);
					return true;
				}
				// 获得需要下载的文件的大小
				long fileSize = Long.parseLong(reply.substring(
						reply.indexOf(" ") + 1, reply.length()));
				// In this branch the control connection is used only to read the size. It is
				// closed before the workers start, and each worker is created with isPassive
				// false.
				stopCtrlConnect();
				// 计算每个线程应该下载的文件大小
				long blockSize = fileSize / threadNum;
				long starttime = SystemClock.elapsedRealtime();
				downloadFileArr = new DownloadFileThread[threadNum];
				// 将下载任务分配给每个线程
				DownloadFileThread.isTransfer = false;
				for (int i = 0; i < threadNum; i++) {
					long startPos = blockSize * i;
					long endPos;
					if (i + 1 != threadNum) {
						endPos = blockSize * (i + 1) - 1;
					} else {
						endPos = fileSize;
					}
					downloadFileArr[i] = new DownloadFileThread(hand, remotefile, hostname, startPos,
							endPos, isPassive, username, password, port,
							logintimeout, nodatatimeout, context);
					downloadFileArr[i].start();
				}

				long time = 0;
				long downloadtotalsize = 0;
				long time1 = 1;
				boolean isFinished = false;
				boolean isError = false;
				// Polls every 100 ms until every thread reports finished. The timeout only sets
				// isExeTimeCome and does not stop the threads. A data error reported by any thread
				// is remembered in isError.
				while (!isFinished) {
					time = SystemClock.elapsedRealtime() - starttime;
					if (!"".equals(timeout)) {
						if (time >= Integer.parseInt(timeout) * 1000) {
							isExeTimeCome = true;
						}
					}
					isFinished = true;
					for (int i = 0; i < downloadFileArr.length; i++) {
						if (!downloadFileArr[i].isFinished()) {
							isFinished = false;
						}
						if (downloadFileArr[i].isDafError()) {
							isError = true;
						}
						if (downloadFileArr[i].isDadError()) {

						}
						downloadFileArr[i].getDownloadSize();
					}
					if (isFinished)
						break;
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
					}
				}
				// Totals are gathered once the loop ends; time1 starts at 1 and ends up as the
				// longest time any thread reports.
				for (int i = 0; i < downloadFileArr.length; i++) {
					downloadtotalsize += downloadFileArr[i].getDownloadSize();
					if (time1 < downloadFileArr[i].getDownloadTime()) {
						time1 = downloadFileArr[i].getDownloadTime();
					}
				}
				if (!isExeTimeCome && TaskOperation.isRun && !isError) {
					isSuccess = true;
				}
			}
			// Both branches reach this point after their transfer loops, and the method returns
			// true here as it does on every other exit.
			PhoneUtils.saveTraceToFile("isSuccess", context);
			return true;
		}catch (NoRouteToHostException e) {
			e.printStackTrace();
			return true;
		} catch (ConnectException e) {
			e.printStackTrace();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}finally{
			// Runs on every exit, including the early returns. If the non-passive branch already
			// closed the control socket, isCtrlConnect is false and nothing happens here.
			stopCtrlConnect();
		}
	}

	public String getUploadLogMsg() {
		return message;
	}

	/**
	 * Meaningful only after a log upload; upLoadFile resets it to false at the start of each call
	 * that has isUploadLog set.
	 */
	public boolean getUploadLogSuccess() {
		return uploadLogSuccess;
	}

	/**
	 * 停止线程
	 */
	public void stopFtp(int flag) {
		// Always closes the control connection first. Flag 0 then sets isExeTimeCome and stops and
		// interrupts every download thread, and flag 1 marks uploadFileThread finished, closes it
		// and interrupts it. Any other value only closes the control connection.
		stopCtrlConnect();// 关闭控制连接
		if (flag == 0) {
			if (downloadFileArr != null) {
				for (int i = 0; i < downloadFileArr.length; i++) {
					if (downloadFileArr[i] != null) {
						Log.d("downloadFileArr", "1");
						isExeTimeCome = true;
						downloadFileArr[i].stopDownThread();
						downloadFileArr[i].interrupt();
					}
				}
			}
		}
		if (flag == 1) {
			if (uploadFileThread != null) {
				Log.d("downloadFileArr", "2");
				uploadFileThread.finished = true;
				uploadFileThread.close();
				uploadFileThread.interrupt();
			}
		}
	}

	/**
	 * 从本地上传文件到远程
	 * 
	 * @param isPassive
	 *            是否采用被动模式
	 * @param serverName
	 *            服务器上的路径
	 * @param remoteName
	 *            本地文件路径
	 * @param timeout
	 *            超时时间(秒)
	 * @param id
	 *            上传文件名前缀
	 * @param upload_maxsize
	 *            为1时不检查文件大小上限
	 */
	public boolean upLoadFile(boolean isPassive, String serverName,
			String remoteName, String timeout, String id, int upload_maxsize) {
		// Checks the local file named by remoteName against the size budget, logs in, derives the
		// target directory and file name from serverName, and then runs either the active (PORT)
		// or the passive (PASV) branch. Each branch sends CWD, adds SIZE and REST for log uploads,
		// then sends STOR, waits for a 150 reply and polls one upload thread until it finishes.
		// The method returns true for a missing input and for login failures, and false when the
		// server rejects a step or the budget is exceeded.
		isExeTimeCome = false;
		boolean isSuccess = true;
		String localFileName = "";
		String fileName = "";

		if (isUploadLog) {
			uploadLogSuccess = false;
		}
		File file;
		if ("".equals(remoteName)) {
			PhoneUtils.saveTraceToFile("本地文件为空", context);
			BroadCastManager.SentFtpStatue(context, "fail");
			return true;
		} else {
			file = new File(remoteName);
			if (file.exists()) {
				// The budget is shared by every call on this instance. With a budget of 102400
				// bytes, a 60000-byte file leaves 42400, and a following 50000-byte file drives it
				// to -7600, so that upload returns false unless upload_maxsize is 1. The
				// subtraction happens even when the check is skipped.
				maxfilesize -= file.length();
				if (upload_maxsize != 1 && maxfilesize < 0) {
					PhoneUtils.saveTraceToFile("本地文件大小超限", context);
					return false;
				}
			} else {
				PhoneUtils.saveTraceToFile("本地文件不存在", context);
				BroadCastManager.SentFtpStatue(context, "fail");
				return true;
			}
		}
		try {
			// Each exception type leads to its own trace message, and every one ends with a 'fail'
			// broadcast and a return of true.
			socketLogin = login(15);
		} catch (NoRouteToHostException e) {
			PhoneUtils.saveTraceToFile("连接不到" + hostname + "!", context);
			e.printStackTrace();
			BroadCastManager.SentFtpStatue(context, "fail");
			return true;
		} catch (ConnectException e) {
			PhoneUtils.saveTraceToFile("端口错误请检查!", context);
			e.printStackTrace();
			BroadCastManager.SentFtpStatue(context, "fail");
			return true;
		} catch (IOException e) {
			PhoneUtils.saveTraceToFile("SOCKET错误", context);
			e.printStackTrace();
			BroadCastManager.SentFtpStatue(context, "fail");
			return true;
		} catch (Exception e) {
			PhoneUtils.saveTraceToFile("连接错误1 " + e.toString(), context);
			e.printStackTrace();
			BroadCastManager.SentFtpStatue(context, "fail");
			return true;
		}
		if (socketLogin != null) {
			PhoneUtils.saveTraceToFile("上传文件  socket登录成功", context);
		} else {
			PhoneUtils.saveTraceToFile("上传登录失败", context);
			// isSuccess still holds its initial true at this point.
			return isSuccess;
		}
		if (!isPassive) {
			ServerSocket serverSocket = null;

			// 主动模式上传
			try {
				// serverName is split at its last '/'. 'logs/a.txt' gives the directory 'logs/'
				// and the name 'a.txt'. 'logs/' gives an empty name, so the name comes from the
				// last part of the local path, such as 'x.zip' from '/sdcard/x.zip'. With no '/'
				// at all, fileName is empty and the whole string becomes the name.
				int lastX = serverName.lastIndexOf("/");
				localFileName = serverName.substring(lastX + 1,
						serverName.length());
				if (localFileName.equals("")) {
					localFileName = remoteName.substring(
							remoteName.lastIndexOf("/") + 1, remoteName.length());
					fileName = serverName;
				} else {
					fileName = serverName.substring(0,
							serverName.lastIndexOf("/") + 1);
				}
				osLogin.write(("CWD " + fileName + "\r\n")
						.getBytes(FILE_NAME_UNICODE));
				// Only a 501 reply counts as a bad directory; any other code lets the upload
				// continue.
				if (CUntil.readFtpReply(bufReader).startsWith("501")) {
					PhoneUtils.saveTraceToFile("服务器目录错误", context);
					return false;
				}
				long restsize = 0;
				// For log uploads, the size of the file already on the server becomes the resume
				// offset; a 550 reply means no such file exists and the offset stays 0.
				if (isUploadLog) {
					osLogin.write(("SIZE " + fileName + localFileName + "\r\n")
							.getBytes(FILE_NAME_UNICODE));
					String sizeReply = CUntil.readFtpReply(bufReader);
					if (!sizeReply.startsWith("550")) {
						// 获得服务器上已有文件的大小
						restsize = Long.parseLong(sizeReply.substring(
								sizeReply.indexOf(" ") + 1,
								sizeReply.length()));
					}
				}
				// In active mode the server connects back to this socket, so it is bound on the
				// device's local address before PORT announces it.
				SocketTool tool = new SocketTool(context);
				InetAddress localAddress = tool.getLocalIpAddress();
				serverSocket = new ServerSocket();
				serverSocket.bind(new InetSocketAddress(localAddress,
						PORT_METHOD_SOCKET));
				// PORT carries the four address bytes and then the port as a high and a low byte;
				// for port 4576 these are 4576 >> 8 = 17 and 4576 & 0xff = 224, so the command
				// ends in ',17,224'.
				osLogin.write(("PORT "
						+ localAddress.getHostAddress().toString()
								.replace(".", ",") + ","
						+ (PORT_METHOD_SOCKET >> 8) + ","
						+ (PORT_METHOD_SOCKET & 0xff) + "\r\n").getBytes());
				if (!CUntil.readFtpReply(bufReader).startsWith("200")) {
					PhoneUtils.saveTraceToFile("该服务器不支持主动模式！", context);
					return false;
				} else {
					PhoneUtils.saveTraceToFile("采用主动模式！", context);
				}

				if (isUploadLog) {
					// REST applies to the next transfer command, so it is sent just before STOR to
					// make the server resume at restsize; any reply other than 350 ends the
					// upload.
					osLogin.write(("REST " + restsize + "\r\n").getBytes());
					if (!CUntil.readFtpReply(bufReader).startsWith("350")) {
						PhoneUtils.saveTraceToFile(localFileName
								+ "服务器不支持断点续传", context);
						return false;
					}
				}
				try {
					String storCommand = "";
					// A non-empty id becomes a prefix: with id '7' and the name 'a.txt', the file
					// is stored as '7_a.txt'.
					if ("".equals(id)) {
						storCommand = "STOR " + localFileName + "\r\n";
					} else {
						storCommand = "STOR " + id + "_" + localFileName + "\r\n";
					}
					osLogin.write(storCommand.getBytes(FILE_NAME_UNICODE));
					String relpy = CUntil.readFtpReply(bufReader);
					if (!relpy.startsWith("150")) {
						PhoneUtils.saveTraceToFile("数据连接失败:" + relpy, context);
						return false;
					} else {
						dataTransferId++;
						// accept waits at most nodatatimeout ms for the server to connect back; a
						// timeout throws and is handled by the catch below.
						serverSocket.setSoTimeout(nodatatimeout);
						Socket socket = serverSocket.accept();
						socket.setSoTimeout(nodatatimeout);
						PhoneUtils.saveTraceToFile("开始上传文件!", context);
						final long starttime = SystemClock.elapsedRealtime();
						long uploadfilesize = file.length();
						UploadThread uploadThread;
						// Log uploads get the file and the resume offset; other uploads get the
						// socket and the number of bytes to send.
						if (isUploadLog) {
							uploadThread = new UploadLogThread(socket,
									file, restsize);
						} else {
							uploadThread = new UploadFileThread(socket,
									uploadfilesize, context);
						}
						uploadThread.start();
						boolean finished = false;
						boolean isError = false;
						// 超时只做标记，仍等待上传线程结束
						while (!finished) {
							long time = SystemClock.elapsedRealtime()
									- starttime;
							if (!"".equals(timeout)) {
								if (time >= Integer.parseInt(timeout) * 1000) {
									isExeTimeCome = true;
								}
							}
							finished = uploadThread.isFinished();
							if (uploadThread.isError()) {
								isError = true;
							}
							if (!finished) {
								long filesize = uploadThread.getUploadSize();
								if (!ratetestserverconn) {
									if (filesize > 0) {
										ratetestserverconn = true;
									}
								}
								// Log uploads wait 1000 ms between polls and other uploads wait
								// 500 ms.
								if (isUploadLog) {
									Thread.sleep(500);
								}
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
								}
							}
						}
						// After a log upload without errors, this waits for the server's 226
						// completion reply. i counts down from 10 with a one-second pause between
						// reads, so up to eleven replies are read before isError is set.
						if (isUploadLog) {
							if (!isError) {
								int i = 10;
								while (true) {
									String s = CUntil.readFtpReply(bufReader);
									if (s.startsWith("226")) {
										break;
									}
									if (i == 0) {
										isError = true;
										break;
									}
									i--;
									Thread.sleep(1000);
								}
							}
						}
						long uploadtotalsize = 0;
						long time1 = 1;
						uploadtotalsize += uploadThread.getUploadSize();
						if (time1 < uploadThread.getUploadTime()) {
							time1 = uploadThread.getUploadTime();
						}
						// The error state decides uploadLogSuccess here only when the timeout has
						// not passed and TaskOperation.isRun holds.
						if (!isExeTimeCome && TaskOperation.isRun) {
							if (isError) {
								if (isUploadLog) {
									uploadLogSuccess = false;
								}
							} else {
								if (isUploadLog) {
									uploadLogSuccess = true;
								}
							}
						}
						PhoneUtils.saveTraceToFile("上传文件大小是:"
								+ 8 * uploadtotalsize / 1024 + "kb", context);
						isSuccess = true;
						// For log uploads this sets uploadLogSuccess to true whenever no error was
						// seen, whatever the timeout check above found.
						if (isUploadLog && !isError) {
							uploadLogSuccess = true;
						}
					}
				} catch (Exception e) {
					// A failure at any point in the transfer marks a log upload as failed;
					// isSuccess keeps the value it had.
					if (isUploadLog) {
						uploadLogSuccess = false;
					}
				}
			} catch (Exception e) {
				// 出错时关闭连接后按当前结果返回
			} finally {
				// Closes the stream wrappers and the listening socket; the control socket itself
				// is closed after the branch, near the end of the method.
				if (bufReader != null) {
					try {
						bufReader.close();
						bufReader = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (isReader != null) {
					try {
						isReader.close();
						isReader = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (isLogin != null) {
					try {
						isLogin.close();
						isLogin = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (osLogin != null) {
					try {
						osLogin.close();
						osLogin = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (serverSocket != null) {
					try {
						serverSocket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			// 被动模式上传
			try {
				// Splits the path and looks up the resume offset in the same way as the active
				// branch; here a bad directory also broadcasts 'fail'.
				int lastX = serverName.lastIndexOf("/");
				localFileName = serverName.substring(lastX + 1,
						serverName.length());
				if (localFileName.equals("")) {
					localFileName = remoteName.substring(
							remoteName.lastIndexOf("/") + 1, remoteName.length());
					fileName = serverName;
				} else {
					fileName = serverName.substring(0,
							serverName.lastIndexOf("/") + 1);
				}
				String test = "CWD " + fileName + "\r\n";
				Log.d("MultiThreadFtp", test);
				osLogin.write(test.getBytes(FILE_NAME_UNICODE));
				if (CUntil.readFtpReply(bufReader).startsWith("501")) {
					PhoneUtils.saveTraceToFile("服务器目录错误", context);
					BroadCastManager.SentFtpStatue(context, "fail");
					return false;
				}
				long restsize = 0;
				if (isUploadLog) {
					osLogin.write(("SIZE " + fileName + localFileName + "\r\n")
							.getBytes(FILE_NAME_UNICODE));
					String sizeReply = CUntil.readFtpReply(bufReader);
					if (!sizeReply.startsWith("550")) {
						// 获得服务器上已有文件的大小
						restsize = Long.parseLong(sizeReply.substring(
								sizeReply.indexOf(" ") + 1,
								sizeReply.length()));
					}
				}
				// PASV makes the server listen for the data connection, and its 227 reply carries
				// the port to use.
				osLogin.write("PASV\r\n".getBytes());
				String pasvReply = CUntil.readFtpReply(bufReader);
				if (pasvReply.startsWith("227")) {
					PhoneUtils.saveTraceToFile("采用被动模式", context);
					// 从227应答中解析数据端口
					String temp = pasvReply.substring(
							pasvReply.lastIndexOf(",") + 1,
							pasvReply.lastIndexOf(")"));
					// s is the second-to-last number in the reply and temp the last. For example,
					// '227 Entering Passive Mode (h1,h2,h3,h4,19,137)' gives 19 * 256 + 137 =
					// 5001.
					int s = Integer.parseInt(pasvReply
							.substring(0, pasvReply.lastIndexOf(","))
							.substring(
									pasvReply.substring(0,
											pasvReply.lastIndexOf(","))
											.lastIndexOf(",") + 1,
									pasvReply.substring(0,
											pasvReply.lastIndexOf(","))
											.length()));
					int port = s * 256 + Integer.parseInt(temp);
					Socket socket = new Socket();
					// The address part of the 227 reply is not used; the data socket connects to
					// hostname, using logintimeout for the connect and nodatatimeout for reads,
					// before REST and STOR are sent.
					socket.connect(new InetSocketAddress(hostname, port),
							logintimeout);
					socket.setSoTimeout(nodatatimeout);
					if (isUploadLog) {
						osLogin.write(("REST " + restsize + "\r\n").getBytes());
						if (!CUntil.readFtpReply(bufReader).startsWith("350")) {
							BroadCastManager.SentFtpStatue(context, "fail");
							PhoneUtils.saveTraceToFile(localFileName
									+ "服务器不支持断点续传", context);
							return false;
						}
					}
					try {
						String testpp = "";
						if ("".equals(id)) {
							testpp = "STOR " + localFileName + "\r\n";
							Log.d("MultiThreadFtp", testpp);
						} else {
							testpp = "STOR " + id + "_" + localFileName + "\r\n";
							Log.d("MultiThreadFtp", testpp);
						}
						osLogin.write(testpp.getBytes(FILE_NAME_UNICODE));

						String relpy = CUntil.readFtpReply(bufReader);
						boolean isError = false;
						if (relpy.startsWith("150")) {
							dataTransferId++;
							PhoneUtils.saveTraceToFile("开始上传文件!", context);
							final long starttime = SystemClock
									.elapsedRealtime();
							file.length();
							if (isUploadLog) {
								uploadFileThread = new UploadLogThread(socket,
										file, restsize);
							} else {
								// Non-log uploads get a fixed 100 * 1024 * 1024 = 104857600 bytes
								// here, where the active branch passes the file length.
								uploadFileThread = new UploadFileThread(socket,
										100 * 1024 * 1024, context);
							}
							uploadFileThread.start();
							boolean finished = false;
							long uploadTotalSizeOld = 0;
							long startTime1 = System.currentTimeMillis();
							// Polls every 200 ms, or every 700 ms for log uploads. On timeout it
							// broadcasts 'end' and calls stopFtp(1), which also closes the control
							// connection, and then leaves the loop.
							while (!finished) {
								long time = SystemClock.elapsedRealtime()
										- starttime;
								if (!"".equals(timeout)) {
									if (time > Integer.parseInt(timeout) * 1000) {
										isExeTimeCome = true;
										PhoneUtils.saveTraceToFile("上传超时,强制停止上传!", context);
										BroadCastManager.SentFtpStatue(context,
												"end");
										stopFtp(1);
										break;
									}
								}
								finished = uploadFileThread.isFinished();
								if (uploadFileThread.isError()) {
									isError = true;
								}
								long filesize = uploadFileThread.getUploadSize();
								if (!ratetestserverconn && filesize > 0) {
									ratetestserverconn = true;
									BroadCastManager.SentFtpStatue(context,
											"start");
								}
								if (isUploadLog) {
									Thread.sleep(500);
								}
								try {
									Thread.sleep(200);
								} catch (InterruptedException e) {
								}
								long uploadTotalSize1 = uploadFileThread
										.getUploadSize();
								// Bytes sent since the last poll; they are logged as an upload
								// rate only for non-log uploads while LogManager.ctrlTask is 3.
								int dataSize = (int) (uploadTotalSize1 - uploadTotalSizeOld);
								uploadTotalSizeOld = uploadTotalSize1;
								long endTime1 = System.currentTimeMillis();
								if (!isUploadLog && LogManager.ctrlTask == 3) {
									NetTrafficManager
											.getInstance(context)
											.ftpUploadRateLog(startTime1, endTime1,
													dataSize);
								}
								startTime1 = endTime1;
							}
							// Waits for 226 in the same way as the active branch: up to eleven
							// reads, one second apart, before isError is set.
							if (isUploadLog) {
								if (!isError) {
									int i = 10;
									while (true) {
										String reply = CUntil
												.readFtpReply(bufReader);
										if (reply.startsWith("226")) {
											break;
										}
										if (i == 0) {
											isError = true;
											break;
										}
										i--;
										Thread.sleep(1000);
									}
								}
							}
							long uploadtotalsize = 0;
							long time1 = 1;
							uploadtotalsize += uploadFileThread.getUploadSize();
							if (time1 < uploadFileThread.getUploadTime()) {
								time1 = uploadFileThread.getUploadTime();
							}
							if (!isExeTimeCome && TaskOperation.isRun) {
								if (isError) {
									if (isUploadLog) {
										uploadLogSuccess = false;
									}
								} else {
									if (isUploadLog) {
										uploadLogSuccess = true;
									}
								}
							}
							PhoneUtils.saveTraceToFile("上传文件大小是:"
									+ 8 * uploadtotalsize / 1024 + "kb", context);
							Thread.sleep(500);
							isSuccess = true;
							// Reset so that the next transfer on this instance can broadcast
							// 'start' again.
							ratetestserverconn = false;
							BroadCastManager.SentFtpStatue(context, "end");
						} else {
							BroadCastManager.SentFtpStatue(context, "fail");
							PhoneUtils.saveTraceToFile("建立上传数据连接失败!code="
									+ relpy, context);
							return false;
						}
						if (isUploadLog && !isError) {
							uploadLogSuccess = true;
						}
					} catch (Exception e) {
						if (isUploadLog) {
							uploadLogSuccess = false;
						}
						PhoneUtils.saveTraceToFile("上传" + e.toString(), context);
						// isSuccess is still true at this point, so a failure during the transfer
						// returns true.
						return isSuccess;
					}
				} else {
					PhoneUtils.saveTraceToFile("该服务器不支持被动模式", context);
					BroadCastManager.SentFtpStatue(context, "fail");
					return false;
				}
			} catch (Exception e) {
				PhoneUtils.saveTraceToFile("上传" + e.toString(), context);
				return isSuccess;
			} finally {
				if (bufReader != null) {
					try {
						bufReader.close();
						bufReader = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (isReader != null) {
					try {
						isReader.close();
						isReader = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (isLogin != null) {
					try {
						isLogin.close();
						isLogin = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (osLogin != null) {
					try {
						osLogin.close();
						osLogin = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (socketLogin != null) {
					try {
						socketLogin.close();
						socketLogin = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Only the active branch arrives here with the control socket still open; the passive
		// branch has already closed it and set it to null in its finally block.
		if (socketLogin != null) {
			try {
				socketLogin.close();
				socketLogin = null;
			} catch (IOException e) {
			}
		}
		return isSuccess;
	}
}
