/*
 * Collects a comment and an optional image, then hands both to SendWeiboService and closes.
 * onCreate sizes the window and reads a program id, a column id (mLanmuID) and a default "#name#"
 * tag from AppConfig2, choosing the attributes by the "flag" extra; initData then fills the editor
 * and sets the two sync checkboxes from stored tokens. A TextWatcher keeps a remaining-character
 * count against totalFontSize, and validateForm reuses the length it records. Checking a sync box
 * without valid authorization starts an authorization flow. Camera, gallery and QQ authorization
 * results all return through onActivityResult, which sets filePath, the preview bitmap or the
 * saved OAuth data.
 */
package com.alraren.control.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alraren.control.sys.ActivityStack;
import com.alraren.control.ApiUrls;
import com.alraren.control.R;
import com.alraren.control.ctrl.ui.act.RotationActivity;
import com.alraren.control.entities.QQWeiboKey;
import com.alraren.control.entities.WeiboKey;
import com.alraren.control.image.AppConfig2;
import com.alraren.control.services.WeiboAuthHelper;
import com.alraren.control.services.android.SendWeiboService;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.UiUtility;
import com.alraren.control.util.AppPrefs;
import com.alraren.control.util.PhotoHelper;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.webview.OAuthV2AuthorizeWebView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

public class JDProgramCommentEditActivity extends  RotationActivity{
	private final String TAG = JDProgramCommentEditActivity.class.getName();
	private TextView forwardShowfontTv; // 微博正文前文字1
	private TextView qqBindingTv; // 微博正文前文字2
	private TextView sinaBindingTv; // 微博正文前文字3
	private TextView surplusCount; // 微博正文字数
	private Button mCancelButton;
	private Button mSendButton;
	private Button photoButton; // 拍照Button
	private Button selectPicButton; // 选择Button
	private EditText mCommentContent; // 评论内容
	private CheckBox mSinaCheckBox; // 用户是否支持新浪微博同步
	private CheckBox mTencentCheckBox; // 用户是否支持腾讯微博同步
	private int mProgramID;
	private int mLanmuID;
	/**
	 * Request code for the QQ authorization web view; onActivityResult treats a result code of 2
	 * under this code as a completed authorization.
	 */
	private int REQUESTCODE = 1;
	/**
	 * Initial editor text: "#" plus the first word of the program name plus "#". It is overwritten
	 * with the current text before a photo, a pick or an authorization starts.
	 */
	private String defaultComment = "";
	private WeiboAuthHelper sinaAttentionAuth;
	protected AppConfig2 mContextData;
	private OAuthV2 oAuth;
	/**
	 * True when the image came from the camera and false when it came from the gallery; sendWeibo
	 * passes it to the service unchanged.
	 */
	private boolean isCapture = false;
	/**
	 * One-shot skip flags: while one is set, the next checked event for that box is consumed
	 * without an authorization check, and the flag is cleared.
	 */
	private boolean isQQCheck = false;
	private boolean isSianCheck = false;
	private String filePath;// 文件路径

