/*
 * Loads bitmaps by URL through three layers: a BitmapCachePool keyed by URL, a file FILEPATH +
 * imageId + EXT on external storage, and an HTTP download. loadBitmap checks the pool and then the
 * file on the caller's thread. On a miss it queues a WebPhoto task on mWebQueue and starts up to
 * THREAD_SIZE low-priority ImageLoaderThread workers. A worker takes a task, reads the file or
 * downloads and saves it, puts the bitmap in the pool and calls the task's listener on the worker
 * thread. mWebQueue is the lock for the queue and for each worker's ended flag.
 */
package com.garvalor.icc.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.Queue;

public class ImageAsyncLoader {

	private Context context;
	private static final String TAG = "ImageAsyncLoader";
	/**
	 * FILEPATH is built from PATH once when the class loads, so assigning PATH later does not move
	 * the cache directory.
	 */
	public static String PATH = "IccCache/";
	public static final String EXT = ".JPG";

	// sdcard根目录
	private static String SDPATH = Environment.getExternalStorageDirectory()
			+ "/";
	public static final String FILEPATH = SDPATH + PATH;
	private MemorySpaceCheck memorySpaceCheck;
	private Thread ansyncTt;
	private static final int THREAD_SIZE = 3;
	/** How long an idle worker waits for a task before it ends. */
	private static final long IDLE_TIME = 10 * 1000;
	
	public Thread getAsyncTt() {
		return ansyncTt;
	}

	public void setAsyncTt(Thread asyncTt) {
		this.ansyncTt = asyncTt;
	}

	/**
	 * 异步任务线程
	 */
	private ImageLoaderThread[] mImageLoaderThreads = new ImageLoaderThread[THREAD_SIZE];
	/**
	 * 异步任务
	 */
	private Queue<WebPhoto> mWebQueue = new LinkedList<WebPhoto>();

	/**
	 * The first argument is the request URL, not a file path. For queued downloads the call is
	 * made on a worker thread, so implementations must switch threads before touching views.
	 */
	public interface GetImageListener {
		public void onGetImage(String imagePath, Bitmap curBitmap);
	}

	/**
	 * Workers are created here but not started; the first task that loadBitmap queues starts them
	 * through startThread.
	 */
	public ImageAsyncLoader(Context context) {
		this.context = context;
		memorySpaceCheck = new MemorySpaceCheck();
		int bufSize = 1048576;
		int itemCount = 100;
		// Field initializers, including bitmapCachePool = null below, run before this body, so
		// this pool is the one kept.
		bitmapCachePool = new BitmapCachePool(bufSize, itemCount, 2);
		// 若指定文件路径不存在，创建文件路径
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// When storage is not mounted no directory is made, and workers later download without
			// saving a file.
			File path = new File(FILEPATH);
			if (path != null) {
				if (!path.exists())
					path.mkdirs();
			}
		}

