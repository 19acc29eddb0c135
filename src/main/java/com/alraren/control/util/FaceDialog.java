/*
 * Shows a tabbed picker of face icons over a host ActivityGroup and inserts the chosen icon into
 * that activity's message box. onCreate sets the layout, then initTabs builds a CommonTabSpec over
 * the tab host and calls setupFaceTabs. setupFaceTabs fills five icon grids and makes one tab per
 * grid. A tap on any icon goes through one shared listener, which turns the icon into an image
 * span at the cursor and closes the dialog.
 */
package com.alraren.control.util;

import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabWidget;

import com.alraren.control.R;
import com.alraren.control.adapter.IconGridAdapter;
import com.alraren.control.controls.CommonTabSpec;
import com.alraren.control.sys.util.LogUtils;

public class FaceDialog extends Dialog implements OnClickListener{
	private TabWidget tabWidget;
	private FrameLayout tabContent;
	private TabHost tabHost;
	private CommonTabSpec tabSpec;
	private final ActivityGroup activity;
	/**
	 * The context must be an ActivityGroup, or the cast throws. Its local activity manager backs
	 * the tab spec.
	 */
	public FaceDialog(Context context) {
		super(context,R.style.dialog);
		this.activity = (ActivityGroup) context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.common_fram);
		initTabs();
	}
	
	private void initTabs() {
		tabHost = (TabHost) this.findViewById(android.R.id.tabhost);
		tabWidget = (TabWidget) this.findViewById(android.R.id.tabs);
		tabContent = (FrameLayout) this.findViewById(android.R.id.tabcontent);
		
		tabSpec = new CommonTabSpec(activity, tabHost,  activity.getLocalActivityManager(), true);
		setupFaceTabs(tabSpec);

		tabHost.setOnTabChangedListener(tabChangeListener);
		// Selecting tab 0 makes the first icon grid show when the dialog opens.
		tabHost.setCurrentTab(0);
	}


	/**
	 * Tab切换
	 */
	private final OnTabChangeListener tabChangeListener = new OnTabChangeListener() {

		/** 重写 **/
		public void onTabChanged(String tabId) {
			// Tab changes are only logged; nothing else reacts to them.
			LogUtils.logDebug("CommonTabActivity", "tabId:" + tabId);

		}
	};
	
	protected void setupFaceTabs(CommonTabSpec tabSpec) {

		// Inflates all five grids into the tab content frame at once. Each tab below just points
		// at one of them by id.
		faceView = LayoutInflater.from(activity).inflate(R.layout.face_gridview, tabContent, true);
		GridView gridview1 = (GridView) faceView.findViewById(R.id.face_gridview1);
		// Each adapter gets a set number from 1 to 5, matching the grid and the tab it feeds.
		IconGridAdapter iconAdapter = new IconGridAdapter(activity, 1);
		IconGridAdapter iconAdapter2 = new IconGridAdapter(activity, 2);
		IconGridAdapter iconAdapter3 = new IconGridAdapter(activity, 3);
		IconGridAdapter iconAdapter4 = new IconGridAdapter(activity, 4);
		IconGridAdapter iconAdapter5 = new IconGridAdapter(activity, 5);
		gridview1.setAdapter(iconAdapter);

		GridView gridview2 = (GridView) faceView.findViewById(R.id.face_gridview2);
		GridView gridview3 = (GridView) faceView.findViewById(R.id.face_gridview3);
		GridView gridview4 = (GridView) faceView.findViewById(R.id.face_gridview4);
		GridView gridview5 = (GridView) faceView.findViewById(R.id.face_gridview5);
		gridview2.setAdapter(iconAdapter2);
		gridview3.setAdapter(iconAdapter3);
		gridview4.setAdapter(iconAdapter4);
		gridview5.setAdapter(iconAdapter5);
		  
		// One listener serves every grid, so a pick from any tab follows the same insert path.
		gridview1.setOnItemClickListener(itemClickListener);
		gridview2.setOnItemClickListener(itemClickListener);
		gridview3.setOnItemClickListener(itemClickListener);
		gridview4.setOnItemClickListener(itemClickListener);
		gridview5.setOnItemClickListener(itemClickListener);
		// Tabs have no label, only an icon. The first and last tabs use their own edge
		// backgrounds, the middle three share one, and the tags run "1" to "5".
		tabSpec.createTabHost(null, R.drawable.face_tab_icon_01, R.drawable.face_tab_left_bg, R.id.face_gridview1, "1");
		tabSpec.createTabHost(null, R.drawable.face_tab_icon_02, R.drawable.face_tab_icon_bg, R.id.face_gridview2, "2");
		tabSpec.createTabHost(null, R.drawable.face_tab_icon_03, R.drawable.face_tab_icon_bg, R.id.face_gridview3, "3");
		tabSpec.createTabHost(null, R.drawable.face_tab_icon_04, R.drawable.face_tab_icon_bg, R.id.face_gridview4, "4");
		tabSpec.createTabHost(null, R.drawable.face_tab_icon_05, R.drawable.face_tab_right_bg, R.id.face_gridview5, "5");
	}
	
	View faceView;
	/*
	 * 选择表情事件
	 */
	private final OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
			// The item view's tag is the text the icon stands for. The span below covers all of
			// that text, so the text is stored but the image is drawn in its place.
			SpannableString spannableString = new SpannableString(view.getTag().toString());
			// The adapter's item id is used as a drawable resource id, so the adapter must return
			// resource ids from getItemId.
			Drawable drawable = activity.getResources().getDrawable((int)parent.getItemIdAtPosition(position));
			// The bounds fix the drawn icon at 35 by 35 pixels, whatever the drawable's own size.
			drawable.setBounds(0, 0, 35, 35);//设置表情图片的显示大小
			ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
			spannableString.setSpan(span, 0, view.getTag().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The message box is looked up in the host activity, not in this dialog, so it must
			// exist there.
			EditText editText=(EditText) activity.findViewById(R.id.msg);
			Editable edit= editText.getText();//以前的内容
			// The icon goes at the selection start, so after 3 typed characters with the cursor at
			// the end it lands at index 3.
			int cursorPosition = editText.getSelectionStart();
			edit.insert(cursorPosition, spannableString);//在光标所在处插入表情
			// Closing after one pick means each opening of the dialog inserts at most one icon.
			dismiss();
		}
	};

	@Override
	public void onClick(View v) {
		
	}
}
