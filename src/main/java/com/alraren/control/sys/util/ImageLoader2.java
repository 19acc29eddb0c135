/*
 * Loads bitmaps by URL, checking a soft-reference memory cache and then a fixed directory on
 * external storage before downloading. A hit in either place is returned at once. Otherwise the
 * method returns null and a background thread downloads and decodes the image. That thread caches
 * the bitmap, hands it to the listener on the handler's thread, and then writes it as PNG under
 * the URL's last path segment. The cache map is guarded by synchronizing on itself because the
 * download threads write to it.
 */
package com.alraren.control.sys.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class ImageLoader2 {
	
	/**
	 * Values are soft references, so the runtime may clear bitmaps under memory pressure; a
	 * cleared entry counts as a miss.
	 */
	private HashMap<String,SoftReference<Bitmap>> cache = null;
	
	public ImageLoader2(){
		cache = new HashMap<String, SoftReference<Bitmap>>();
	}
	
	public Bitmap loadImage(final View view,final String url,final OnImageLoadListener listener){
		//首先检查soft 缓存中是否存在对应的图片
		SoftReference<Bitmap> pSoftReference;
		synchronized (cache) {
			pSoftReference = cache.get(url);
		}
		// The disk directory is checked only when the URL has no cache entry at all. An entry
		// whose bitmap was cleared goes straight to downloading.
		if(pSoftReference != null){
			Bitmap bitmap = pSoftReference.get();
			if (bitmap != null) {
				return bitmap;
			}
			
		}
		else{
			// The file name is the text after the last slash, so ".../a/logo.png" and
			// ".../b/logo.png" both map to logo.png.
			String fileName = url.substring(url.lastIndexOf("/") + 1);
			File[] files = new File("/mnt/sdcard/test/").listFiles();
			if(files != null){
				int i = 0;
				for(; i < files.length && !(fileName.equals(files[i].getName())); i++){}
				if(i < files.length){
				  return BitmapFactory.decodeFile("/mnt/sdcard/test/" + fileName);
				}
			}
		}
		
		// Created on the calling thread, so that thread needs a Looper; listener.imageLoad runs
		// there, not on the download thread.
		final Handler handler=new Handler(){
	           
	        @Override
	        public void handleMessage(Message msg) {
	          listener.imageLoad(view, (Bitmap) msg.obj);
	        }
	    };
	    new Thread(){
	        public void run() {
	        	InputStream in = new UrlStreamFetcher().openStream(url);
	        	// When decoding yields null, that null is still cached and sent to the listener.
	        	Bitmap bitmap = BitmapFactory.decodeStream(in);
	        	if (in != null) {
	        		try {
	        			in.close();
	        		} catch (IOException e) {
	        			LogUtils.logError("AsyncImageLoader", "error:" + e.getMessage());
	        		}
	        	}
	        	synchronized (cache) {
	        		cache.put(url, new SoftReference<Bitmap>(bitmap));
	        	}
	        	
	            // The listener is notified before the file is written, so the disk copy may not
	            // exist yet when the callback runs.
	            Message msg=handler.obtainMessage(0,bitmap);
	            handler.sendMessage(msg);
	            
	            //保存文件
              File dir = new File("/mnt/sdcard/test/");
              if(!dir.exists()){
              	dir.mkdirs();
              }
              
              
              File file = new File("/mnt/sdcard/test/" + url.substring(url.lastIndexOf("/") + 1));
              if(!file.exists()){
            	  try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
              }
              
              FileOutputStream out;
              try {		
				out = new FileOutputStream(file);
				// Only a non-null bitmap is written; otherwise the file is opened and closed
				// without content.
				if(!ControlUtils.isNull(bitmap)){
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
           		out.close();
              } catch (FileNotFoundException e) {
				LogUtils.logError("AsyncImageLoader", "error:" + e.getMessage());
              } catch (IOException e) {
				
				LogUtils.logError("AsyncImageLoader", "error:" + e.getMessage());
              }
	        }
	    }.start();
	    
	    return null;
	}
	
	public class UrlStreamFetcher {
		
		/**
		 * Returns null if the connection or stream cannot be opened; the exception is printed
		 * rather than thrown.
		 */
		public InputStream openStream(String url ){
			InputStream inputStream = null;
			   try {
			     HttpURLConnection huc = (HttpURLConnection)new URL(url).openConnection();
			     inputStream = huc.getInputStream();
			   }
			   catch (Exception e) {
			     e.printStackTrace();
			   }
			   return inputStream;
		}
	}
	
	public interface OnImageLoadListener{
		public void imageLoad(View view, Bitmap bitmap);
	};

}
