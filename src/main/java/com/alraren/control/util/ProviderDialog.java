/*
 * Shows a list of operators, saves the one the user taps, and notifies the caller's handler.
 * Because the back key is consumed, a pick is the only way this dialog closes itself. If
 * selectedIndex is zero or less, the adapter is built without a preselection. In that case a pick
 * also loads channel data on a background thread before its result is forwarded.
 */
package com.alraren.control.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.alraren.control.R;
import com.alraren.control.adapter.ProviderListAdapter;
import com.alraren.control.ctrl.model.Operators;
import com.alraren.control.statistics.ActionLogManager;
import com.alraren.control.statistics.PageNames;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.UiUtility;

import java.util.HashMap;
import java.util.List;

public class ProviderDialog extends Dialog {
	private ListView listView;
	private List<Operators> operators;
	private Context context;
	private Handler handler;
	/**
	 * Zero or less means no preselected item; this value chooses both the adapter constructor and
	 * what happens after a pick.
	 */
	private int selectedIndex = 0;
	/**
	 * Toggle of the item last picked in this dialog, kept so it can be unchecked when another item
	 * is tapped.
	 */
	private ToggleButton selectedToggle;
	private Dialog loadingDialog;

	public ProviderDialog(Context context, List<Operators> operators, int selectedIndex, Handler handler) {
		super(context, R.style.provider_dialog);
		this.context = context;
		this.operators = operators;
		this.selectedIndex = selectedIndex;
		this.handler = handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.provider);
		super.onCreate(savedInstanceState);
		initViews();
		bindListeners();
	}

	public void initViews() {
		listView = (ListView) this.findViewById(R.id.provider_listview);

		HashMap<String, String> location = PreferenceStore.getLocationMap(context);
		StringBuffer sb = new StringBuffer();
		sb.append(location.get("province") + "    " + location.get("gps"));

		ProviderListAdapter providerAdapter = null;
		if (selectedIndex <= 0) {
			providerAdapter = new ProviderListAdapter(context, operators);
			LogUtils.logError("ProviderDialog", "哈哈4");
		} else {
			providerAdapter = new ProviderListAdapter(context, operators, selectedIndex);
		}
		listView.setAdapter(providerAdapter);
		// Built in advance but shown only for a pick made with no preselection, and kept open
		// until the channel thread reports back.
		loadingDialog = UiUtility.createDeviceProgressDialog(context, "正在加载...");
		loadingDialog.setCanceledOnTouchOutside(false);
	}

	private void bindListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (selectedToggle != null) {
					selectedToggle.setChecked(false);
				}
				ToggleButton toggleButton = (ToggleButton) view.findViewById(R.id.provider_item_toggleButton);
				// An item whose toggle is still checked after the step above is ignored. The last
				// picked toggle was just unchecked, so tapping it again counts as a new pick.
				if (!toggleButton.isChecked()) {
					toggleButton.setChecked(true);
					selectedToggle = toggleButton;
					Operators operator = (Operators) parent.getItemAtPosition(position);
					ActionLogManager.logAction(PageNames.appPage, "app_provider", operator.getAreaName() + operator.getName());
					String providerName = operator.getName();
					// The choice is saved to preferences before the dialog closes and before any
					// message reaches the caller.
					PreferenceStore.saveProvider(context, operator);
					dismiss();
					// The same selectedIndex rule decides the follow-up. With no preselection,
					// channels load with a progress dialog, which the thread's closing 104 closes
					// on its way to the handler. Otherwise messages 12 and 104 are sent at once.
					if (selectedIndex <= 0) {
						loadingDialog.show();
						new ChannelInfoThread(context, providerName, new Handler() {
							@Override
							public void handleMessage(Message msg) {
								// Any message from the channel thread closes the progress dialog.
								// Only its what code is forwarded; obj and the arguments are
								// dropped.
								loadingDialog.dismiss();
								handler.sendEmptyMessage(msg.what);
							}
						}).start();
					} else {
						handler.sendEmptyMessage(12);
						handler.sendEmptyMessage(104);
					}

				}
			}
		});
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so back presses never close this dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

}