		// 初始化线程池并设置优先级
		for (int i = 0; i < THREAD_SIZE; i++) {
			mImageLoaderThreads[i] = new ImageLoaderThread();
			mImageLoaderThreads[i]
					.setPriority(mImageLoaderThreads[i].MIN_PRIORITY);
		}
	}

    //缓存
	private int bufSize = 1048576;
	private int itemCount = 100;
	BitmapCachePool bitmapCachePool = null;

	/**
	 * * 异步任务子线程 *
	 * 
	 */
	private class ImageLoaderThread extends Thread {
		/** Set under the mWebQueue lock when the worker ends for want of tasks. */
		boolean ended;

		/**
		 * Each pass takes one task under the mWebQueue lock and loads it with the lock released. A
		 * non-null result is reported, and the loop ends on idle timeout or interrupt.
		 */
		public void run() {
			while (true) {
				synchronized (mWebQueue) {
					if (mWebQueue.size() == 0) {
						try {
							// Woken early by notifyAll in loadBitmap when a task is queued.
							mWebQueue.wait(IDLE_TIME);
						} 
						catch (InterruptedException e) {
							e.printStackTrace();
						}
						// No task within IDLE_TIME: the worker ends, so an idle loader holds no thread;
						// startThread replaces it when a task comes.
						if (mWebQueue.size() == 0) {
							// Set before the lock is released, so startThread, which reads it
							// under the same lock, replaces this worker instead of counting on it.
							ended = true;
							return;
						}
					}
				}
				WebPhoto webPhoto = null;
				// another thread may already have taken the task
				synchronized (mWebQueue) {
					if (mWebQueue.size() == 0) {
						continue;
					}
					webPhoto = mWebQueue.poll();
				}
				String imageUrl = null;
				String imageId = null;
				boolean bis = false;
				BufferedInputStream is = null;
				if(webPhoto!=null)
				{
					imageId = webPhoto.imageName;
					imageUrl = webPhoto.url;
				}
				// With imageId "abc" the file is FILEPATH + "abc.JPG"; loadBitmap and the workers
				// share a file only through the same imageId.
				String localFile = FILEPATH + imageId + EXT;
				Bitmap bitmap = null;
				HttpURLConnection conn = null;
				InputStream input = null;
				OutputStream output = null;
				ByteArrayOutputStream out = null;
				try {
					// When this check fails or storage is unmounted, the else branch below
					// downloads without reading or writing the file.
					boolean isSpace = MemorySpaceCheck
							.hasEnoughMemory(localFile);
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)
							&& isSpace) {
						File file = new File(localFile);
						// A zero-length file counts as missing and is downloaded again.
						if (file != null && file.exists()
								&& file.length() != 0) {
							FileInputStream fis = new FileInputStream(file);
							byte[] temp;
							try {
								temp = IOUtils.readStream(fis);
							} finally {
								fis.close();
							}
							// A file that does not decode gives a null bitmap, so no callback is
							// made for this task.
							bitmap = BitmapFactory.decodeByteArray(
									temp, 0, temp.length);
						} else if (imageUrl != null
								&& !"".equals(imageUrl)) {
							// escape spaces in the URL
							imageUrl = imageUrl.replace(" ", "%20");
							try {
								// A MalformedURLException from here goes to the fallback below.
								// Its own new URL throws again into the outer catch, ending the
								// task with no bitmap.
								URL url = new URL(imageUrl);
								conn = (HttpURLConnection) url
										.openConnection();
							} catch (FileNotFoundException e) {
								// give up this task
							} catch (Exception e) {
								e.printStackTrace();
								// fall back to a plain download
								bitmap = getBitmapImageFromUrl(new URL(
										imageUrl));
							}
							if (conn != null) {
								try {
									// Reading the headers sends the request, so the response code
									// below is available.
									conn.getHeaderFields();
									int nHttpResultCode = conn.getResponseCode();
									// Codes under 400 open the body, but only 2xx responses are
									// decoded; 1xx and 3xx responses yield no bitmap.
									if (nHttpResultCode < 400) {
										input = conn.getInputStream();
										// 成功
										if (nHttpResultCode / 100 == 2) {
											// read the entire stream before decoding
											byte[] data = IOUtils
													.readStream(input);
											// The limit is 200 * 1024 = 204800 bytes. A 300 KB
											// body (307200 bytes) takes this downsampled branch,
											// while a 150 KB body takes the branch below that
											// saves the raw bytes.
											if (data != null
													&& data.length > (200 * 1024)) {
												// large images are decoded downsampled
												BitmapFactory.Options opt = new BitmapFactory.Options();
												opt.inJustDecodeBounds = false;
												// inSampleSize 3 asks the decoder for a
												// reduced-resolution bitmap, and RGB_565 stores 2
												// bytes per pixel instead of 4.
												opt.inSampleSize = 3;
												opt.inPreferredConfig = Bitmap.Config.RGB_565;
												opt.inPurgeable = true;
												opt.inInputShareable = true;
												bitmap = BitmapFactory
														.decodeByteArray(data,
																0, data.length,
																opt);
												if (isSpace)
												{
													output = new FileOutputStream(
															file);
													// The cached file holds this downsampled bitmap
													// re-encoded as JPEG at quality 100, not the
													// downloaded bytes, so later reads from the file get
													// the smaller image.
													bitmap.compress(
															Bitmap.CompressFormat.JPEG,
															100,
															output);
												}
											} else {
												// Here the file gets the exact downloaded bytes. If
												// writing throws, the catch still decodes the data
												// so the listener gets the image.
												try {
													if (file != null
															&& isSpace) {
														output = new FileOutputStream(
																file);
														// write the save file
														output.write(data,
																0,
																data.length);
														output.flush();
													}
													bitmap = BitmapFactory
															.decodeByteArray(
																	data, 0,
																	data.length);
												} catch (Exception e) {
													bitmap = BitmapFactory
															.decodeByteArray(
																	data, 0,
																	data.length);
													e.printStackTrace();
												} finally {
													input.close();
												}
											}
										}
									} else {
										// Error responses only have their error stream closed; the
										// task yields no bitmap.
										InputStream es = conn.getErrorStream();
										if (es != null)
											es.close();
									}
								} catch (Exception e) {
									// download failures are ignored
								}
							}
						}
					} else {
						// Downloads straight to a bitmap without saving; a null imageUrl throws
						// here and is caught below.
						bitmap = getBitmapImageFromUrl(new URL(
								imageUrl.replace(" ", "%20")));
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs for each task, so the file stream and connection opened for it are
					// released before the next task.
					try {
						if (bis) {
							is.close();
						}
						if (out != null) {
							out.close();
						}
						if (output != null) {
							output.close();
						}
						if (conn != null) {
							conn.disconnect();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// A failed task makes no callback and leaves nothing queued, so a later loadBitmap
				// for the same URL queues it again.
				if (bitmap != null) {
					doLoadCompleted(webPhoto, bitmap);
				}
				// Checked only between tasks, so a worker interrupted while downloading stops
				// after reporting that task.
				if (Thread.interrupted()) {
					break;
				}
			}
		}
	}

	/**
	 * 加载完成后的回调
	 * 
	 */
	private void doLoadCompleted(WebPhoto webPhoto, Bitmap bitpmap) {
		// Keyed by URL, the same key that loadBitmap and getBitmapByImagePath look up, so later
		// requests for this URL skip the queue.
		bitmapCachePool.put(webPhoto.url, bitpmap);
		if (webPhoto.Listener != null) {
			webPhoto.Listener.onGetImage(webPhoto.url, bitpmap);
		}
	}

	/**
	 * 获取图片流
	 */
	public static Bitmap getBitmapImageFromUrl(URL aURL) {

		HttpURLConnection hc = null;
		Bitmap bitmap = null;

		// Decodes straight from the response stream with no file caching. Returns null for any
		// non-2xx code and when opening or decoding throws.
		try {
			hc = (HttpURLConnection) aURL.openConnection();
			hc.getHeaderFields();
			int nHttpResultCode = hc.getResponseCode();
			if (nHttpResultCode < 400) {
				InputStream contentStream = hc.getInputStream();
				// 成功
				if (nHttpResultCode / 100 == 2) {
					InputStream is = new FlushedInputStream(contentStream);
					bitmap = BitmapFactory.decodeStream(is);

				}
				contentStream.close();
			} else {
				InputStream es = hc.getErrorStream();
				if (es != null)
					es.close();
			}

		} catch (Exception e) {
			// return whatever was decoded so far
		} finally {
			if (hc != null) {
				hc.disconnect();
			}
		}
		return bitmap;
	}

	/**
	 * 加载网络图片
	 * 
	 */
	public static BitmapDrawable getImageFromUrl(URL aURL) {
		BitmapDrawable mDrawable = null;
		try {
			// A failed download still reaches the constructor, with a null bitmap; null is
			// returned only when the constructor throws.
			mDrawable = new BitmapDrawable(getBitmapImageFromUrl(aURL));
		} catch (Exception e) {
		}
		return mDrawable;
	}

	/**
	 * 加载本地位图, 对加载过的位图进行缓存
	 * 
	 * @param imageUrl
	 *            // 位图的网络地址
	 * @return 放回所设置的图片
	 */
	public Bitmap getBitmapByImagePath(String imageUrl) 
	{
		// The file name here comes from MD5Utils.md5Encode of the URL, while loadBitmap uses the
		// caller's imageId. The two find the same file only when callers pass that encoding as
		// imageId.
		String imageId = MD5Utils.md5Encode(imageUrl);
		String imagePath = FILEPATH + imageId + EXT;
		Bitmap bitmap = null;
		// 若该位图已经缓存过,则从缓存中取出
		bitmap = bitmapCachePool.get(imageUrl);
		File file = new File(imagePath);
		if (bitmap == null && file.exists()) {
			long size = file.length();
			// The limit is 50 * 1024 = 51200 bytes. A file of either size is decoded as RGB_565
			// with purgeable memory, and a decode error leaves bitmap null.
			if (size > (50 * 1024)) {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inPreferredConfig = Bitmap.Config.RGB_565;
				opt.inPurgeable = true;
				opt.inInputShareable = true;
				try {
					bitmap = BitmapFactory.decodeFile(imagePath, opt);

				} catch (Exception ex) {
					// does not consider!
				}

			} else {
				// RGB_565 and purgeable bitmaps reduce memory use
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inPreferredConfig = Bitmap.Config.RGB_565;
				opt.inPurgeable = true;
				opt.inInputShareable = true;
				try {
					bitmap = BitmapFactory.decodeFile(imagePath, opt);

				} catch (Exception ex) {
					// does not consider!
					bitmap = null;
				}
			}

			bitmapCachePool.put(imageUrl, bitmap);
		}
		return bitmap;
	}

	/**
	 * Returns what the memory cache holds for this URL, or else decodes the cached file and keeps
	 * it there.
	 */
	public Bitmap getBitmapByImagePath(String imageUrl,String size) 
	{
		String imageId = MD5Utils.md5Encode(imageUrl);
		String imagePath = FILEPATH + imageId + EXT;
		Bitmap bitmap = null;
		// 若该位图已经缓存过,则从缓存中取出
		bitmap = bitmapCachePool.get(imageUrl);
		File file = new File(imagePath);
		if (bitmap == null && file.exists()) {
			// Default options decode to ARGB_8888, four bytes per pixel, twice the memory of the
			// RGB_565 decode in the one-argument form.
			bitmap = BitmapFactory.decodeFile(imagePath);
			bitmapCachePool.put(imageUrl, bitmap);
		}
		return bitmap;
	}

	/**
	 * 加载位图
	 * 
	 * @param url
	 *            // 位图路径
	 * @param imageId
	 *            // 本地文件名
	 * @param imageListener
	 *            // 图片加载监听
	 * @return
	 */
	public Bitmap loadBitmap(String url, String imageId,
			GetImageListener imageListener) {
		// Returns the bitmap at once when the pool or the file has it, after calling the listener
		// on the caller's thread. Otherwise it returns null and a worker calls the listener later.
		Bitmap bitmap = null;
		BitmapFactory.Options opts = null;
		// 若该位图已经缓存过,则从缓存中取出
		bitmap = bitmapCachePool.get(url);
		if (bitmap != null) {
			if (imageListener != null)
				imageListener.onGetImage(url, bitmap);
		} else {
			{
				if (bitmap == null) {
					String localFile = FILEPATH + imageId + EXT;
					File file = new File(localFile);
					// 若该文件存在， 则直接从中读取
					if (file.exists() && file.length() != 0) {
						opts = new BitmapFactory.Options();
						// A file that fails to decode gives null, which is still passed to the
						// listener, put in the pool and returned.
						bitmap = BitmapFactory.decodeFile(localFile, opts);
						if (imageListener != null)
							imageListener.onGetImage(url, bitmap);
						bitmapCachePool.put(url, bitmap);
						return bitmap;
					}
				}
				// 若本地没有该文件， 则从网络中下载并保存在本地
				WebPhoto wP = new WebPhoto(url, imageId, imageListener);

				synchronized (mWebQueue) {
					// Only tasks still waiting are checked; a task a worker has already taken can
					// be queued again.
					if (!isTaskInQueue(mWebQueue, wP)) {
						mWebQueue.offer(wP);
						// Wakes every idle worker; those that find the queue empty again start
						// their loop over.
						mWebQueue.notifyAll();
					}
				}
				// Workers that ended idle are replaced; only threads still in state NEW are
				// started, as a thread that has ended cannot be started again.
				startThread();
			}
		}
		return bitmap;
	}

	/**
	 * 判断下载位图的任务是否已经存在于任务队伍中
	 * 
	 */

	private boolean isTaskInQueue(Queue<WebPhoto> pQueue, WebPhoto pWebPhoto) {
		// Linear scan using WebPhoto.equals; the caller holds the mWebQueue lock.
		boolean bRet = false;
		if (pQueue == null || pQueue.size() == 0) {

			return bRet;
		}
		for (WebPhoto webPhoto : pQueue) {
			if (webPhoto.equals(pWebPhoto)) {
				bRet = true;
				break;
			}
		}
		return bRet;
	}

	/**
	 * 启动任务线程
	 * 
	 */

	private void startThread() {
		synchronized (mWebQueue) {
			for (int i = 0; i < THREAD_SIZE; i++) {
				// Holding the lock keeps each ended flag stable while the slots are checked; an
				// ended worker's slot gets a fresh thread.
				if (mImageLoaderThreads[i].ended) {
					mImageLoaderThreads[i] = new ImageLoaderThread();
					mImageLoaderThreads[i].setPriority(mImageLoaderThreads[i].MIN_PRIORITY);
				}
				// Workers already running are left alone, so calling this for every queued task
				// starts no extra threads.
				if (mImageLoaderThreads[i].getState() == Thread.State.NEW) {
					mImageLoaderThreads[i].start();
				}
			}
		}
	}

	/**
	 * 保存图片的任务指示
	 * 
	 */
	private class WebPhoto {
		public String url;
		public String imageName;
		public GetImageListener Listener;

		public WebPhoto(String url, String name,
				GetImageListener onDownloadListener) {
			this.url = url;
			this.imageName = name;
			this.Listener = onDownloadListener;

		}

		/**
		 * Null-safe comparison: two nulls are equal, and a null and a non-null are not.
		 */
		private boolean isStringEquals(String pStr1, String pStr2) {
			boolean bRet = true;
			if (pStr1 == null) {
				if (pStr2 == null) {
					bRet = true;
				} else {
					bRet = false;
				}
			} else {
				if (pStr1.equals(pStr2)) {
					bRet = true;
				} else {
					bRet = false;
				}
			}
			return bRet;
		}

		public boolean equals(Object obj) {
			boolean bRet = false;
			if (obj == null || !(obj instanceof WebPhoto)) {
				return false;
			}
			WebPhoto webPhoto = (WebPhoto) obj;
			if (isStringEquals(this.imageName, webPhoto.imageName)
					&& isStringEquals(this.url, webPhoto.url)
					&& this.Listener == webPhoto.Listener) {
				bRet = true;
			} else {
				bRet = false;
			}
			return bRet;
		}
	}
	/**
	 * 
	 * <p>
	 * 移除某key对应的value
	 * </p>
	 * <p>
	 * 若key或value为null将抛异常
	 * </p>
	 */
	public boolean remove(String key) {
		synchronized (bitmapCachePool) {
			bitmapCachePool.remove(key);
		}
		// The check runs outside the lock and reports what get returns at that moment; true means
		// no value for the key remains.
		if (bitmapCachePool.get(key) == null) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * 清空缓存
	 */
	public void clear() {
		// Only the memory pool is cleared; files under FILEPATH stay.
		synchronized (bitmapCachePool) {
			bitmapCachePool.clear();
		}
	}
}
