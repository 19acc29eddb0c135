/*
 * Plays a stream with the Vitamio MediaPlayer, preparing it asynchronously behind a progress
 * dialog. Whenever the url is empty, fails to open or reports an error, playOnWeb takes over and
 * this screen finishes. The prepared flag gates every use of the player's play state. paused
 * records whether the screen is in the background, so a preparation that finishes there does not
 * start playback.
 */
package com.alraren.control.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.alraren.control.R;
import com.alraren.control.ctrl.ui.act.RotationActivity;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.UiUtility;

import io.vov.vitamio.MediaPlayer;

import java.io.IOException;

/**
 * Native playback screen. Plays the intent's "url" with the Vitamio player on a SurfaceView; the
 * play button pauses and resumes. A url the player can't open hands "defurl" to the web player.
 * "ENTRY" true marks a live channel, whose "channelName" leads the title.
 */
public class JDMediaPlayerActivity extends RotationActivity implements SurfaceHolder.Callback {

	private String TAG = JDMediaPlayerActivity.class.getSimpleName();
	private MediaPlayer mPlayer;
	/**
	 * prepared turns true in onPrepared and stays true; paused follows onResume and onPause.
	 */
	private boolean prepared;
	private boolean paused;
	private Dialog mDialog;
	private TextView mPlayButton;
	private String url;
	private String defUrl;
	private String vid;
	private String episodes;
	private String programName;
	private int type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mediaplayer);
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.media_surface);
		surfaceView.getHolder().addCallback(this);
		mPlayButton = (TextView) findViewById(R.id.media_play);
		mPlayButton.setOnClickListener(mOnClickListener);
		findViewById(R.id.media_play_left).setOnClickListener(mOnClickListener);

		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		defUrl = intent.getStringExtra("defurl");
		vid = intent.getStringExtra("vid");
		episodes = intent.getStringExtra("EPISODES");
		programName = intent.getStringExtra("PROGRAM_NAME");
		// TYPE defaults to -1 and is only passed on to the web player.
		type = intent.getIntExtra("TYPE", -1);
		// Title example: PROGRAM_NAME X and EPISODES 3 give X  第 3 集; with ENTRY true and
		// channelName C it becomes C  X  第 3 集.
		String title = ControlUtils.isEmptyString(programName) ? "" : programName;
		if (!ControlUtils.isEmptyString(episodes)) {
			title += "  第 " + episodes + " 集";
		}
		String channelName = intent.getStringExtra("channelName");
		if (intent.getBooleanExtra("ENTRY", false) && !ControlUtils.isEmptyString(channelName)) {
			title = channelName + "  " + title;
		}
		((TextView) findViewById(R.id.media_play_title)).setText(title);

		mDialog = UiUtility.createProgressDialog(this, getString(R.string.loading));
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
		openVideo();
	}

	private void openVideo() {
		// No native url: go straight to the web player without creating a MediaPlayer, so mPlayer
		// stays null.
		if (ControlUtils.isEmptyString(url)) {
			playOnWeb();
			return;
		}
		try {
			mPlayer = new MediaPlayer(this);
			mPlayer.setDataSource(url);
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer player) {
					prepared = true;
					mDialog.dismiss();
					// If preparation ends while in the background, the player waits and the button
					// keeps its text until the user presses it.
					if (!paused) {
						player.start();
						mPlayButton.setText(R.string.media_pause);
					}
				}
			});
			mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer player, int what, int extra) {
					LogUtils.logError(TAG, "play " + url + ":" + what + "," + extra);
					playOnWeb();
					// Returning true tells the player the error is handled.
					return true;
				}
			});
			mPlayer.prepareAsync();
		} catch (IOException e) {
			LogUtils.logError(TAG, "open " + url + ":" + e.getMessage());
			playOnWeb();
		}
	}

	/**
	 * Opens "defurl" in the web player with the same programme extras, and closes this screen.
	 */
	private void playOnWeb() {
		// finish runs in both branches; without a defurl the user only sees the toast.
		mDialog.dismiss();
		if (ControlUtils.isEmptyString(defUrl)) {
			Toast.makeText(this, R.string.media_no_url, Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(this, JDMediaPlayWebActivity.class);
			intent.putExtra("url", defUrl);
			intent.putExtra("vid", vid);
			intent.putExtra("EPISODES", episodes);
			intent.putExtra("PROGRAM_NAME", programName);
			intent.putExtra("TYPE", type);
			startActivity(intent);
		}
		finish();
	}

	private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.media_play_left:
				onBackPressed();
				break;
			case R.id.media_play:
				// Presses before onPrepared are ignored.
				if (!prepared) {
					break;
				}
				if (mPlayer.isPlaying()) {
					mPlayer.pause();
					mPlayButton.setText(R.string.media_play);
				} else {
					mPlayer.start();
					mPlayButton.setText(R.string.media_pause);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		ControlUtils.onResumeAnalytics(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
		ControlUtils.onPauseAnalytics(this);
		// Playback pauses with the screen but does not restart in onResume; the button is left
		// showing play.
		if (prepared && mPlayer.isPlaying()) {
			mPlayer.pause();
			mPlayButton.setText(R.string.media_play);
		}
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed here too, as the screen can close while it is still showing.
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// mPlayer is null when the url was empty and the web player took over.
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The player is created in onCreate, before the surface exists, so the display is attached
		// here.
		if (mPlayer != null) {
			mPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Detached so the player no longer draws to a surface that is gone.
		if (mPlayer != null) {
			mPlayer.setDisplay(null);
		}
	}
}
