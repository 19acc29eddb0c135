/*
 * Shows a list of areas, drawing checked the row whose name matches the cached region "city" along
 * with the saved provider name; tapping a row looks up that area's providers. A click shows the
 * progress dialog and starts a ProviderThread that replies through a ChannelSelectHandler. The
 * handler then saves a single provider, opens a ProviderDialog for several (passing the handler
 * along), or restores the previous check. selectItem moves the check mark to the tapped row and
 * stores the area through saveSelection. checkedToggle and checkedTitle hold the widgets of the
 * checked row and are shared by getView, the handler and selectItem. The context must be an
 * Activity, because the constructor casts it when building the dialog.
 */
package com.alraren.control.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alraren.control.R;
import com.alraren.control.activity.JDAddClassOrSearchChannelActivity;
import com.alraren.control.activity.JDAreaSearchChannelActivity;
import com.alraren.control.ctrl.model.Operators;
import com.alraren.control.entities.Area;
import com.alraren.control.service.impl.CacheRepository;
import com.alraren.control.services.area.AreaService;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.UiUtility;
import com.alraren.control.util.AppPrefs;
import com.alraren.control.util.DialogHelper;
import com.alraren.control.util.PreferenceStore;
import com.alraren.control.util.ProviderDialog;
import com.alraren.control.util.ProviderThread;
import com.alraren.control.util.RemoteControlSyncThread;

import java.util.List;
import java.util.Map;

/**
 * 区域 adapter
 */

public class AreaChannelAdapter extends ArrayAdapter<Area> {
	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 填充器
	 */
	private LayoutInflater inflater;
	/**
	 * 进度Dialog
	 */
	private Dialog progressDialog;
	/**
	 * 选中的TextView
	 */
	public TextView checkedTitle;
	/**
	 * 选中的ToggleButton
	 */
	public CompoundButton checkedToggle;
	/**
	 * When true, messages with code 106 start a RemoteControlSyncThread with the provider name
	 * they carry; when false those messages are ignored.
	 */
	private boolean notifyOnName = false;

	/**
	 * 构造
	 * 
	 * @param context
	 *            上下文
	 * @param objects
	 *            数据
	 */
	public AreaChannelAdapter(Context context, List<Area> objects) {
		super(context, R.layout.area_channel_listview_item, objects);
		this.initContext(context);
	}

	/**
	 * 构造
	 * 
	 * @param context
	 *            上下文
	 * @param objects
	 *            数据
	 */
	public AreaChannelAdapter(Context context, List<Area> objects, boolean notifyOnName) {
		super(context, R.layout.area_channel_listview_item, objects);
		this.notifyOnName = notifyOnName;
		this.initContext(context);
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 *            上下文
	 */
	private void initContext(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.initDialog();
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		final Area city = this.getItem(position);
		AreaChannelHolder holder = new AreaChannelHolder();

		// A fresh row is inflated on every call and convertView is never reused, so no state from
		// another row carries over; each call also reads the region map from preferences.
		convertView = this.inflater.inflate(R.layout.area_channel_listview_item,
				null);
		holder.addTitleView = (TextView) convertView
				.findViewById(R.id.add_item_title);
		holder.providerTitleView = (TextView) convertView
				.findViewById(R.id.provider_item_title);
		holder.addToggle = (ToggleButton) convertView
				.findViewById(R.id.add_item_toggleButton);

		String cityName = city.getAreaName();

		// If the area name is empty, the row keeps the layout's default toggle state and texts but
		// still gets the click listener.
		if (!ControlUtils.isEmptyString(cityName)) {
			holder.addTitleView.setText(cityName);

			Map<String, Object> map = PreferenceStore.getRegionMap(context);
			String city_nameCache = (String) map.get("city");

			// Matching is by name only: if the cached city is "A", every row named "A" is checked,
			// and the last one drawn becomes checkedToggle.
			if (cityName.equals(city_nameCache)) {
				holder.addToggle.setChecked(true);
				checkedToggle = holder.addToggle;

				String providerName = PreferenceStore.getProviderName(context);
				holder.providerTitleView.setText(providerName);
				checkedTitle = holder.providerTitleView;

			} else {
				holder.addToggle.setChecked(false);
				holder.providerTitleView.setText("");
			}
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogHelper helper = new DialogHelper(context);
				boolean isNet = helper.isNetworkConnected();
				// The dialog stays up until the handler receives code 10, 11 or 12; code 106 does
				// not dismiss it.
				if (isNet) {
					progressDialog.show();

					// Each click gets its own handler bound to the tapped row view, area and list,
					// so the reply updates the row that was tapped.
					ChannelSelectHandler handler = new ChannelSelectHandler(v,
							city, parent);
					new ProviderThread(context,
							handler, city.getId()).start();
					AppPrefs.saveEditToHome(1109, context);
				} else {
					UiUtility.showToast(context, "请您打开网络!");
				}
			}

		});

