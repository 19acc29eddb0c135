/*
 * Reads and updates area channel rows through SQLiteDALAreaChannel, building SQL conditions by
 * string concatenation. Most conditions are scoped by area id, channel id and the current provider
 * name from PreferenceStore, with single quotes doubled by escapeSql. Besides insert and lookup,
 * it assigns consecutive control numbers, shifts them by an offset, and moves channel_sort up or
 * down by one across a list range when a channel is reordered.
 */
package com.alraren.control.services.area;

import android.content.Context;

import com.alraren.control.dal.SQLiteDALAreaChannel;
import com.alraren.control.entities.AreaChannel;
import com.alraren.control.entities.ChannelInfo;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.util.PreferenceStore;

import java.util.List;

public class AreaChannelService extends BaseService {

	private final SQLiteDALAreaChannel areaChannelDal;

	public AreaChannelService(Context context) {
		super(context);
		areaChannelDal = new SQLiteDALAreaChannel(context);
		appContext = context;
	}

	/**
	 * Set in the constructor to the same Context given to the base class; used to read the
	 * provider name for each query.
	 */
	private Context appContext;

	public boolean addChannel(AreaChannel channel) {
		return areaChannelDal.insertAreaChannel(channel);
	}

	/**
	 * The row is matched by the entity's own area, channel and provider, not by the stored
	 * provider preference.
	 */
	public boolean updateChannel(AreaChannel channel) {
		return areaChannelDal.updateAreaChannel(
				" area_id = " + channel.getAreaId() + " and channel_id = "
						+ channel.getChannelId() + " and provider = '"
						+ escapeSql(channel.getProvider()) + "'",
				areaChannelDal.updateControl(channel));
	}

	public List<AreaChannel> getChannels(String where) {
		return areaChannelDal.getAreaChannel(where);
	}

	/**
	 * Returns the first matching row for the current provider, or null when none match.
	 */
	public AreaChannel getChannel(int areaId, int channelId) {
		List<AreaChannel> list = getChannels(" area_id=" + areaId
				+ " AND channel_id=" + channelId + " and provider = '"
				+ escapeSql(PreferenceStore.getProviderName(appContext)) + "'");
		if (!ControlUtils.isEmptyList(list))
			return list.get(0);
		return null;
	}

	/**
	 * The join keeps only channels present in both live_local_channel and live_area_channel,
	 * ordered by channel_sort ascending.
	 */
	public List<AreaChannel> getLocalChannels(int areaId, int label) {
		String providerName = escapeSql(PreferenceStore.getProviderName(appContext));
		String sql = "select lac.* from live_local_channel llc,live_area_channel lac where llc.channel_id = lac.channel_id AND lac.area_id="
				+ areaId
				+ " and lac.provider = '"
				+ providerName
				+ "' and lac.label = "
				+ label + " order by  lac.channel_sort asc";

		String warg = " AND area_id=" + areaId + " and provider = '"
				+ providerName + "' and label = " + label
				+ " order by channel_sort asc";

		return areaChannelDal.getList(sql);
	}

	public boolean updateChannelSort(int areaId, int channelId,
			int channelSort) {
		return areaChannelDal.updateAreaChannel(
				" area_id = " + areaId + " and provider = '"
						+ escapeSql(PreferenceStore.getProviderName(appContext))
						+ "' and channel_id = " + channelId,
				areaChannelDal.updateSort(channelSort));
	}

	/**
	 * Each channel at indices fromIndex+1 through toIndex gets its current sort minus one; e.g.
	 * fromIndex 1, toIndex 3 decrements entries 2 and 3.
	 */
	public void decreaseChannelSort(int areaId, int label, int fromIndex,
			int toIndex, List<AreaChannel> areaChannels) {
		String providerName = escapeSql(PreferenceStore.getProviderName(appContext));
		if (!ControlUtils.isEmptyList(areaChannels)
				&& areaChannels.size() >= toIndex) {
			for (int i = fromIndex + 1; i <= toIndex; i++) {
				AreaChannel areaChannel = areaChannels.get(i);
				areaChannelDal.updateAreaChannel(
						" area_id = " + areaId + " and provider = '"
								+ providerName + "' and label = " + label
								+ " and channel_id = "
								+ areaChannel.getChannelId(),
						areaChannelDal.updateSort(areaChannel.getChannelSort() - 1));
			}
		}
	}

	/**
	 * Writes consecutive numbers starting at controlOrder into both the database and each
	 * ChannelInfo; e.g. controlOrder 5 with three channels assigns 5, 6 and 7.
	 */
	public void assignControls(int controlOrder, int areaId,
			List<ChannelInfo> channels) {
		String providerName = escapeSql(PreferenceStore.getProviderName(appContext));
		if (!ControlUtils.isEmptyList(channels)) {
			for (ChannelInfo channelInfo : channels) {
				String sql = " area_id = " + areaId + " and provider = '" + providerName + "' and channel_id = "
						+ channelInfo.getChannelId();
				channelInfo.setControlId(controlOrder);
				boolean result = areaChannelDal.updateAreaChannel(sql,
						areaChannelDal.updateControl(controlOrder));
				LogUtils.logError("@@@", "加一 " +
						channelInfo.getChannelName() + " control=" + controlOrder + " SQL:" + sql + " R:" + result);
				controlOrder++;
			}
		}
	}

	/**
	 * Only positive control ids are shifted, but every channel is written back; e.g. offset -1
	 * turns 4 into 3 and leaves 0 as 0.
	 */
	public void offsetControls(int offset, int areaId,
			List<ChannelInfo> channels) {
		String providerName = escapeSql(PreferenceStore.getProviderName(appContext));
		if (!ControlUtils.isEmptyList(channels)) {
			for (ChannelInfo channelInfo : channels) {
				String sql = " area_id = " + areaId + " and provider = '" + providerName + "' and channel_id = "
						+ channelInfo.getChannelId();
				int controlId = channelInfo.getControlId();
				if (controlId > 0)
					controlId += offset;
				channelInfo.setControlId(controlId);
				boolean result = areaChannelDal.updateAreaChannel(sql,
						areaChannelDal.updateControl(controlId));
				LogUtils.logError("@@@", "偏移 " + offset +
						channelInfo.getChannelName() + " control=" + controlId + " SQL:" + sql + " R:" + result);
			}
		}
	}

	/**
	 * Note the argument order (toIndex before fromIndex); entries fromIndex through toIndex-1 get
	 * sort plus one, e.g. fromIndex 2, toIndex 4 increments entries 2 and 3.
	 */
	public void increaseChannelSort(int areaId, int label, int toIndex,
			int fromIndex, List<AreaChannel> areaChannels) {
		String providerName = escapeSql(PreferenceStore.getProviderName(appContext));
		if (!ControlUtils.isEmptyList(areaChannels)
				&& areaChannels.size() > toIndex) {
			for (int i = fromIndex; i < toIndex; i++) {
				AreaChannel areaChannel = areaChannels.get(i);
				areaChannelDal.updateAreaChannel(
						" area_id = " + areaId + " and provider = '"
								+ providerName + "' and label = " + label
								+ " and channel_id = "
								+ areaChannel.getChannelId(),
						areaChannelDal.updateSort(areaChannel.getChannelSort() + 1));
			}
		}
	}

	// 转义SQL字符串字面量中的单引号
	private static String escapeSql(String value) {
		// Example: O'Neil becomes O''Neil; null is returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}
}
