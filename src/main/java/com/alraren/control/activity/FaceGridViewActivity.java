/*
 * Shows a grid of face icons and, when one is tapped, inserts it into the message box of the
 * hosting activity as text that carries an image span. The layout must be set before initWeidget
 * looks up the grid. The adapter must exist before the click listener is bound, because the
 * listener reads drawable ids from it.
 */
package com.alraren.control.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.alraren.control.R;
import com.alraren.control.adapter.IconGridAdapter;
import com.alraren.control.ctrl.ui.act.RotationActivity;
import com.alraren.control.sys.util.ControlUtils;

/**
 * 表情显示GridView
 * 
 */
public class FaceGridViewActivity extends RotationActivity {
	/** 显示表情的GridView **/
	private GridView mGridView;
	/** 表情的Adapter **/
	private IconGridAdapter mGridViewFaceAdapter;
	/**
	 * @Title: onCreate
	 * @Description: 生命周期函数
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ControlUtils.readDebugFlag(this);
		setContentView(R.layout.face_gridview);
		// Runs after setContentView, since findViewById finds nothing before the layout is set,
		// and before bindWidgetListener, which uses mGridView.
		initWeidget();
		bindWidgetListener();
	}

	/**
	 * @Title: onPause
	 * @Description: 生命周期函数
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		ControlUtils.onPauseAnalytics(this);
	}

	/**
	 * @Title: onResume
	 * @Description: 生命周期函数
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		ControlUtils.onResumeAnalytics(this);
	}

	/**
	 * @Title: initWeidget
	 * @Description: 组件初始化
	 * @return void
	 */
	public void initWeidget() {
		mGridView = (GridView) findViewById(R.id.face_gridview1);
		mGridViewFaceAdapter = new IconGridAdapter(this, 1);
		mGridView.setAdapter(mGridViewFaceAdapter);
	}

	/**
	 * @Title: bindWidgetListener
	 * @Description: 绑定表情点击事件，将表情插入消息输入框
	 * @return void
	 */
	private void bindWidgetListener() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2, long id) {
				// The clicked cell's tag text is what really goes into the message, and the span
				// below covers all of it, so the image is drawn in place of that text.
				SpannableString ss=new SpannableString(view.getTag().toString());
				// The adapter's item id for the clicked position is used as a drawable resource
				// id.
				Drawable d=getResources().getDrawable((int) mGridViewFaceAdapter.getItemId(arg2));
		        // An ImageSpan sizes itself from the drawable's bounds, so these set the icon to
		        // 35 by 35 pixels in the line.
		        d.setBounds(0,0,35,35);//设置表情图片的显示大小
		        ImageSpan span=new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
		        ss.setSpan(span, 0, view.getTag().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		        // This only works when the grid is embedded in a JDSocketMessageActivity; with no
		        // parent, the tap inserts nothing.
		        JDSocketMessageActivity messageActivity=(JDSocketMessageActivity) getParent();
				if (messageActivity != null) {
					EditText msgSend = (EditText) messageActivity
							.findViewById(R.id.msg);
					// The face goes in at the start of the current selection and replaces nothing,
					// even if a range is selected.
					int cursor=msgSend.getSelectionStart();
					msgSend.getText().insert(cursor,ss);
				}
			}
		});
	}
}