		return convertView;
	}

	/**
	 * 
	 * 初始化 对话框
	 */
	private void initDialog() {
		// The cast requires an Activity; when that activity has a parent, the dialog is created on
		// the parent instead.
		Activity activity = (Activity) context;
		if (!ControlUtils.isNull(activity.getParent())) {
			activity = activity.getParent();
		}

		progressDialog = UiUtility.createProgressDialog(activity,
				activity.getString(R.string.find_provider));

		// Outside touches do not close the dialog; the handler dismisses it when a reply arrives.
		progressDialog.setCanceledOnTouchOutside(false);
	}

	private class AreaChannelHolder {
		TextView addTitleView;
		TextView providerTitleView;
		ToggleButton addToggle;
	}

	/**
	 * Created inside onClick, so it is bound to the UI thread's looper and may touch the row views
	 * directly.
	 */
	private class ChannelSelectHandler extends Handler {

		private View view;
		private Area city;
		ViewGroup parent;

		public ChannelSelectHandler(View view, Area city, ViewGroup parent) {
			this.view = view;
			this.city = city;
			this.parent = parent;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				@SuppressWarnings("unchecked")
				List<Operators> providers = (List<Operators>) msg.obj;
				if (!ControlUtils.isEmptyList(providers)) {
					int size = providers.size();

					int index = msg.arg1;

					// Two or more providers open a dialog on the parent activity if there is one;
					// exactly one is saved at once and its row selected; an empty or null list
					// only dismisses the dialog.
					if (size > 1) {
						Activity activity = (Activity) context;
						new ProviderDialog(
								activity.getParent() != null ? activity.getParent() : activity, providers, index, this).show();
					} else {
						Operators provider = providers.get(0);
						String providerName = provider.getName();

						PreferenceStore.saveProvider(context, provider);

						selectItem(view, providerName, city, parent);
					}
				}
				progressDialog.dismiss();
				break;
			case 12:
				// Code 12 selects the row using whatever provider name is already saved in
				// preferences.
				String providerName = PreferenceStore.getProviderName(context);

				selectItem(view, providerName, city, parent);
				progressDialog.dismiss();
				break;
			case 11:
				// Code 11 keeps the old selection: it re-checks the previously checked toggle,
				// restores its provider name and redraws the list.
				progressDialog.dismiss();

				if (null != checkedToggle) {
					String pName = PreferenceStore.getProviderName(context);
					checkedToggle.setChecked(true);
					if (null != checkedTitle) {
						checkedTitle.setText(pName);
					}

					ListView listView = (ListView) parent;
					listView.invalidateViews();
				}

				break;
			case 106:
				// This case has no break, but it is the last one, so nothing falls through.
				if (notifyOnName) {
					String propName = (String) msg.obj;
					LogUtils.logInfo("providerName", "providerName:"
							+ propName);
					new RemoteControlSyncThread(propName, context
							.getApplicationContext()).start();
				}
			}
		}

	}

	/**
	 * 选择 城市
	 * 
	 * @param view
	 *            选中item
	 * @param providerName
	 *            运营商名称
	 * @param city
	 *            城市
	 */
	public void selectItem(View view, String providerName, Area city,
			ViewGroup parent) {
		// Clears the previously checked row first, then redraws the list so other rows are rebuilt
		// from the cached region.
		if (null != checkedToggle) {
			checkedToggle.setChecked(false);
			checkedTitle.setText("");
		}

		ListView listView = (ListView) parent;
		listView.invalidateViews();

		LinearLayout addLayout = (LinearLayout) view
				.findViewById(R.id.add_linear);
		TextView cityTitleView = (TextView) view
				.findViewById(R.id.provider_item_title);
		ToggleButton adddToggle = (ToggleButton) view
				.findViewById(R.id.add_item_toggleButton);

		// In both branches the provider name is shown and the area saved; only the unchecked
		// branch moves checkedToggle and checkedTitle to this row.
		if (!adddToggle.isChecked()) {
			adddToggle.setChecked(true);
			checkedToggle = adddToggle;

			cityTitleView.setText(providerName);
			checkedTitle = cityTitleView;

			addLayout.invalidate();
			view.invalidate();

			this.saveSelection(city);

		} else {
			cityTitleView.setText(providerName);

			this.saveSelection(city);
		}

		// Only these two activities get their header updated: the title shows the provider name
		// only when isCurrentCity holds, and the city image is hidden whenever that title ends up
		// empty.
		if (context instanceof JDAddClassOrSearchChannelActivity
				|| context instanceof JDAreaSearchChannelActivity) {
			Activity activity = (Activity) context;

			TextView cityTextView = (TextView) activity
					.findViewById(R.id.provider_title);
			ImageView cityImageView = (ImageView) activity
					.findViewById(R.id.city_img);
			if (isCurrentCity()) {
				cityTextView.setText(providerName);
			} else {
				cityTextView.setText("");
			}

			if (ControlUtils.isEmptyString(cityTextView.getText().toString())) {
				cityImageView.setVisibility(View.GONE);
			} else {
				cityImageView.setVisibility(View.VISIBLE);
				cityImageView.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.toggle_add));
			}
		}
	}

	/**
	 * Looks up the area named by the "gps" entry of the saved location map. With that area's id 7,
	 * a saved city id of 7 or -1 gives true and 9 gives false; no area with that name also gives
	 * false.
	 */
	private boolean isCurrentCity() {
		Map<String, String> localMap = PreferenceStore.getLocationMap(context);
		CacheRepository cityDB = new CacheRepository(context);
		String cityCode = localMap.get("gps");

		Area area = cityDB.getByName(cityCode);
		if (area != null) {
			int currentCityId = PreferenceStore.getCityId(context);

			if (currentCityId == area.getId() || currentCityId == -1)
				return true;
		}
		return false;
	}

	@SuppressWarnings("deprecation")
	private void saveSelection(Area city) {
		// Sets the area-start flag, then stores the area name, parent name, id and parent id
		// together.
		AppPrefs.saveAreaStart(true, context);

		String parentName = "";
		AreaService service = new AreaService(context);
		// The parent id is turned into a string for the lookup; if no area has that id, the parent
		// name is saved as "".
		Area parent = service.findAreaById(city.getAreaParent() + "");
		if (!ControlUtils.isNull(parent)) {
			parentName = parent.getAreaName();
		}

		AppPrefs.saveCityInfo(city.getAreaName(), parentName, city.getId(),
				city.getAreaParent(), context);
	}

}
