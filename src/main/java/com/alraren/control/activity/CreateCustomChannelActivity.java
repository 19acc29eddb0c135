/*
 * A form to add or edit a custom channel, saved through ChannelInfoBusiness. The intent's "isadd"
 * extra selects the mode; edit mode fills the name and type from the extras. The type is chosen in
 * a dialog listing the channel_type array. On OK, the name is checked, the channel is inserted or
 * updated, the result is broadcast, and the screen closes.
 */
package com.alraren.control.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.adapter.RcdModelAdapter;
import com.alraren.control.ctrl.ui.act.RotationActivity;
import com.alraren.control.entities.ChannelInfo;
import com.alraren.control.services.area.ChannelInfoBusiness;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.UiUtility;

import java.util.Arrays;
import java.util.List;

public class CreateCustomChannelActivity extends RotationActivity {
	private List<String> arrayChannelType;
	private RcdModelAdapter mCustomChannelTypeAdapter;
	private TextView customChannelType;
	private Dialog typeDialog;
	private EditText etCustomChannelName;
	private TextView title;
	/**
	 * Type number starting at 1: position in the channel_type array plus one, default 1.
	 */
	private int channelType=1;
	private int channelId=0;
	boolean isadd = true;
	private String customChannelName;
	private ChannelInfoBusiness mChannelInfoBusiness;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_custom_channel);
		initwidget();
		getdata();
		setListener();
	}

	private void initwidget() {
		customChannelType=(TextView) findViewById(R.id.custom_channel_type);
		etCustomChannelName=(EditText) findViewById(R.id.custom_channel_name);
		title=(TextView) findViewById(R.id.device_list_title);
	}

	private void getdata() {
		mChannelInfoBusiness=new ChannelInfoBusiness(this);
		arrayChannelType=Arrays.asList(getResources().getStringArray(R.array.channel_type));
		Intent data = getIntent();
		isadd = data.getBooleanExtra("isadd", true);	
		channelId=data.getIntExtra("channelId", 0);
		if (isadd) {
			// Each array entry is split on commas, and the second field is the label shown.
			customChannelType.setText(arrayChannelType.get(0).split(",")[1]);
			title.setText("添加自定义频道");
		} else {
			customChannelName = data.getStringExtra("customChannelName");
			if(!ControlUtils.isEmptyString(customChannelName)) {
				etCustomChannelName.setText(customChannelName);
				etCustomChannelName.setSelection(customChannelName.length());
			}
			
			// If the extra is missing, parseInt(null) throws NumberFormatException; the number,
			// minus one, indexes the array.
			channelType = Integer.parseInt(data.getStringExtra("channelType"));
			customChannelType.setText(arrayChannelType.get(channelType-1).split(",")[1]);
			title.setText("修改自定义频道");
		}
		customChannelType.setClickable(true);
		customChannelType.setFocusable(true);
	}

	private void setListener() {
		customChannelType.setOnClickListener(new ChhanelTypeOnClickListener());
	}
	
	class ChhanelTypeOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			createChannelTypelDialog(CreateCustomChannelActivity.this).show();
		}
	};
	
	class TypeListOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,	long id) {
			LogUtils.logError("position", id +"");
			TextView rcdModelValue=(TextView) view.findViewById(R.id.tv_rcdmodel);
			TextView channelTypeid=(TextView) view.findViewById(R.id.tv_rcdmodel_id);
			
			String rcdModelVal=rcdModelValue.getText().toString();
			
			customChannelType.setText(rcdModelVal);
			// The label and the numeric type id are read from the tapped row's two TextViews, and
			// the id must parse as an integer.
			channelType=Integer.parseInt(channelTypeid.getText().toString());
			if(typeDialog != null)
				typeDialog.dismiss();
		}
	}
	
	public Dialog createChannelTypelDialog(Context context) {
		typeDialog = new Dialog(context, R.style.rcdialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.rcdmodel_list, null);
		typeDialog.setContentView(view);
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText(getResources().getString(R.string.select_the_type_of_custom_channel));

		ListView listViewType=(ListView) view.findViewById(R.id.rcdmodel_list);
		mCustomChannelTypeAdapter=new RcdModelAdapter(this,arrayChannelType);
		listViewType.setAdapter(mCustomChannelTypeAdapter);
		listViewType.setOnItemClickListener(new TypeListOnItemClickListener());
		// Back dismisses the dialog; returning false leaves the key event unconsumed.
		typeDialog.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					typeDialog.dismiss();
				}
				return false;
			}
		});
		return typeDialog;
	}

	/**
	 * Handles the back button (top_left) and save (ok); other ids are ignored.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left:
			onBackPressed();
			break;
		case R.id.ok:
			customChannelName = etCustomChannelName.getText().toString().trim();

			if (ControlUtils.isEmptyString(customChannelName)) {
				UiUtility.showToast(this, getResources().getString(R.string.the_channel_name_can_not_be_empty));
				return;
			}

			ChannelInfo mChannelInfo=new ChannelInfo();
			if(isadd) {
				// Custom channels get negative ids: if findFirstChannelId returns -3 the new id is
				// -4, and any value of 0 or more gives -1.
				channelId=mChannelInfoBusiness.findFirstChannelId();
				channelId =channelId < 0 ? channelId-1 : -1;
			}
			mChannelInfo.setChannelId(channelId);
			mChannelInfo.setChannelName(customChannelName);
			mChannelInfo.setTagId(channelType + "");
			// Insert in add mode; in edit mode, update using the channelId from the intent. Either
			// call returns the success flag checked below.
			boolean isOk = isadd ? mChannelInfoBusiness.insertChannel(mChannelInfo) : mChannelInfoBusiness.updateChannelInfo(mChannelInfo);
			if(isOk) {
				if (isadd) {
					UiUtility.showToast(this, getResources().getString(R.string.custom_channel_added_successfully));
				} else {
					UiUtility.showToast(this, getResources().getString(R.string.custom_channel_updated_successfully));
				}
				// The broadcast carries the saved id, name and type, with the type as a string,
				// just as edit mode reads it.
				Intent intent = new Intent("com.alraren.control.activity.updatecustomchannel");
				intent.putExtra("isadd", isadd);
				intent.putExtra("channelType", channelType+"");
				intent.putExtra("customChannelName", customChannelName);
				intent.putExtra("channelId", channelId);
				sendBroadcast(intent);
				finish();
			} else {
				UiUtility.showToast(this, getResources().getString(R.string.custom_channel_added_fail));
			}
			break;
		default:
			break;
		}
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

}
