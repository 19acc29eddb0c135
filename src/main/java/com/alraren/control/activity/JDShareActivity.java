/*
 * Shows a list of apps that can receive a share and sends the share to the one tapped. onCreate
 * loads the targets from AppUtils.getShareTargets, and init reads a ShareObject from the launching
 * intent into four strings. A tap on a package whose name contains com.tencent.mm is handed to
 * WxShareHelper on a background thread. Any other target gets an explicit ACTION_SEND intent
 * carrying the text, plus an image stream when an image URL is set, after which the activity
 * finishes; ShareAdapter renders each target as a label with its icon.
 */
package com.alraren.control.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.ctrl.ui.act.RotationActivity;
import com.alraren.control.entities.PackageInfo2;
import com.alraren.control.entities.ShareObject;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.util.AppUtils;
import com.alraren.control.util.WxShareHelper;
import com.alraren.control.cache.StorageCache;

import java.io.File;
import java.util.List;

/**
 * (列出全部的分享列表)
 */
public class JDShareActivity extends RotationActivity {
	/**
	 * Intent extra key under which callers put the Serializable ShareObject that init reads.
	 */
	public static String	SHARE_OBJECT	= "shareObject";

	private ListView shareList;

	private ShareAdapter shareAdapter;
	/**
	 * Both the adapter and the click handler index this same list by position, so rows and click
	 * targets stay in step.
	 */
	private List<PackageInfo2> PackageInfoDIYs;
	private String shareSubject, imageUrl, shareUrl, shareContent;
	// 配置过滤插件列表
	private String extra_applist = "com.android.mms,com.tencent.mobileqq,"
			+ "com.tencent.mm,com.tencent.mm.friend";
	private WxShareHelper weixinUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_list);

		weixinUtils = new WxShareHelper(this);
		PackageInfoDIYs = AppUtils.getShareTargets(this);

		init();
		bindWidgetListener();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returned result starts a new activity of the parent activity's class, then closes
		// this one.
		startActivity(new Intent(this, getParent().getClass()));
		this.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ControlUtils.onResumeAnalytics(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ControlUtils.onPauseAnalytics(this);
	}

	private void init() {
		ShareObject shareObject = (ShareObject) getIntent().getSerializableExtra(SHARE_OBJECT);

		// A missing extra leaves the four fields unset; the lines after replace any field that
		// ControlUtils.isEmptyString reports empty with "", so later concatenation never mixes in
		// null text from them.
		if (!ControlUtils.isNull(shareObject)) {
			shareSubject = shareObject.getTitle();
			imageUrl = shareObject.getImgUrl();
			shareUrl = shareObject.getUrl();
			shareContent = shareObject.getContent();
		}
		shareSubject = ControlUtils.isEmptyString(shareSubject) ? "" : shareSubject;
		imageUrl = ControlUtils.isEmptyString(imageUrl) ? "" : imageUrl;
		shareUrl = ControlUtils.isEmptyString(shareUrl) ? "" : shareUrl;
		shareContent = ControlUtils.isEmptyString(shareContent) ? "" : shareContent;

		shareList = (ListView) findViewById(R.id.share_list);
		shareAdapter = new ShareAdapter(this, PackageInfoDIYs);
		shareList.setAdapter(shareAdapter);
	}

	private void bindWidgetListener() {
		shareList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
				final PackageInfo2 packageInfo = PackageInfoDIYs.get(position);
				final String packageName = packageInfo.getActivityPackageName();

				final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				intent.setType("text/plain"); // 纯文本
				// An image stream is added only when the image URL is non-empty and the package is
				// not found in extra_applist. The test is a substring check on the comma-joined
				// list, so both com.tencent.mm and com.tencent.mm.friend match. The imageUrl field
				// itself is overwritten with the cache file path from StorageCache, so later
				// clicks see that path.
				if (!ControlUtils.isEmptyString(imageUrl) && !extra_applist.contains(packageName)) {
					intent.setType("image/*");// jpg/png等图片的意图
					final StorageCache storageCache = new StorageCache();
					storageCache.setDirType(StorageCache.DirType.Face);
					imageUrl = storageCache.filePath(imageUrl);
					intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imageUrl)));
				}
				// Example: subject "Title", content "Body" and url "u" give "Title: Body u"; with
				// an empty subject the prefix is dropped, giving "Body u".
				String subContent = (ControlUtils.isEmptyString(shareSubject)) ? "" : (shareSubject + ": ");
				final String content = subContent + shareContent + " " + shareUrl;

				// These targets go through WxShareHelper on a new thread. A package name ending in
				// friend passes true and any other passes false, and a set image URL selects
				// shareWebpage over shareText; the activity is not finished in this branch.
				if (packageName.contains("com.tencent.mm")) { // 微信集成
					new Thread() {
						public void run() {
							LogUtils.logInfo("wave", "shareSubject:" + shareSubject + " content:" + shareContent + " imageUrl:"
									+ imageUrl + " shareUrl:" + shareUrl);

							if (packageName.endsWith("friend")) { // 分享到朋友圈
								if (!ControlUtils.isEmptyString(imageUrl)) {
									weixinUtils.shareWebpage(shareSubject, shareContent, imageUrl, shareUrl, true);
								}
								else {
									weixinUtils.shareText(shareSubject, shareContent, shareUrl, true);
								}
							}
							else { // 分享给好友
								if (!ControlUtils.isEmptyString(imageUrl)) {
									weixinUtils.shareWebpage(shareSubject, shareContent, imageUrl, shareUrl, false);
								}
								else {
									weixinUtils.shareText(shareSubject, shareContent, shareUrl, false);
								}
							}
						}
					}.start();
				}
				else { // 其余的分享
					// The explicit component and package send the intent only to the chosen
					// activity, and NEW_TASK launches it in its own task. The same content string
					// fills the title, HTML text and text extras, and this activity finishes right
					// after starting it.
					intent.setComponent(new ComponentName(packageInfo.getActivityPackageName(),
							packageInfo.getActivityName()));
					intent.setPackage(packageName);
					intent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);// 添加分享消息标题
					intent.putExtra(Intent.EXTRA_TITLE, content);
					intent.putExtra(Intent.EXTRA_HTML_TEXT, content);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra(Intent.EXTRA_TEXT, content);// 添加分享内容
					startActivity(intent);
					finish();
				}
			}
		});
	}

	class ShareAdapter extends BaseAdapter {
		private Context				context;
		private List<PackageInfo2>	packageInfos;

		public ShareAdapter(Context context, List<PackageInfo2> packageInfos) {
			this.context = context;
			this.packageInfos = packageInfos;
		}

		public int getCount() {
			return packageInfos.size();
		}

		public Object getItem(int position) {
			return packageInfos.get(position);
		}

		public long getItemId(int position) {
			// The id is just the list position.
			return position;
		}

		/**
		 * Reuses recycled rows through the ViewHolder stored in the view's tag, inflating
		 * share_name only when convertView is null.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(context, R.layout.share_name, null);
				viewHolder.shareNameSrc = (ImageView) convertView.findViewById(R.id.share_name_src);
				viewHolder.shareNameText = (TextView) convertView.findViewById(R.id.share_name_text);
				convertView.setTag(viewHolder);
			}
			else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			PackageInfo2 packageInfo = packageInfos.get(position);

			Drawable drawable = packageInfo.getDrawable();
			// setCompoundDrawables draws a drawable at its current bounds, so each icon is sized
			// to 50 dp square here before it is placed left of the label.
			drawable.setBounds(0, 0, ControlUtils.dpToPx(JDShareActivity.this, 50.0F),
					ControlUtils.dpToPx(JDShareActivity.this, 50.0F));

			viewHolder.shareNameText.setText(packageInfo.getInfo());
			viewHolder.shareNameText.setCompoundDrawables(drawable, null, null, null);
			return convertView;
		}
	}

	class ViewHolder {
		public ImageView shareNameSrc;
		public TextView	 shareNameText;
	}
}
