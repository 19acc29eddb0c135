/*
 * Chat-room screen: typed text is appended as a ChatRoom entry to the list adapter, and the icon
 * button opens the emoticon dialog. A refresh loop calls notifyDataSetChanged every two seconds.
 * It starts once on a background thread and then reruns on the main looper through mHandler;
 * onStop clears it and onRestart posts it again. The scroll listener and the send button together
 * decide whether the list follows new messages.
 */
package com.alraren.control.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.alraren.control.R;
import com.alraren.control.adapter.ChatRoomAdapter;
import com.alraren.control.ctrl.ui.act.RotationActivityGroup;
import com.alraren.control.entities.ChatRoom;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.util.EditItemDialog;
import com.alraren.control.util.FaceDialog;

// An activity group: the emoticon dialog (FaceDialog) builds its tabs with this activity's local
// activity manager, and FaceGridViewActivity looks for this activity as its parent.
public class JDSocketMessageActivity extends RotationActivityGroup {
	private ListView mListView;
	private Button mButton;
	private ChatRoomAdapter mChatRoomAdapter;
	private ImageView mImageView;
	private EditText mEditText;
	/**
	 * Incremented on each refresh and stored as the message code; handleMessage does not read it.
	 */
	static int refreshCount = 0;
    /**
     * Set when the user sends, so the next onScroll call leaves ALWAYS_SCROLL in place instead of
     * recomputing the mode from position.
     */
    private boolean isTranScript = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room);

		init();
		binderListener();
		// start() runs the loop body once on a new thread; later runs come from postDelayed and
		// execute on the main looper.
		mThread.start();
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

	@Override
	protected void onStop() {
		super.onStop();
		if (mThread != null) {
			mThread.interrupt();
		}
		// Removing every pending message and posted run on mHandler is what ends the two-second
		// loop.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The thread object was already started once, so the loop resumes by posting it as a
		// Runnable.
		mHandler.post(mThread);
	}

	public void init() {
		mButton = (Button) findViewById(R.id.send);
		mImageView = (ImageView) findViewById(R.id.icon);
		mEditText = (EditText) findViewById(R.id.msg);
		mListView = (ListView) findViewById(R.id.msg_list);
		mChatRoomAdapter = new ChatRoomAdapter(this);
		mListView.setAdapter(mChatRoomAdapter);
	}
    // 每两秒刷新一次消息列表
	private final Handler mHandler = new Handler() {
		// Each message refreshes the list and schedules the next run 2000 ms later: run sends a
		// message, the handler refreshes, and the handler re-posts run.
		public void handleMessage(Message msg) {
			mChatRoomAdapter.notifyDataSetChanged();
			postDelayed(mThread, 2000);
		}
	};

	private final Thread mThread = new Thread() {
		@Override
		public void run() {
			Message msg = mHandler.obtainMessage();
			msg.what = refreshCount++;

			mHandler.sendMessage(msg);
		}
	};

	private final OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.icon:
				new FaceDialog(JDSocketMessageActivity.this).show();
				break;
			case R.id.send:
				// The flag goes up before the mode change, so the scroll callback triggered by
				// adding the message cannot switch auto-scroll off.
				JDSocketMessageActivity.this.isTranScript = true;
                mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				Editable text = mEditText.getText();
				String message = text.toString();
				// Empty input adds nothing, but the field is cleared either way.
				if (message != null && message.length() > 0) {
					mChatRoomAdapter.add(new ChatRoom(text));
					mChatRoomAdapter.notifyDataSetChanged();
				}
				mEditText.setText("");
				break;

			}
		}
	};

	/**
	 * 事件监听
	 */
	public void binderListener() {
		mImageView.setOnClickListener(mOnClickListener);
		mButton.setOnClickListener(mOnClickListener);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            //当ListView上翻的时候，停止滚到底部。
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Unless a send just happened, auto-scroll stays on only while the last row is
                // visible. For example, 5 + 10 == 15 keeps following new messages, while any
                // smaller sum disables it so reading older messages is not interrupted.
                if(!JDSocketMessageActivity.this.isTranScript){
                    if(firstVisibleItem + visibleItemCount == totalItemCount){
                        view.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                    }else{
                        view.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
                    }
                }
                // The send flag covers a single scroll callback and is cleared on each call.
                JDSocketMessageActivity.this.isTranScript = false;
            }
		});
		//长按消息
		mListView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   int position, long id) {
				// Returning false leaves the long press unconsumed after the dialog is shown.
				EditItemDialog dialog = new EditItemDialog(
						JDSocketMessageActivity.this);
				dialog.show();
				return false;
			}
		});
		
	}
}
