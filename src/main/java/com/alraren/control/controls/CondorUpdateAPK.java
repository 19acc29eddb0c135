/*
 * Checks a remote directory listing for a newer build of this app and, if the user agrees,
 * downloads it and hands it to the system installer. start() runs the DownloadAPK thread, which
 * parses the listing with Jsoup and posts message 0 (nothing newer) or message 1 (the newer
 * version string) to mHandler. The handler's confirm dialog starts another thread that calls
 * downloadApk. downloadApk installs only after matchesInstalledPackage accepts the file's package
 * name and signatures.
 */
package com.alraren.control.controls;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alraren.control.R;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ProgressDialogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class CondorUpdateAPK {
	
	private Activity mActivity = null;
	/**
	 * Base for both the listing page and each download; a file URL is this base followed by
	 * condorPrex, the version and ".apk".
	 */
	private String apkPath ="http://files.vendor.example/ir-apk/";
	/**
	 * Listing links must start with this prefix; it is stripped from those links and from the
	 * local version string before versions are compared.
	 */
	final String condorPrex = "VendorSmartRemote_IR_MCC1_";
	private ProgressDialogHelper dialogUtils = null;
	
	public CondorUpdateAPK(Activity mActivity){
		this.mActivity = mActivity;
		dialogUtils = new ProgressDialogHelper(mActivity, mActivity.getResources().getString(R.string.checking_for_updated));
	}
	
	/**
	 * Runs on the worker thread started by the confirm dialog. Saves the file into the external
	 * Downloads folder under finalFileName, replacing any file of that name, and copies in 8 KB
	 * chunks until read returns -1. It installs the file only if its package and signatures match
	 * this app and otherwise deletes it. Errors are only logged, and the progress helper gets
	 * state -1 once the try block ends.
	 */
	private void downloadApk(String apkUrl, String finalFileName) {
		String versionFilePath = null;
		
		dialogUtils.setMessageResId(R.string.downloading);
		dialogUtils.sendState(1);
		versionFilePath = Environment.getExternalStorageDirectory().getPath()
				+ File.separator + Environment.DIRECTORY_DOWNLOADS;
		File f = new File(versionFilePath);
		if (!f.exists()) {
			f.mkdir();
		}
		String apkFileName = versionFilePath + File.separator + finalFileName;
		File apkFile = new File(apkFileName);
		if (apkFile.exists()) {
			apkFile.delete();
		}
		try {
			URL url = new URL(apkUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			InputStream is = conn.getInputStream();
			byte[] buffer = new byte[1024 * 8];
			FileOutputStream fos = new FileOutputStream(apkFileName);
			while (true) {
				int bytesRead = is.read(buffer);
				if (bytesRead == -1) {
					break;
				}
				fos.write(buffer, 0, bytesRead);
			}
			fos.close();
			is.close();
			if (matchesInstalledPackage(apkFileName)) {
				installApk(apkFileName);
			} else {
				LogUtils.logError("error", "error:package signature mismatch");
				new File(apkFileName).delete();
			}
		} catch (Exception e) {
			LogUtils.logError("error","error:"+e.getMessage());
		}
		dialogUtils.sendState(-1);
	}

	/**
	 * Returns true only when the archive parses, carries at least one signature, declares this
	 * app's package name, and its signature array equals the installed one element by element in
	 * the same order; any exception yields false.
	 */
	private boolean matchesInstalledPackage(String file) {
		try {
			PackageManager pm = mActivity.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(file, PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
				return false;
			}
			String packageName = mActivity.getPackageName();
			if (!packageName.equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
		} catch (Exception e) {
			LogUtils.logError("error", "error:" + e.getMessage());
			return false;
		}
	}

	private void installApk(String file) {
		File apkFile = new File(file);
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		// Opens the system installer on the file through a file URI with the package-archive MIME
		// type, in a new task.
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		mActivity.startActivity(intent);
	}
	
	 /**
	  * Built with the no-argument constructor, so it handles messages on the Looper of the thread
	  * that constructed this object; the toast and dialog below therefore need that to be the UI
	  * thread.
	  */
	 private Handler mHandler = new Handler() {
	        public void handleMessage(Message msg) {
	            switch (msg.what) {
	            case 0:
	            	Toast.makeText(mActivity, mActivity.getResources().getString(R.string.no_new_version), Toast.LENGTH_SHORT).show();
	                break;
	            case 1:
	            	final String lastVersion = (String) msg.obj;
	            	final String  defaultFileName = lastVersion + ".apk";
	    			new AlertDialog.Builder(mActivity)
	    					.setPositiveButton(R.string.app_yes,
	    							new DialogInterface.OnClickListener() {
	    								public void onClick(DialogInterface arg0,
	    										int arg1) {
	    									new Thread() {
	    					    				public void run() {
	    					    					// Example: version 1.3 gives condorPrex + "1.3.apk",
	    					    					// which is appended to apkPath to form the download
	    					    					// URL.
	    					    					String finalFileName = condorPrex
	    					    								+ defaultFileName;
	    					    						String downloadUrl = (new StringBuilder(String
	    					    								.valueOf(apkPath))).append(finalFileName)
	    					    								.toString();
	    					    						downloadApk(downloadUrl, finalFileName);
	    					    				};
	    					    			}.start();
	    									arg0.dismiss();
	    									LogUtils.logInfo("wave", "localVersionValue else:");
	    								}

	    							})
	    					.setNegativeButton(R.string.app_no,
	    							new DialogInterface.OnClickListener() {
	    								public void onClick(DialogInterface arg0,
	    										int arg1) {
	    									arg0.dismiss();
	    								}
	    							}).setMessage(R.string.update_version)
	    					.create().show();
						break;
	            default:
	                break;
	            }
	        }
	    };
	    
	    /**
	     * Background check that fetches apkPath, scans every anchor, and keeps the highest version
	     * among links that start with condorPrex and end in .apk.
	     */
	    class DownloadAPK extends Thread{
	    	@Override
	    	public void run() {
	    		try {
					Document doc = null;
					dialogUtils.setMessageResId(R.string.checking_for_updated);
					dialogUtils.sendState(1);
					doc = Jsoup.connect(apkPath).get();
					Elements links = doc.select("a");
					String relHref = null;
					int size = links.size();
					String localVersion = ControlUtils.getVersionInfo(mActivity);
					String lastVersion = localVersion.replace(condorPrex,"");
					
					for (int i = 0; i < size; i++) {
						relHref = links.get(i).attr("href");
						LogUtils.logInfo("wave","relHref:"+relHref);
						if (relHref.toLowerCase(Locale.getDefault()).endsWith(".apk") && relHref.startsWith(condorPrex)) {
							String remoteVersion = relHref.replace(condorPrex, "").replace(".apk", "");
							// Versions are compared as integers after deleting the dots: local 1.2
							// and remote 1.3 become 12 and 13, so 1.3 wins. lastVersion changes
							// inside the loop, so later links are measured against the best found
							// so far.
							String localTemp = lastVersion.replace(".", "");
							String remoTemp = remoteVersion.replace(".", "");
							if(Integer.parseInt(localTemp)<Integer.parseInt(remoTemp)) {
								lastVersion = remoteVersion;
							}
						}
						
					}
					// If no link beat the local version, lastVersion is still its own suffix and
					// the "no new version" toast is sent.
					if(localVersion.endsWith(lastVersion)) {
						//current is the lastest version.
						mHandler.sendEmptyMessage(0);
					}else {
						Message msg = mHandler.obtainMessage(1);
						msg.obj = lastVersion;
						mHandler.sendMessage(msg);
					}
				} catch (IOException e) {
					LogUtils.logError("wave","error:"+e.getMessage());
					//current is the lastest version.
					mHandler.sendEmptyMessage(0);
				}
	    		dialogUtils.sendState(-1);
	    	}
	    };
	    
		/**
		 * Returns at once while the check runs on its own thread.
		 */
		public void start() {
			new DownloadAPK().start();
		}

}
