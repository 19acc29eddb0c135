/*
 * Runs a shake screen. A shake detector is started in onResume, and its callback stops detection,
 * slides two image panels apart and back, plays a sound unless muted, and tells the current tab
 * fragment that a shake started. A handler message posted duration milliseconds later hides the
 * hint images, cancels vibration and tells the same fragment that the shake ended. A radio group
 * picks which of two fragments fills the tab area. The progress dialog helper handed out by
 * getDialogUtils restarts detection when it is cancelled, and the sliding drawer's open and close
 * callbacks slide the title bar out and back.
 */
package com.alraren.control.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;

import com.alraren.control.sys.ActivityStack;
import com.alraren.control.R;
import com.alraren.control.ctrl.ui.act.RotationFragmentActivity;
import com.alraren.control.shake.ShakeEventFragment;
import com.alraren.control.shake.ShakeLiveFragment;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.ProgressDialogHelper;

/**
 * 摇一摇
 */
public class JDShakeActivity extends RotationFragmentActivity implements
		RadioGroup.OnCheckedChangeListener, ProgressDialogHelper.OnDialogCancelListener {
	/**
	 * Created in onCreate and the only source of onShake callbacks; startShake and stopShake skip
	 * it while it is null.
	 */
	ShakeListener mShakeListener = null;// 新建一个Shake对象
	Vibrator mVibrator;// 震动
	private SlidingDrawer mDrawer;
	private Button mDrawerBtn;
	private RelativeLayout mTitle;
	private ImageView shakeImgUpHint;
	private ImageView shakeImgDownHint;
	private RelativeLayout mImgUp;
	private RelativeLayout mImgDn;
	/**
	 * Toggled by clickRight; when true, onShake skips playShakeSound, but the animation and the
	 * fragment callbacks still run.
	 */
	private boolean soundOff = false;
	private RadioGroup radioGroup;
	private FragmentManager fragmentManager;
	/**
	 * The fragment now in the tab area. Both onShake and the handler cast it, so the setFragment
	 * call in onCreate must have set it before any shake arrives.
	 */
	private Fragment childFragment;
	private ProgressDialogHelper dialogUtils;
	private String TAG = JDShakeActivity.class.getSimpleName();
	// 摇一摇动画间隔时间
	private int duration = 2000;
	/**
	 * 0 selects the event fragment and 1 the live fragment; it is kept across radio changes, so an
	 * unknown checked id rebuilds the same tab.
	 */
	private int tabIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_shake);
		ActivityStack.getInstance().push(this);
		fragmentManager = getSupportFragmentManager();
		// Built once here; its cancel callback routes back to onCancel, which restarts shake
		// detection.
		dialogUtils = new ProgressDialogHelper(this, "正在搜索");
		dialogUtils.setCancelListener(this);
		mVibrator = (Vibrator) getApplication().getSystemService(
				Context.VIBRATOR_SERVICE);

		mImgUp = (RelativeLayout) findViewById(R.id.shakeImgUp);
		mImgDn = (RelativeLayout) findViewById(R.id.shakeImgDown);
		mTitle = (RelativeLayout) findViewById(R.id.shake_title_bar);
		shakeImgUpHint = (ImageView) findViewById(R.id.shakeImgUpHint);
		shakeImgDownHint = (ImageView) findViewById(R.id.shakeImgDownHint);
		mDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer1);
		mDrawerBtn = (Button) findViewById(R.id.handle);
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		radioGroup.setOnCheckedChangeListener(this);

		// 监听拉伸手柄打开状态监听器
		mDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			@SuppressWarnings("deprecation")
			public void onDrawerOpened() {
				mDrawerBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.shake_report_dragger_down));

				// Slides the title bar up by its own full height (0 to -1.0 of itself) in 200 ms;
				// fillAfter keeps it moved out while the drawer stays open.
				TranslateAnimation hideAnimation = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
						TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
				hideAnimation.setDuration(200);
				hideAnimation.setFillAfter(true);
				mTitle.startAnimation(hideAnimation);

			}
		});
		// 监听拉伸手柄关闭状态监听器
		mDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			@SuppressWarnings("deprecation")
			public void onDrawerClosed() {
				mDrawerBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.shake_report_dragger_up));

				// Reverse slide from -1.0 back to 0; fillAfter is false because the end point is
				// already the layout position.
				TranslateAnimation hideAnimation = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
						TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
				hideAnimation.setDuration(200);
				hideAnimation.setFillAfter(false);
				mTitle.startAnimation(hideAnimation);
			}
		});

		mShakeListener = new ShakeListener(this);
		mShakeListener
				.setOnShakeListener(new ShakeListener.OnShakeListener() {
					public void onShake() {
						startAnim(); // 开始 摇一摇手掌动画
						// Detection stops at the first shake so further shaking cannot restart the
						// animation and sound mid-run; this activity starts it again only in
						// onResume and onCancel.
						mShakeListener.stop();
						if (!soundOff)
							playShakeSound(); // 开始 播放音效
						((com.alraren.control.shake.ShakeListener)childFragment).onShakeStart();
						// Both ShakeEventFragment and ShakeLiveFragment are cast to shake.ShakeListener,
						// so every fragment setFragment can install must implement it. The delay
						// equals the full animation length: with duration 2000, each half runs
						// 1000 ms and the second starts at 1000 ms, so message 1 fires as the
						// animation ends.
						mHandler.sendEmptyMessageDelayed(1, duration); // 延迟执行 震动停止
					}
				});
		// Installs tab 0 so childFragment is non-null before onResume starts detection.
		setFragment(tabIndex);
	}

	protected void onResume() {
		super.onResume();
		ControlUtils.onResumeAnalytics(this);
		// Detection runs only while resumed; onPause stops it before calling super.
		startShake();
	}

	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		ControlUtils.onPauseAnalytics(this);
		stopShake();
		super.onPause();
	}
	public void stopShake() {
		if (null != mShakeListener) {
			mShakeListener.stop();
		}
	}

	// 摇一摇动画效果
	public void startAnim() {
		shakeImgUpHint.setVisibility(View.VISIBLE);
		shakeImgDownHint.setVisibility(View.VISIBLE);
		// The upper panel moves up by half its own height over duration/2, then a downward
		// translation of half its height begins at duration/2. With duration 2000, each leg takes
		// 1000 ms and the set lasts 2000 ms, which matches the handler delay; the true flag makes
		// both legs share one interpolator.
		AnimationSet animup = new AnimationSet(true);
		TranslateAnimation mytranslateanimup0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				-0.5f);
		mytranslateanimup0.setDuration(duration / 2);
		TranslateAnimation mytranslateanimup1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mytranslateanimup1.setDuration(duration / 2);
		mytranslateanimup1.setStartOffset(duration / 2);
		animup.addAnimation(mytranslateanimup0);
		animup.addAnimation(mytranslateanimup1);
		mImgUp.startAnimation(animup);

		// Mirror of the upper set: the lower panel first moves down by half its height, then back
		// up, with the same timings.
		AnimationSet animdn = new AnimationSet(true);
		TranslateAnimation mytranslateanimdn0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mytranslateanimdn0.setDuration(duration / 2);
		TranslateAnimation mytranslateanimdn1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				-0.5f);
		mytranslateanimdn1.setDuration(duration / 2);
		mytranslateanimdn1.setStartOffset(duration / 2);
		animdn.addAnimation(mytranslateanimdn0);
		animdn.addAnimation(mytranslateanimdn1);
		mImgDn.startAnimation(animdn);
	}

	// 播放摇一摇音效
	public void playShakeSound() {
		// A fresh player is made on each call, and its completion listener releases it once
		// playback ends.
		MediaPlayer m = MediaPlayer.create(this, R.raw.weixin);
		m.setLooping(false);
		m.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		m.start();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what 1 is handled; onShake posts it to close the shake cycle.
			switch (msg.what) {
				case 1:
					mVibrator.cancel(); // 震动和动画结束
					shakeImgUpHint.setVisibility(View.INVISIBLE);
					shakeImgDownHint.setVisibility(View.INVISIBLE);
					((com.alraren.control.shake.ShakeListener)childFragment).onShakeEnd();
					break;
			}
		}
	};

	/**
	 * 关闭按钮
	 * 
	 * @param view
	 */
	public void clickLeft(View view) {
		finish();
	}

	public void clickRight(View view) {
		// Flips the mute flag and swaps the icon on the clicked view, which must be an ImageView
		// for the cast.
		soundOff = !soundOff;
		((ImageView) view)
				.setImageResource(soundOff ? R.drawable.shake_mute
						: R.drawable.shake_nomute);
	}

	public void startShake() {
		if (null != mShakeListener) {
			mShakeListener.start();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps the checked radio id to a tab index; any other id leaves tabIndex unchanged, so the
		// current tab is rebuilt.
		switch(checkedId){
			case R.id.hot:
				tabIndex = 0;
				break;
			case R.id.live:
				tabIndex = 1;
				break;
		}
		setFragment(tabIndex);
	}
	
	private void setFragment(int tabIndex){

		// Removes the old fragment and adds a fresh one in a single transaction, so the tab area
		// never holds both. For an index other than 0 or 1, childFragment still points at the
		// previous instance, which is then removed and added back.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (childFragment != null) {
			transaction.remove(childFragment);
		}
		switch(tabIndex){
			case 0:
				childFragment = new ShakeEventFragment();
				break;
			case 1:
				childFragment = new ShakeLiveFragment();
				break;
		}
		transaction.add(android.R.id.tabcontent, childFragment);
		transaction.commit();
	}
	
	public ProgressDialogHelper getDialogUtils(){
		return dialogUtils;
	}


	/**
	 * Called when the progress dialog is cancelled; resumes the detection that onShake stopped.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		startShake();
	}
}