	private Bitmap bitmap;// 文件
	/**
	 * Limit on comment length. The non-flag path in initComponent lowers it, and the TextWatcher
	 * and validateForm both measure against it.
	 */
	private int totalFontSize = 140; // 微博正文总字数
	/**
	 * Length last seen by the TextWatcher; validateForm compares against this value instead of
	 * measuring the text again.
	 */
	private int tempSize; // 评论内容字数
	private ImageView showPicture; // 拍摄的图片的显示
	/**
	 * Read from the "flag" intent extra. A value of 1 takes the channelProgram* attributes; any
	 * other value takes VID_PLAY and tvo_epg_name.
	 */
	private int flag = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.program_comment_edit);
		setWindow();
		ControlUtils.readDebugFlag(this);
		ActivityStack.getInstance().push(this);
		// initComponent must come first: binderListener needs the views it finds, and initData
		// needs the defaultComment and ids it reads.
		initComponent();
		binderListener();
		initData();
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
	/**
	 * Pins the window to the top of the screen and stretches it to full width.
	 */
	private void setWindow() {
		Window win = getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.gravity = Gravity.TOP;
		Display d = getWindowManager().getDefaultDisplay();
		int w = d.getWidth(); // 宽度
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		LogUtils.logInfo("devlog", "宽度为：" + lp.width);
		win.setAttributes(lp);
	}

	private void initComponent() {
		forwardShowfontTv = (TextView) findViewById(R.id.tv_forward_showfont);
		mCancelButton = (Button) findViewById(R.id.comment_edit_cancel);
		mSendButton = (Button) findViewById(R.id.comment_edit_publish);
		mCommentContent = (EditText) findViewById(R.id.comment_content);
		mSinaCheckBox = (CheckBox) findViewById(R.id.comment_sync_sina);
		mTencentCheckBox = (CheckBox) findViewById(R.id.comment_sync_tencent);
		sinaBindingTv = (TextView) findViewById(R.id.since_binding_tv);
		qqBindingTv = (TextView) findViewById(R.id.qq_binding_tv);
		surplusCount = (TextView) findViewById(R.id.surplus_count);
		showPicture = (ImageView) findViewById(R.id.show_picture);
		photoButton = (Button) findViewById(R.id.photo);
		selectPicButton = (Button) findViewById(R.id.select_pic);
		flag = getIntent().getIntExtra("flag",0);
		mContextData = AppConfig2.getInstance(this);
		if (flag == 1) {
			// The id is taken from the attribute only when no positive id is set yet.
			if (mProgramID <= 0
					&& !ControlUtils.isNull(mContextData
							.getAttribute("channelProgramId"))) {
				mProgramID = (Integer) mContextData
						.getAttribute("channelProgramId");
			}
			String programName = (String) mContextData
					.getAttribute("channelProgramName");
			if (!ControlUtils.isEmptyString(programName)) {
				// Keeps the text before the first space, or the whole name when there is none; for
				// "News 30" the tag becomes "#News#".
				int variableLengthindex = programName.indexOf(" ");
				if (variableLengthindex < 0) {
					variableLengthindex = programName.length();
				}
				LogUtils.logError("totalFontSize1", totalFontSize + "");
				LogUtils.logError("totalFontSize2", totalFontSize + "");
				defaultComment = "#"
						+ programName.substring(0, variableLengthindex) + "#";
			}
		} else {
		// Non-flag path: the program id comes from the VID_PLAY string attribute, with 0 as the
		// default passed to the parser.
		if (mProgramID <= 0) {
			mProgramID = ControlUtils.parseIntOrDefault(
					(String) mContextData.getAttribute("VID_PLAY"), 0);
		}
		String programName = (String) mContextData
				.getAttribute("tvo_epg_name");
		if (!ControlUtils.isEmptyString(programName)) {
			int variableLengthindex = programName.indexOf(" ");
			if (variableLengthindex < 0) {
				variableLengthindex = programName.length();
			}
			// (getAppUrl() + 1) appends the character "1" before measuring. For a 20-character URL
			// this gives 21 characters, 21 / 2 = 10 by integer division, and the limit drops from
			// 140 to 130. The flag path keeps 140.
			totalFontSize =totalFontSize
					- ((mContextData.getAppUrl() + 1).length() / 2);
			LogUtils.logError("totalFontSize3", totalFontSize + "");
			// Unlike the flag path, this tag ends with a space.
			defaultComment = "#" + programName.substring(0, variableLengthindex)
					+ "# ";
		}
		}
		// The column id is read on both paths; sendWeibo prefers it over the program id when it is
		// positive.
		if (mLanmuID <= 0
				&& !ControlUtils.isNull(mContextData
						.getAttribute("programLanmuId"))) {
			mLanmuID = (Integer) mContextData.getAttribute("programLanmuId");
		}
		
		LogUtils.logInfo("devlog", "进入发微博页面时的pid为:"+mLanmuID);
	}

	private void sendWeibo() {
		Intent i = new Intent(JDProgramCommentEditActivity.this, SendWeiboService.class);
		//Send pid is lanmu id, if the value is 0, the pid send just value of pid
		i.putExtra("pid", mLanmuID > 0 ? mLanmuID : mProgramID);
		i.putExtra("content", mCommentContent.getText().toString());
		i.putExtra("filePath", filePath);
		i.putExtra("isCapture", isCapture);
		// A platform with an empty stored uid has its box unchecked before the box state is read.
		// This means a send flag is only added for a platform that has a uid on file.
		String sinaToken = AppPrefs.readSianMap(this)
				.get(WeiboKey.KEY_UID).toString();
		String qqToken = AppPrefs.readQqMap(this)
				.get(WeiboKey.KEY_UID).toString();
		if(ControlUtils.isEmptyString(sinaToken)){
		  mSinaCheckBox.setChecked(false);
		}
		if (mSinaCheckBox.isChecked()) {
			// Clears the skip flag when the send flag for this platform is added.
			isSianCheck = false;
			i.putExtra("sendSina", true);
		}
		if(ControlUtils.isEmptyString(qqToken)){
		  mTencentCheckBox.setChecked(false);
		}
		if (mTencentCheckBox.isChecked()) {
			isQQCheck = false;
			i.putExtra("sendQQ", true);
		}
		// The service does the sending, and the activity finishes right away, so no send result is
		// shown here.
		startService(i);
		finish();
	}

	private void deleteDialog() {
		new AlertDialog.Builder(JDProgramCommentEditActivity.this)
				.setMessage(
						getResources()
								.getString(R.string.comment_content_clear))
				.setPositiveButton(
						getResources().getString(R.string.app_confirm),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								// Clearing the text fires the TextWatcher, which resets the
								// counter to the full totalFontSize.
								mCommentContent.setText("");
							}
						})
				.setNegativeButton(
						getResources().getString(R.string.app_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

	// 定义按钮的点击的监听
	private void binderListener() {
		// All buttons and the clear link share mOnClickListener, which dispatches on the view id.
		mCancelButton.setOnClickListener(mOnClickListener);
		mSendButton.setOnClickListener(mOnClickListener);
		photoButton.setOnClickListener(mOnClickListener);
		selectPicButton.setOnClickListener(mOnClickListener);
		// the clear link is handled by the same click listener
		findViewById(R.id.program_comment_clear).setOnClickListener(mOnClickListener);
		mSinaCheckBox.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mTencentCheckBox.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mCommentContent
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView tv, int id,
							KeyEvent e) {
						LogUtils.logInfo("wave", tv.getText().toString());
						// Returning false leaves the editor action unconsumed, so the default
						// handling still runs.
						return false;
					}
				});

		mCommentContent.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Recomputes the counter on every change. With a limit of 130, 135 characters show
				// the exceeded label and 5; 100 characters show the remaining label and 30. The
				// count is Java String length.
				if (!ControlUtils.isNull(mCommentContent)) {
					String content = mCommentContent.getText().toString();
					tempSize = mCommentContent.getText().toString().length();
					if (totalFontSize - tempSize < 0) {
						LogUtils.logError("totalFontSize4", totalFontSize+"");
						forwardShowfontTv.setText("您已超出");
						surplusCount.setText((tempSize - totalFontSize) + "");
					} else {
						forwardShowfontTv.setText("您还剩下");
						LogUtils.logError("totalFontSize5", totalFontSize+"");
						surplusCount.setText((totalFontSize - tempSize) + "");
					}

				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
			}
		});
	}

	// 定义每个按钮的点击事件
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Photo and pick both save the current text into defaultComment before leaving; their
			// results arrive in onActivityResult under PhotoHelper's request codes.
			switch (v.getId()) {
			case R.id.comment_edit_cancel:
				onBackPressed();
				break;
			case R.id.comment_edit_publish:
				// Nothing is sent and no event is recorded unless every check in validateForm
				// passes.
				if (validateForm()) {
					sendWeibo();
					ControlUtils.recordEvent(JDProgramCommentEditActivity.this,
							"live_detail_weibo_send");
				}
				break;
			case R.id.program_comment_clear:
				deleteDialog();
				break;
			case R.id.photo:
				defaultComment = mCommentContent.getText().toString();
				release();
				isCapture = true;
				PhotoHelper.takePhoto(JDProgramCommentEditActivity.this, null);
				break;
			case R.id.select_pic:
				defaultComment = mCommentContent.getText().toString();
				release();
				isCapture = false;
				PhotoHelper.pickImage(JDProgramCommentEditActivity.this);
				break;
			default:
				break;
			}
		}
	};

	// 新浪微博和腾讯微博按钮被选中后触发
	CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// The sync boxes react only when they become checked; unchecking falls through with no
			// action.
			switch (buttonView.getId()) {
			case R.id.comment_sync_sina:
				if (isChecked) {
					// A pending skip flag consumes this event and clears itself, so no
					// authorization check runs for it.
					if (isSianCheck) {
						isSianCheck = false;
						break;
					}
					// Without valid authorization, the flow is started and the box is unchecked
					// when no uid is stored yet. The flow's own completion handler later checks
					// the box again.
					boolean validSina = AppPrefs.isAuthValid(
							JDProgramCommentEditActivity.this,
							"sina");
					if (!validSina) {
						requestAuthorization(R.string.comment_authorization_sina,
								R.string.comment_deadline_sina, "sina",
								buttonView);
						if (ControlUtils.isEmptyString(AppPrefs
								.readSianMap(JDProgramCommentEditActivity.this)
								.get(WeiboKey.KEY_UID).toString())) {
							mSinaCheckBox.setChecked(false);
						}
					} else {
						// Authorization is valid, so the flag is set and the next checked event
						// for this box passes straight through.
						isSianCheck = true;
					}
				}
				break;
			case R.id.comment_sync_tencent:
				LogUtils.logInfo(TAG, "tencentClick :" + isChecked);
				if (isChecked) {
					if (isQQCheck) {
						isQQCheck = false;
						break;
					}
					boolean validQQ = AppPrefs.isAuthValid(
							JDProgramCommentEditActivity.this, "qq");
					if (!validQQ) {
						requestAuthorization(R.string.comment_authorization_tencent,
								R.string.comment_deadline_tencent, "qq",
								buttonView);
						if (ControlUtils.isEmptyString(AppPrefs
								.readQqMap(JDProgramCommentEditActivity.this)
								.get(WeiboKey.KEY_UID).toString())) {
							mTencentCheckBox.setChecked(false);
						}

					} else {
						isQQCheck = true;
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Saves the current text first. The sina path runs WeiboAuthHelper and reacts in its
	 * callbacks. The qq path opens OAuthV2AuthorizeWebView for a result that onActivityResult
	 * handles under REQUESTCODE.
	 */
	public void requestAuthorization(int identifyId, int checkId, final String platform,
			final CompoundButton buttonView) {
		defaultComment = mCommentContent.getText().toString();
		if ("sina".equals(platform)) {
			sinaAttentionAuth = new WeiboAuthHelper(
					JDProgramCommentEditActivity.this, new Handler(), 2);
			sinaAttentionAuth.startAuthorize();
			sinaAttentionAuth.setCallback(new WeiboAuthHelper.LoginCallback() {

				@Override
				public void onComplete(Bundle values) {
					// On success, the returned bundle is stored and the box is checked; on cancel,
					// the binding label is cleared and the box is unchecked.
					AppPrefs.saveSianFromBundle(values,
							JDProgramCommentEditActivity.this);
					changeStatusChecked(buttonView, isSianCheck, true);
				}

				@Override
				public void onCancel() {
					sinaBindingTv.setText("");
					changeStatusChecked(buttonView, isSianCheck, false);
					isSianCheck = false;
					mSinaCheckBox.setChecked(isSianCheck);
				}
			});

		} else if ("qq".equals(platform)) {
			oAuth = new OAuthV2(ApiUrls.rootUrl);
			oAuth.setClientId(com.alraren.control.AppConfig2.tencentWeiboKey);
			oAuth.setClientSecret(com.alraren.control.AppConfig2.tencentWeiboSecret);
			Intent intent = new Intent(JDProgramCommentEditActivity.this,
					OAuthV2AuthorizeWebView.class);
			// The OAuthV2 object travels as an extra, and onActivityResult reads it back with
			// getSerializable.
			intent.putExtra("oauth", oAuth);
			startActivityForResult(intent, REQUESTCODE);
		}
	}

	/**
	 * Checks run in order: empty text, then over the limit using tempSize, then image size, but
	 * only when a filePath is set. The first failure shows its toast and returns false. A missing
	 * file gets its own message.
	 */
	private boolean validateForm() {
		if (!ControlUtils.isNull(mCommentContent)) {
			if (mCommentContent.getText().toString().length() == 0) {
				UiUtility.showToastResource(JDProgramCommentEditActivity.this,
						R.string.comment_empty);
				return false;
			}
			if (totalFontSize - tempSize < 0) {
				LogUtils.logError("totalFontSize - tempSize",
						(totalFontSize - tempSize) + "");
				UiUtility.showToastResource(JDProgramCommentEditActivity.this,
						R.string.comment_more_max_length);
				return false;
			}
			if (!ControlUtils.isEmptyString(filePath)) {
				try {
					if (!ControlUtils.isSmallFile(filePath)) {
						UiUtility.showToastResource(
								JDProgramCommentEditActivity.this,
								R.string.comment_image_greater);
						return false;
					}
				} catch (FileNotFoundException e) {
					UiUtility.showToastResource(
							JDProgramCommentEditActivity.this,
							R.string.comment_image_not_find);
					return false;
				}
			}

		}
		return true;
	}

	private void initData() {
		sinaBindingTv.setText("");
		qqBindingTv.setText("");
		// Setting the text fires the TextWatcher, so the counter shows the initial remainder; the
		// cursor goes to the end of the tag.
		mCommentContent.setText(defaultComment);
		mCommentContent.setSelection(ControlUtils
				.isEmptyString(defaultComment) ? 0 : defaultComment.length());
		initQqCheckBox();
		initSinaCheckBox();
		initCheckedBox("sina", mSinaCheckBox, sinaBindingTv,
				isSianCheck);
	}

	/**
	 * An empty stored uid unchecks the box. A uid with valid authorization checks it. A uid whose
	 * authorization is no longer valid shows the yes_dated text and unchecks it. Listeners are
	 * bound before initData, so every state change made here also runs mOnCheckedChangeListener.
	 */
	private void initCheckedBox(String type, CompoundButton buttonView,
			TextView textView, boolean isCheckedBox) {
		String token = "";
		if ("sina" == type) {
			token = AppPrefs.readSianMap(JDProgramCommentEditActivity.this)
					.get(WeiboKey.KEY_UID).toString();
		} else if ("qq" == type) {
			token = AppPrefs.readQqMap(JDProgramCommentEditActivity.this)
					.get(WeiboKey.KEY_UID).toString();
		}
		if (ControlUtils.isEmptyString(token)) {
			changeStatusChecked(buttonView, isCheckedBox, false);
		} else {
			boolean isCert = AppPrefs.isAuthValid(
					JDProgramCommentEditActivity.this, type);
			if (isCert) {
				changeStatusChecked(buttonView, isCheckedBox, true);
			} else {
				textView.setText(getResources()
						.getString(R.string.yes_dated));

				changeStatusChecked(buttonView, isCheckedBox, false);
			}
		}
	}

	/**
	 * Pre-checks the QQ box only when both an access token and an open id are stored;
	 * initCheckedBox then refines the state by uid and validity.
	 */
	private void initQqCheckBox() {
		HashMap<String, Object> map = AppPrefs
				.readQqMap(JDProgramCommentEditActivity.this);
		String qqToken = (String) map.get(WeiboKey.KEY_ACCESS_TOKEN);
		String openId = (String) map.get(QQWeiboKey.OPEN_ID_KEY);
		if (!ControlUtils.isEmptyString(qqToken)
				&& !ControlUtils.isEmptyString(openId)) {
			mTencentCheckBox.setChecked(true);
		} else {
			mTencentCheckBox.setChecked(false);
		}
		initCheckedBox("qq", mTencentCheckBox, qqBindingTv, isQQCheck);
	}

	/**
	 * Pre-checks the sina box only when both an access token and an expiry value are stored, then
	 * refines the state the same way as the QQ box.
	 */
	public void initSinaCheckBox() {
		HashMap<String, Object> map = AppPrefs
				.readSianMap(JDProgramCommentEditActivity.this);
		String sinaKey = (String) map.get(WeiboKey.KEY_ACCESS_TOKEN);
		String liveTime = (String) map.get(WeiboKey.KEY_EXPIRES_IN);
		if (!ControlUtils.isEmptyString(sinaKey)
				&& !ControlUtils.isEmptyString(liveTime)) {
			mSinaCheckBox.setChecked(true);
		} else {
			mSinaCheckBox.setChecked(false);
		}
		initCheckedBox("sina", mSinaCheckBox, sinaBindingTv,
				isSianCheck);

	}

	/**
	 * isCheckedBox is not used; the box always takes the value of checked.
	 */
	private void changeStatusChecked(CompoundButton buttonView,
			boolean isCheckedBox, boolean checked) {
		buttonView.setChecked(checked);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUESTCODE) {
			// A result code of 2 from the web view carries the authorized OAuthV2, which is saved
			// before the QQ box is checked.
			if (resultCode == 2) {
				oAuth = (OAuthV2) data.getExtras().getSerializable("oauth");
				AppPrefs.saveQqOAuthInfo(oAuth,
						JDProgramCommentEditActivity.this);
				changeStatusChecked(mTencentCheckBox, isQQCheck, true);
			}
		} else if (requestCode == PhotoHelper.REQUEST_CODE_CAMERA
				&& resultCode == Activity.RESULT_OK) {
			release();
			Bundle bundle = data.getExtras();
			// The bitmap comes from the "data" extra of the camera result and is shown as the
			// preview before being written to a file.
			bitmap = (Bitmap) bundle.get("data");
			showPicture.setImageBitmap(bitmap);
			// The camera bitmap is written to a new file so that filePath can be passed to the
			// send service. If writing fails, the error is logged and filePath is cleared so that
			// no file is sent.
			filePath = PhotoHelper.createImageFile();
			try {
				PhotoHelper.saveBitmap(filePath, bitmap);
			} catch (IOException e) {
				LogUtils.logInfo(TAG, e.getMessage() + "");
				filePath = null;
			}
		} else if (requestCode == PhotoHelper.REQUEST_CODE_PICK
				&& resultCode == Activity.RESULT_OK) {
			release();
			Uri photoUri = data.getData();
			LogUtils.logInfo("devlog", "uri地址" + photoUri.toString());
			filePath = PhotoHelper.getPathFromUri(
					JDProgramCommentEditActivity.this, photoUri);
			LogUtils.logInfo("devlog", "文件地址" + filePath);
			// inSampleSize 16 decodes at a sixteenth of each side, so a 4000 by 3000 photo becomes
			// about 250 by 187. Only the preview is shrunk: filePath still names the full file
			// that validateForm checks and the service receives. A null decode leaves the preview
			// unchanged.
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = 16;
			bitmap = BitmapFactory.decodeFile(filePath, opts);
			if (bitmap != null) {
				showPicture.setImageBitmap(bitmap);
			}
		}
		// Every result is also passed to the sina helper when one exists, so its own authorization
		// flow can finish.
		if(sinaAttentionAuth!=null){
		   sinaAttentionAuth.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void release() {
	}
}
