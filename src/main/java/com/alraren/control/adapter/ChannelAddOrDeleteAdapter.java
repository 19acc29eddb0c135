/*
 * Lists recommended columns, each with a toggle for whether it shows on the home page, which is
 * the case when its display flag is 1. A click on the name, row or toggle flips the flag in the
 * shared item, stores the item in SQLite keyed by its record id, and sends a broadcast so other
 * screens can reload. The adapter reads the list passed to the constructor directly by index, so
 * that list and the ArrayAdapter share the same data.
 */
package com.alraren.control.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alraren.control.R;
import com.alraren.control.dal.SQLiteDALColumnRecommend;
import com.alraren.control.entities.RecommendPlayProgramInfo;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;

import java.util.List;

public class ChannelAddOrDeleteAdapter extends ArrayAdapter<RecommendPlayProgramInfo> {
	private Activity activity;
	private SQLiteDALColumnRecommend dal;
	private List<RecommendPlayProgramInfo> items = null;
	private LayoutInflater inflater;

	public ChannelAddOrDeleteAdapter(Activity activit, List<RecommendPlayProgramInfo> items) {
		super(activit, R.layout.adapter_add_or_channel_item, items);
		this.items = items;
		// items.size() is called here, so a null list fails at construction.
		LogUtils.logError("ChannelAddOrDeleteAdapter", "size:  " + items.size()
				+ "  listRPInfo:" + items);
		init(activit);
	}

	private void init(Activity activit) {
		this.activity = activit;
		inflater = LayoutInflater.from(this.activity);
		dal = new SQLiteDALColumnRecommend(this.activity);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new holder is created on every call but replaced by the tagged one when a view is
		// recycled.
		ToggleViewHolder viewHolder = new ToggleViewHolder();
		RecommendPlayProgramInfo mRPInfo = items.get(position);
		LogUtils.logError("ChannelAddOrDeleteAdapter", "mRPInfo:" + mRPInfo);
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.adapter_add_or_channel_item, null);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.channel_name);
			viewHolder.toggle = (ToggleButton) convertView
					.findViewById(R.id.add_or_delete);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ToggleViewHolder) convertView.getTag();
		}

		viewHolder.nameView.setText(mRPInfo.getLanmuName());

		// 根据显示状态设置开关
		if (!ControlUtils.isNull(mRPInfo)) {
			if (mRPInfo.getDisplay() == 1) {// 显示在首页

				viewHolder.toggle.setChecked(true);
			} else {

				viewHolder.toggle.setChecked(false);
			}
		}
		// Both the row and the toggle get their own listener for the current position, replacing
		// the ones bound for the row's previous item.
		convertView
				.setOnClickListener(new ToggleClickListener(position,
						viewHolder.toggle));

		viewHolder.toggle.setOnClickListener(new ToggleClickListener(position,
				viewHolder.toggle));

		return convertView;
	}

	class ToggleClickListener implements View.OnClickListener {

		int position;
		ToggleButton toggle;

		public ToggleClickListener(int position, ToggleButton toggle) {

			this.position = position;
			this.toggle = toggle;
		}

		@Override
		public void onClick(View v) {
			// Only views with these three ids react; a click on any other view is ignored.
			switch (v.getId()) {
			case R.id.channel_name:
			case R.id.rl:
			case R.id.add_or_delete:

				RecommendPlayProgramInfo mRPInfo = items.get(position);

				LogUtils.logError("ChannelAddOrDeleteAdapter", "mRPInfo:"
						+ mRPInfo);
				if (!ControlUtils.isNull(mRPInfo)) {
					if (mRPInfo.getDisplay() == 1) {
						mRPInfo.setDisplay(0);
						// A ToggleButton flips its own checked state before onClick runs, so
						// setting it here keeps it in line with the stored flag rather than
						// toggling it a second time.
						toggle.setChecked(false);
					} else {
						mRPInfo.setDisplay(1);
						toggle.setChecked(true);
					}

					// The where clause selects the row by the item's record id, for example
					// "id=7".
					String whereCond = "id=" + mRPInfo.getRecordId();
					// 数据入库
					dal.updateColumnRecommend(whereCond, mRPInfo);
					Intent channelIntent = new Intent(
							"com.alraren.control.controlframent.updatechannel");
					activity.sendBroadcast(channelIntent);

				}

				break;

			default:
				break;
			}
		}

	}

	class ToggleViewHolder {
		TextView nameView;
		ToggleButton toggle;
	}

}
