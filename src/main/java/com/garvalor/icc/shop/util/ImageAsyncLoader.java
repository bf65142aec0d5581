/*
 * Serves bitmaps by URL from three places in turn: a memory pool keyed by URL, a file cache on
 * external storage named imageName plus EXT under FILEPATH, and the network. loadBitmap answers
 * memory and file hits at once on the caller's thread. On a miss it queues a WebPhoto and calls
 * startThread. Up to THREAD_SIZE worker threads take tasks from mWebQueue, read the cached file or
 * download it, write the file, and call doLoadCompleted on the worker thread. mWebQueue is the
 * lock that guards both the queue and the replacement of worker threads.
 */
package com.garvalor.icc.shop.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;

import com.garvalor.icc.util.FlushedInputStream;
import com.garvalor.icc.util.MD5Utils;
import com.garvalor.icc.util.MemorySpaceCheck;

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
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public class ImageAsyncLoader {

	private Thread ansyncTt;

	public Thread getAsyncTt() {
		return ansyncTt;
	}
	
	public void setAsyncTt(Thread asyncTt){
		this.ansyncTt = asyncTt;
	}
	
	
	/**
	 * Number of worker slots, so at most three tasks are loaded at once.
	 */
	private static final int THREAD_SIZE = 3;
	/** How long an idle worker waits for a task before it ends. */
	private static final long IDLE_TIME = 10 * 1000;
	private static final String TAG = "ImageAsyncLoader";
	public interface GetImageListener{
		void onGetImage(String url,Bitmap bmp);
	}
	
	public final static String EXT = ".JPG";
	
	/**
	 * FILEPATH is built from SDPATH and PATH once, when the class is initialised, so assigning
	 * PATH later does not move the cache directory.
	 */
	private static String SDPATH = Environment.getExternalStorageDirectory() + "/";
	public static String PATH = "IccCache/";
	public final static String FILEPATH=SDPATH+PATH;
	
	/**
	 * One queued request. Equality compares imageName and url by value and the listener by
	 * identity, so the same URL with a different listener is queued again as a separate task.
	 */
	private class WebPhoto {
		public String url;
		public GetImageListener Listener;
		public String imageName;
		public WebPhoto(String url,String imageName, GetImageListener listener) {
			this.url = url;
			this.imageName = imageName;
			this.Listener = listener;
		}
		
		private boolean isStringEquals(String a,String b){
			return (a == null) ? (b == null) : a.equals(b);
		}
		
		@Override
		public boolean equals(Object o) {
			boolean result = false;
			if (o != null && o instanceof WebPhoto) {
				WebPhoto b = (WebPhoto) o;
				result = isStringEquals(imageName, b.imageName)
				&& isStringEquals(url, b.url)	&& Listener == b.Listener;
			}
			return result;
		}

	}
	
	/**
	 * Worker loop: wait for a task, take it, resolve it to a bitmap through the file cache or the
	 * network, and report it.
	 */
	private class ImageLoaderThread extends Thread {
		/** Set under the mWebQueue lock when the worker ends for want of tasks. */
		boolean ended;

		@Override
		public void run() {
			// The loop ends when no job comes within IDLE_TIME, or if the interrupt flag is set
			// when a job finishes. An interrupt caught during wait clears the flag.
			while (true) {
				synchronized (mWebQueue) {
					if (mWebQueue.size() == 0) {
						try {
							mWebQueue.wait(IDLE_TIME);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// No task within IDLE_TIME: the worker ends, so an idle loader holds no thread;
						// startThread replaces it when a task comes.
						if (mWebQueue.size() == 0) {
							ended = true;
							return;
						}
					}
				}
				WebPhoto webPhoto = null;
				// The queue is checked again under a second lock because another worker may take
				// the task between the two synchronized blocks; if so, the loop goes back to
				// waiting.
				synchronized (mWebQueue) {
					if (mWebQueue.size() == 0) {
						continue;
					}
					webPhoto = mWebQueue.poll();
					mWebQueue.size();
				}
				
				String imageName = null;
				String imageUrlPath = null;
				Bitmap bitmap = null;
				URL imageUrl = null;  
				boolean noLoad = false;  
				OutputStream os=null;
				boolean hasOut = false;				 
				boolean hasBis = false;				
				ByteArrayOutputStream out = null;
				BufferedInputStream bis=null;  
				InputStream is=null;  
				HttpURLConnection conn = null;
				try {
					if(webPhoto!=null){
						imageName = webPhoto.imageName;
						imageUrlPath = webPhoto.url;
					}
					String imageFile = FILEPATH + imageName + EXT;
					// Without mounted storage and enough space for this file, the else branch at
					// the bottom fetches straight from the network and skips the file cache.
					boolean hasEnoughMemory = MemorySpaceCheck.hasEnoughMemory(imageFile);
					if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)&&hasEnoughMemory){
						
						
						File file = new File(imageFile);
						// A zero-length file is treated as absent, so an empty file left by a
						// failed write is downloaded again.
						if (file != null && file.exists()
								&& file.length() != 0) {
							if(!noLoad){
								FileInputStream fis = new FileInputStream(file);
								byte[] buf;
								try {
									buf = IOUtils.readStream(fis);
								} finally {
									fis.close();
								}
								bitmap = BitmapFactory.decodeByteArray(buf, 0,buf.length);						
							}
						}else{
							if(!noLoad&&null!=imageUrlPath&&!"".equals(imageUrlPath)){
								// Only spaces are encoded as %20; every other character of the URL
								// is passed through as it is.
								imageUrlPath = imageUrlPath.replace(" ", "%20");
								try {
									imageUrl = new URL(imageUrlPath);
									conn = (HttpURLConnection) imageUrl.openConnection();
									// 连接建立后的读取错误直接忽略
									try {
										conn.getHeaderFields();
										int nHttpResultCode = conn.getResponseCode();    
										// For a status of 400 or above, the error stream is
										// closed, nothing is written and no bitmap results.
										if (nHttpResultCode >= 400 )    
										{  
										    InputStream errorStream = conn.getErrorStream();    
										    if (null != errorStream)    
										    {  
										        errorStream.close();    
										       
										    }  
										}    
										else
										{    
											is = conn.getInputStream();
										     
											// Only 2xx bodies are decoded; other statuses below
											// 400 open the stream but yield no bitmap.
											if (nHttpResultCode / 100 == 2)    
										    {
												byte[] buf = IOUtils.readStream(is);
												//只有当数据大于200kb时才进行采样解码
												if(buf != null && buf.length > 204800){
													BitmapFactory.Options opts = new BitmapFactory.Options();
												    opts.inJustDecodeBounds = false;
												    opts.inSampleSize = 3;
												    opts.inPreferredConfig = Bitmap.Config.RGB_565;
												    opts.inPurgeable= true;
												    opts.inInputShareable= true;
												    bitmap = BitmapFactory.decodeByteArray(buf, 0,buf.length, opts);
												    if(hasEnoughMemory){
												    	bitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(file));
												    }
												}else{
													// Smaller bodies are written to the file unchanged
													// and decoded at full size; if writing throws, the
													// image is still decoded from the buffer.
													try{
														if(file !=null && hasEnoughMemory){
															os = new FileOutputStream(file);
															os.write(buf, 0, buf.length);
											    			os.flush();
														}
														bitmap = BitmapFactory.decodeByteArray(buf, 0,buf.length);
													}catch(Exception ex){
														bitmap = BitmapFactory.decodeByteArray(buf, 0,buf.length);
														ex.printStackTrace();
													}finally{
														is.close();
													}
												}
										    }  
										}       
									} catch (Exception e) {
									}
								} catch (FileNotFoundException e1) {
									
								} catch (Exception ex){
									// If the first attempt throws, a second direct download is
									// tried without touching the file cache.
									ex.printStackTrace();
								
									if(!noLoad){
										imageUrlPath = imageUrlPath.replace(" ", "%20");							
										imageUrl = new URL(imageUrlPath);
										bitmap = getBitmapImageFromUrl(imageUrl);
									}
								}
							}
						}	
					}else{
						if(!noLoad){
							imageUrlPath = imageUrlPath.replace(" ", "%20");							
							imageUrl = new URL(imageUrlPath);
							bitmap = getBitmapImageFromUrl(imageUrl);			
						}
					}
				} catch (Exception ex){
					ex.printStackTrace();
				}finally{
					try {
						if(hasOut)
							out.close();
						if(hasBis)
							bis.close();
						if(null!=os)
							os.close();
						if(null!=conn)
							conn.disconnect();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Only a non-null bitmap reaches the pool and the listener, so a failed load never
				// calls the listener.
				if (bitmap != null) {
					doLoadCompleted(webPhoto, bitmap);
				}

				// The interrupt flag is checked only here, after a task, so an interrupt ends the
				// worker once its current job is done.
				if (Thread.interrupted()) {
					break;
				}
			}
		}
	}

	/**
	 * bufSize (1,048,576) and itemCount are passed, with 2, to the BitmapCachePool constructor.
	 */
	private int bufSize = 1024*1024*1;
	private int itemCount = 100;
	
	BitmapCachePool bitmapCachePool = null;
	
	//网络缓存队列  
	private Queue<WebPhoto> mWebQueue = new LinkedList<WebPhoto>();
	//图片加载线程数组
	private ImageLoaderThread[] mImageLoaderThreads = new ImageLoaderThread[THREAD_SIZE];
	private Context context;
	
	private MemorySpaceCheck memorySpaceCheck;
	
	/**
	 * Creates the cache directory if storage is mounted. The worker threads are created but not
	 * started; startThread starts them when the first task is queued.
	 */
	public ImageAsyncLoader(Context context) {
		this.context = context;
		memorySpaceCheck = new MemorySpaceCheck();
		bitmapCachePool = new BitmapCachePool(bufSize, itemCount,2);
		
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			File file = new File(FILEPATH);
	        if (file!=null&&!file.exists())
	        {
	            file.mkdirs();
	        }
		}
		
		for (int i = 0; i < THREAD_SIZE; i++) {
			mImageLoaderThreads[i] = new ImageLoaderThread();
			// Priority 1 is Thread.MIN_PRIORITY, so the workers yield to the UI thread.
			mImageLoaderThreads[i].setPriority(1);
		}
		
	}
	
	/**
	 * Empties only the memory pool; cached files stay on storage.
	 */
	public void clear(){
		synchronized (bitmapCachePool) {
			bitmapCachePool.clear();
		}
	}

	/**
	 * Looks up the pool by path, but looks up the file by the MD5 of path. A decode that throws
	 * leaves bitmap null.
	 */
	public Bitmap getBitmapByImagePath(String path) {
		String imageName = MD5Utils.md5Encode(path);
		String file = FILEPATH + imageName + EXT;
		Bitmap bitmap = bitmapCachePool.get(path);
		File f = new File(file);
		if (null == bitmap && f.exists()) {
			if(f.length()>50*1024){
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inPreferredConfig = Bitmap.Config.RGB_565;
				opt.inPurgeable = true;
				opt.inInputShareable = true;
				try{
				bitmap = BitmapFactory.decodeFile(file, opt);
				}catch(Exception ex){
				}
			}else{
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inPreferredConfig = Bitmap.Config.RGB_565;
				opt.inPurgeable = true;
				opt.inInputShareable = true;
				try{
				bitmap = BitmapFactory.decodeFile(file, opt);
				}catch(Exception ex){
				}
			}
			bitmapCachePool.put(path, bitmap);
		}
		return bitmap;
	}
	
	/**
	 * The imageName argument is replaced by the MD5 of the path. A file not yet in the memory
	 * pool is decoded and put there.
	 */
	public Bitmap getBitmapByImagePath(String path,String imageName) {
		imageName = MD5Utils.md5Encode(path);
		String file = FILEPATH + imageName + EXT;
		Bitmap bitmap = bitmapCachePool.get(path);
		File f = new File(file);
		if (null == bitmap && f.exists()) {
			bitmap = BitmapFactory.decodeFile(file);
			bitmapCachePool.put(path, bitmap);
		}
		return bitmap;
	}
	
	/*
	 * 获取图片,此处的图片索引使用的是图片的URL
	 */
	public Bitmap loadBitmap(String Url,String imageName, GetImageListener listener) {
		//从内存缓存中查询
		Bitmap bitmap = bitmapCachePool.get(Url);
		if (bitmap != null) {
			// 已经缓存过图片,但还是需要调用Listener的onGetImage
			if (listener != null) {
				listener.onGetImage(Url, bitmap);
			}
		}else if(bitmap==null){
			// 先看过去载入过这个图片没（在文件里缓存过了），有就直接载入
			if (null==bitmap) {
				String file = FILEPATH + imageName + EXT;
				File f =new File(file);
				if(f.exists() && f.length() != 0){
					BitmapFactory.Options options=new BitmapFactory.Options();
					bitmap=BitmapFactory.decodeFile(file, options);
					if (listener != null) {
						listener.onGetImage(Url, bitmap);
					}
					bitmapCachePool.put(Url, bitmap);
					return bitmap;
				}
			}
			
			// 缓存中没,再看队列里有没有,没有再通过网络获取。
			WebPhoto mWebPhoto = new WebPhoto(Url,imageName, listener);
			// The duplicate check and the offer happen under one lock; notifyAll wakes workers
			// that are waiting in wait(IDLE_TIME).
			synchronized (mWebQueue) {
				if (!isTaskInQueue(mWebQueue, mWebPhoto)) {
					mWebQueue.offer(mWebPhoto);
					mWebQueue.notifyAll();
				}
			}
			// Workers that ended idle are replaced; only threads still in NEW are started, because
			// a Thread cannot be started twice.
			startThread();
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * Runs under the mWebQueue lock, the same lock under which a worker sets ended, so a worker
	 * cannot end between the check and the replacement. For example, if worker 0 ended after 10 s
	 * idle, its slot gets a new NEW thread, which is then started, while running or waiting
	 * workers are left alone.
	 */
	private void startThread() {
		synchronized (mWebQueue) {
			for (int i = 0; i < THREAD_SIZE; i++) {
				if (mImageLoaderThreads[i].ended) {
					mImageLoaderThreads[i] = new ImageLoaderThread();
					mImageLoaderThreads[i].setPriority(1);
				}
				if (mImageLoaderThreads[i].getState() == Thread.State.NEW) {
					mImageLoaderThreads[i].start();
				}
			}
		}
	}
	
	/**
	 * Called on the worker thread, so listeners must switch threads themselves before touching
	 * views.
	 */
	private void doLoadCompleted(WebPhoto webPhoto, Bitmap bitmap) {
		bitmapCachePool.put(webPhoto.url, bitmap);
		if (webPhoto.Listener != null) {
			webPhoto.Listener.onGetImage(webPhoto.url, bitmap);
		}
	}

	/**
	 * Returns true when the pool no longer yields a bitmap for url.
	 */
	public boolean remove(String url) {
		synchronized (bitmapCachePool) {
			bitmapCachePool.remove(url);
		}
		return bitmapCachePool.get(url) == null;
	}
	
	/**
	 * Returns null for a status of 400 or above, for a non-2xx status and when any exception is
	 * thrown. The stream is wrapped in FlushedInputStream before decodeStream.
	 */
	public static Bitmap getBitmapImageFromUrl(URL url){
		Bitmap bitmap=null;
		HttpURLConnection conn=null;
		
		try {
			conn=(HttpURLConnection) url.openConnection();
			conn.getHeaderFields();
			int nHttpResultCode = conn.getResponseCode();    
			if (nHttpResultCode >= 400 )    
			{  
			    InputStream errorStream = conn.getErrorStream();    
			    if (null != errorStream)    
			    {  
			        errorStream.close();    
			       
			    }  
			    return null;
			}    
			else
			{    
				InputStream is = conn.getInputStream();  
			     
				if (nHttpResultCode / 100 == 2)    
			    {
					bitmap = BitmapFactory.decodeStream(new FlushedInputStream(is));
				}
		        is.close();   
			} 
		} catch (Exception ex){

		}finally{
			conn.disconnect();	//释放HttpUrlConnection
		}
		return bitmap;
	}
	

	/**
	 * Wraps the downloaded bitmap; any exception while building it yields null.
	 */
	public static BitmapDrawable getImageFromUrl(URL url){
		BitmapDrawable d=null;
		try {
			d=new BitmapDrawable(getBitmapImageFromUrl(url));
		} catch (Exception e) {
		}
		return d;
	}
	
	
	/**
	 * Linear scan using WebPhoto.equals; callers hold the mWebQueue lock while it runs.
	 */
	private boolean isTaskInQueue(Queue<WebPhoto> queue, WebPhoto photo) {
		boolean result = false;
		
		if (queue != null && queue.size() != 0) {
			Iterator<WebPhoto> it = queue.iterator();
			while (it.hasNext()) {
				WebPhoto p = it.next();
				if (p.equals(photo)) {
					result = true;
					break;
				}
			}
		}
		return result;
	}
}
