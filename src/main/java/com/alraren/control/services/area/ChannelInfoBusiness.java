/*
 * Keeps a local channel table and its link rows to the current city area and TV provider in step,
 * and answers the channel queries the app shows. Each call reads the area from AppPrefs and the
 * provider from PreferenceStore at that moment, so a change to either takes effect on the next
 * call. syncChannelList merges a server list into both tables and keeps the 11, 12 and 13 tags
 * already on a link label. setChannelSelected and updateChannelAreaLink add or remove one link and
 * then send an update broadcast. Most queries join live_local_channel with live_area_channel and
 * are mapped to ChannelInfo by queryChannels or queryChannelList, which bind area id and provider
 * as the two positional arguments. The tag methods add or remove comma-delimited entries in a link
 * row's label.
 */
package com.alraren.control.services.area;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.alraren.control.AppConfig2;
import com.alraren.control.R;
import com.alraren.control.dal.SQLiteDALAreaChannel;
import com.alraren.control.dal.SQLiteDALChannelData;
import com.alraren.control.entities.Area;
import com.alraren.control.entities.AreaChannel;
import com.alraren.control.entities.ChannelInfo;
import com.alraren.control.entities.ChannelNowPlay;
import com.alraren.control.entities.UserInfo2;
import com.alraren.control.statistics.ActionLogManager;
import com.alraren.control.statistics.PageNames;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.DateUtils2;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.util.AppPrefs;
import com.alraren.control.util.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道业务类
 */
public class ChannelInfoBusiness extends BaseService {

	/**
	 * Used to read the current area and provider, to load string resources and to send the
	 * channel-update broadcast.
	 */
	private Context mcontext;

	/**
	 * 频道访问数据对象
	 */
	private SQLiteDALChannelData mChannelDal;
	/**
	 * 地区频道链接表数据对象
	 */
	private SQLiteDALAreaChannel mAreaChannelDal;
	/**
	 * 频道地区链接表业务对象
	 */
	private AreaChannelService mBusinessAreaChannel;

	/**
	 * 默认选项
	 */
	private final int typeDefault = 1;

	/**
	 * Stored as the third AreaChannel argument on link rows that syncChannelList creates.
	 * findChannelsByType also accepts it as a channel type.
	 */
	private final int noneValue = -1;

	private final int maxRecent = 20;

	/**
	 * The link-table business object is taken from the channel DAL rather than built here. The
	 * separate mAreaChannelDal is used for direct link-table SQL such as max control lookups,
	 * label updates and deletes.
	 */
	public ChannelInfoBusiness(Context context) {
		super(context);
		this.mcontext = context;
		mChannelDal = new SQLiteDALChannelData(context);

		// 初始化地区频道链接业务类
		mBusinessAreaChannel = mChannelDal.getBusinessAreaChannel();

		// 初始化地区频道链接表数据类
		mAreaChannelDal = new SQLiteDALAreaChannel(mcontext);
	}

	/**
	 * 更新频道信息，业务用，不更新其它表
	 * 
	 * @param channel
	 * @return
	 */
	public int updateChannel(ChannelInfo channel) {
		// Writes only the channel table. Link rows keep their label, control and sort until the
		// caller updates them as well.
		ContentValues values = mChannelDal.contentValueUpdate(channel);
		return mChannelDal.update(channel, values);
	}

	/**
	 * 同步频道列表
	 * 
	 * @param channelList
	 */
	public void syncChannelList(List<ChannelInfo> channelList) {
		// Area and provider are read once before the loop and applied to every item in the list.
		Area area = AppPrefs.getCityInfo(mcontext);
		int areaId = area.getId();
		String provider = PreferenceStore.getProviderName(mcontext);

		// A null or empty list returns before any write, so nothing changes in either table.
		if (channelList == null || channelList.isEmpty()) {
			return;
		}

		long start = System.currentTimeMillis();

		int len = channelList.size();

		for (int i = 0; i < len; i++) {
			ChannelInfo channel = channelList.get(i);
			// The incoming objects are changed in place, so the caller's list ends up holding the
			// area id, update time, sort and wrapped tags set here.
			channel.setAreaId(areaId);
			channel.setUpdateTime(DateUtils2.nowString());
			// Sort copies the remote-control number. Next, the alias is wrapped in full-width
			// commas and the tag list in ASCII commas, so tag "5,11" becomes ",5,11,". A LIKE
			// '%,11,%' pattern then matches whole tags only.
			channel.setSort(channel.getControlId());

			// 频道间分隔
			channel.setChannelAlias("，" + channel.getChannelAlias() + "，");

			// 频道本身标签分隔
			channel.setTagId("," + channel.getTagId() + ",");

			// 根据频道ID从本地数据查出频道信息
			ChannelInfo channelLocal = this.findChannelById(channel
					.getChannelId());

			// An exception for one channel abandons the rest of that channel's steps silently, and
			// the loop goes on with the next channel.
			try {
				// 1、先更新或保存频道信息
				if (channelLocal != null) {
					channelLocal.setAreaId(areaId);

					// The incoming channel, not the local copy, is what gets written, so the
					// server data replaces the stored fields.
					updateChannel(channel);
				} else {
					// Channels that arrive through sync are stored as non-custom.
					// setChannelSelected and updateChannelAreaLink mark the channels they create
					// as custom.
					channel.setCustomChannel(false);
					mChannelDal.save(channel);
				}

				// 根据城市 、频道查找频道地区链接信息
				AreaChannel mAreaChannel = mBusinessAreaChannel.getChannel(
						areaId, channel.getChannelId());

				// 2、同步更新频道城市关联
				if (mAreaChannel != null || areaId <= 0) {
					// Both values come from the incoming channel, whose tag list is already
					// comma-wrapped from the step above.
					int controlId = channel.getControlId();
					String nextTag = channel.getTagId();
					// The stored label is brought into the same ",a,b," shape as nextTag so that
					// the equality test below compares like with like.
					String curtag = mAreaChannel.getLabel();
					// A link row saved from a channel without tags holds a NULL label.
					if (curtag == null) {
						curtag = "";
					}
					// For example, label "5,11" becomes ",5,11," after these two checks.
					if (!curtag.startsWith(",")) {
						curtag = "," + curtag;
					}
					if (!curtag.endsWith(",")) {
						curtag = curtag + ",";
					}

					// When the labels already match, nextTag is used as it is. Only when they
					// differ are the local tags 11, 12 and 13 carried over.
					if (!curtag.equals(nextTag)) {
						// 重新设置频道标签
						// 保留原有的11、12、13标签
						String keptTags = "";
						String[] catgory = { "11", "12", "13" };
						// Each of 11, 12 and 13 found is appended to keptTags. For example ",5,11,"
						// against nextTag ",5," gives ",5,11,".
						for (int z = 0; z < catgory.length; z++) {
							if (curtag.contains("," + catgory[z] + ",")) {
								keptTags = keptTags + catgory[z] + ",";
							}
						}
						// No kept tags leaves nextTag unchanged. This check does not look at
						// nextTag, so a stored ",5,11," against an incoming ",6,11," gives
						// ",6,11,11,".
						if (!ControlUtils.isEmptyString(keptTags)) {
							nextTag = nextTag + keptTags;
						}
					}

					// 如果自定义频道，不更新control(排序using)
					if (mAreaChannel.getIsCustomChannel() < 0) {
						// Only rows whose custom flag is negative, such as those created by sync
						// with noneValue, take the new control number. Rows created with
						// typeDefault (1) keep the number they were given.
						mAreaChannel.setControl(controlId);
					}
					mAreaChannel.setLabel(nextTag);
					// Channel sort takes the control-derived sort set at the top of the loop,
					// while sort takes the column sort id.
					mAreaChannel.setChannelSort(channel.getSort());
					mAreaChannel.setSort(channel.getColumnSortId());

					mBusinessAreaChannel.updateChannel(mAreaChannel);
				} else {
					// A new link row has no earlier label to merge with, so it takes the wrapped
					// tag list as given, plus noneValue as its third argument.
					AreaChannel area_channel = new AreaChannel(
							Integer.valueOf(areaId),
							Integer.valueOf(channel.getChannelId()),
							Integer.valueOf(noneValue), channel.getTagId(),
							provider, channel.getControlId(),
							(channel.getSort()));
					area_channel.setSort(channel.getColumnSortId());
					mBusinessAreaChannel.addChannel(area_channel);
				}
			} catch (Exception e) {
			}

		}
		// Logs the total time spent in the loop, in milliseconds.
		LogUtils.logDebug("AAA", "-->end-start:"
				+ (System.currentTimeMillis() - start));

	}

	/**
	 * 
	 * 设置频道选中状态
	 * 
	 * @param channellist
	 * @return void
	 */
	public void applyChannelList(List<ChannelInfo> channellist) {
		// A null list is ignored. Each channel's isExistLocal flag decides whether it is linked or
		// unlinked, and each non-null channel sends its own update broadcast.
		if (null!=channellist) {
			int lenchannel= channellist.size();
			for (int i = 0; i < lenchannel; i++) {
				ChannelInfo channel = channellist.get(i);
				setChannelSelected(channel, channel.isExistLocal());
	         }
		}
	}
	/**
	 * 设置频道选中状态
	 * 
	 * @param channel
	 */
	public void setChannelSelected(ChannelInfo channel, boolean selected) {

		// A null channel does nothing and sends no broadcast.
		if (null != channel) {
			Area area = AppPrefs.getCityInfo(mcontext);
			int areaId = area.getId();
			String provider = PreferenceStore.getProviderName(mcontext);
			channel.setAreaId(area.getId());
			// When selected is true, the channel is linked to the current area and provider. When
			// false, that link row is deleted.
			if (selected) {
				// The tag list is used as stored here. updateChannelAreaLink wraps it in commas
				// before building a link row.
				String tagId = channel.getTagId();
				ChannelInfo channelInArea = this.findChannelById(channel
						.getChannelId());

				// The lookup is against the channel table for any area. A hit means only the area
				// link may be missing.
				if (null != channelInArea) {
					
					LogUtils.logError("遥控号", "aaaaaaaaa"
							+ channel.getControlId());
					AreaChannel mAreaChannel = mBusinessAreaChannel.getChannel(
							areaId, channel.getChannelId());
					if (mAreaChannel == null) {
						LogUtils.logInfo("wave", "mAreaChannel is null");
						LogUtils.logError("遥控号", "遥控号"
								+ channel.getControlId());

						// The control id passed to the constructor is replaced on the next line
						// with one past the largest control in this area and provider. For
						// example, a largest control of 45 gives 46.
						mAreaChannel = new AreaChannel(
								Integer.valueOf(area.getId()),
								Integer.valueOf(channel.getChannelId()),
								typeDefault, tagId, provider,
								channel.getControlId());
						mAreaChannel.setControl(mAreaChannelDal.getMaxControl(
								areaId, provider) + 1);

						mBusinessAreaChannel.addChannel(mAreaChannel);
					} else {
						LogUtils.logInfo("wave", "mAreaChannel is not null");
						// 更新频道排序
						mBusinessAreaChannel.updateChannelSort(areaId,
								channel.getChannelId(), 0);
					}

				} else {
					// An unknown channel is stored as a custom channel. Its control and sort are
					// each one past the current maximum for this area and provider, and it is
					// saved before its link row is added.
					channel.setControlId(mAreaChannelDal.getMaxControl(areaId,
							provider) + 1);
					channel.setSort(mAreaChannelDal.getMaxSort(areaId, provider) + 1);
					channel.setCustomChannel(true);

					mChannelDal.save(channel);
					AreaChannel mAreaChannel = new AreaChannel(
							Integer.valueOf(area.getId()),
							Integer.valueOf(channel.getChannelId()),
							typeDefault, tagId, provider,
							channel.getControlId());
					// The link row takes the same control and sort just given to the channel, so
					// the two tables agree.
					mAreaChannel.setControl(channel.getControlId());
					mAreaChannel.setChannelSort(channel.getSort());

					mBusinessAreaChannel.addChannel(mAreaChannel);
				}

			} else {

				// Unlinking deletes only the row for this area, channel and provider. The
				// channel's own row stays in the channel table.
				String sqlWhere = " AND area_id=" + areaId
						+ " AND channel_id=" + channel.getChannelId()
						+ " AND provider='" + provider + "'";
				mAreaChannelDal.deleteAreaChannel(sqlWhere);
			}
			// Sent after either branch, so listeners refresh whether a link was added, kept or
			// removed.
			Intent updateIntent = new Intent("com.suncam.mChannelUpdate");
			mcontext.sendBroadcast(updateIntent);
		}

	}

	/**
	 * 根据频道ID查找频道信息
	 * 
	 * @param channelId
	 * @return
	 */
	public ChannelInfo findChannelById(int channelId) {

		// Matches the channel table only, with no area or provider filter. Returns the first
		// match, or null when none is found.
		List<ChannelInfo> entitys = mChannelDal.findObject("*"," and channel_id = " + channelId );
		if (!ControlUtils.isEmptyList(entitys)) {
			return entitys.get(0);
		} else {
			return null;
		}

	}

	/**
	 * 根据频道ID+区域ID 查找频道信息
	 * 
	 * @param channelId
	 * @return
	 */
	public ChannelInfo findChannelInArea(int channelId) {
		// The two placeholders are bound by queryChannel as channel id, then area id, in that
		// order. No provider filter applies, and the link's channel_num becomes the control id.
		String sql = "select llc.*,lac.channel_num from "
				+ "live_local_channel"
				+ " llc,live_area_channel lac where llc."
				+ "channel_id = lac."
				+ "channel_id and llc."
				+ "channel_id"
				+ " = ? and lac.area_id = ?";
		return queryChannel(sql, channelId);
	}

	/**
	 * 查询单个频道
	 * 
	 * @param sql
	 * @param channelId
	 * @return
	 */
	private ChannelInfo queryChannel(String sql, int channelId) {
		// A missing area binds 0 as the area id, which normally matches no link row, so the result
		// is null.
		ChannelInfo channel = null;
		Area area = AppPrefs.getCityInfo(mcontext);
		int areaId = 0;
		if (area != null) {
			areaId = area.getId();
		}

		Cursor cursor = mChannelDal.getDataBase().rawQuery(
				sql,
				new String[] { String.valueOf(channelId),
						String.valueOf(areaId) });

		// Only the first row is read. Extra rows for the same channel and area are dropped.
		if (cursor.moveToNext()) {
			channel = new ChannelInfo();
			channel.setChannelId(cursor.getInt(cursor.getColumnIndex("channel_id")));
			channel.setChannelName(cursor.getString(cursor.getColumnIndex("channel_name")));
			channel.setIcon(cursor.getString(cursor.getColumnIndex("channel_icon")));
			channel.setHot(cursor.getInt(cursor.getColumnIndex("hot")));
			channel.setProgress(cursor.getInt(cursor
					.getColumnIndex("progress")));
			channel.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
			channel.setCurrColumnTime(cursor.getString(cursor
					.getColumnIndex("curr_column_time")));
			channel.setCurrColumnName(cursor.getString(cursor
					.getColumnIndex("curr_column_name")));
			channel.setCurrDuration(cursor.getInt(cursor
					.getColumnIndex("curr_duration")));
			channel.setNextColumnTime(cursor.getString(cursor
					.getColumnIndex("next_column_time")));
			channel.setNextColumnName(cursor.getString(cursor
					.getColumnIndex("next_column_name")));
			channel.setAndPlayUrl(cursor.getString(cursor
					.getColumnIndex("and_play_url")));
			channel.setPid(cursor.getInt(cursor.getColumnIndex("pid")));
			// The control id comes from the link table's channel_num, not from the channel table.
			channel.setControlId(cursor.getInt(cursor
					.getColumnIndex("channel_num")));
			channel.setEpgId(cursor.getInt(cursor
					.getColumnIndex("epg_id")));
			channel.setParentId(cursor.getInt(cursor
					.getColumnIndex("parent_id")));
		}
		// The cursor is closed before returning in both the found and not-found cases.
		if (!cursor.isClosed())
			cursor.close();
		return channel;
	}

	/**
	 * 根据查询条件获取频道列表
	 * 
	 * @param channelType
	 * @return
	 */
	public List<ChannelInfo> findChannelsByType(int channelType, int category) {

		String sql = "";
		// Types -1 and 1 filter on that exact custom flag; for example, 1 appends
		// "is_custom_channel=1". Any other type returns every channel linked to the current area
		// and provider.
		if (channelType == noneValue || channelType == typeDefault) {
			sql = "select "
					+ " llc.*,lac.channel_num,lac.provider,lac.label"
					+ " from "
					+ "live_local_channel"
					+ " llc, live_area_channel lac where llc."
					+ "channel_id"
					+ " = lac."
					+ "channel_id"
					+ " "
					+ " and lac.area_id=? and lac.provider = ? "
					+ " and lac.is_custom_channel=" + channelType;
		} else {
			sql = "select "
					+ " llc.*,lac.channel_num,lac.provider,lac.label"
					+ " from "
					+ "live_local_channel"
					+ " llc, live_area_channel lac where llc."
					+ "channel_id"
					+ " = lac."
					+ "channel_id"
					+ " "
					+ " and lac.area_id=? and lac.provider = ? ";
		}

		return queryChannelList(sql, noneValue);
	}

	/**
	 * 查找频道详情
	 * 
	 * @param channelId
	 * @return
	 */
	public ChannelInfo findChannelDetail(int channelId) {
		// The channel id is placed straight into the SQL while area and provider are bound.
		// Because the WHERE clause tests lac columns, a channel with no link for this area and
		// provider gives null despite the left join.
		String sql = "select " + " llc.*,lac.channel_num,lac.label,lac.provider" + " from " +
				"live_local_channel" + " llc "
				+ " left join live_area_channel lac on llc." + "channel_id" + " = lac."
				+ "channel_id" + " where lac.area_id=? " + " and lac.provider = ? "
				+ "and llc." + "channel_id" + " = " + channelId;
		List<ChannelInfo> channelList = queryChannels(sql);
		if (!ControlUtils.isEmptyList(channelList)) {
			return channelList.get(0);
		} else {
			return null;
		}
	}

	/**
	 * 查询频道列表。 返回全部字段
	 * 
	 * @param sql
	 * @param category
	 * @return
	 */
	private List<ChannelInfo> queryChannelList(String sql, int category) {
		// A missing area binds 0. An empty provider is bound as "" so that the second argument is
		// always a non-null string.
		Area area = AppPrefs.getCityInfo(mcontext);
		int areaId = 0;

		if (area != null) {
			areaId = area.getId();
		}

		String provider = PreferenceStore.getProviderName(mcontext);

		String param = "";
		if (ControlUtils.isEmptyString(provider)) {
			param = "";
		} else {
			param = provider;
		}

		List<ChannelInfo> list = new ArrayList<ChannelInfo>();
		// The SQL must hold exactly two placeholders, area first and provider second, in that
		// order.
		Cursor cursor = mChannelDal.getDataBase().rawQuery(
				sql,
				new String[] { String.valueOf(areaId), param });

		LogUtils.logInfo("@@@", sql + ";provider:" + provider + ";areaId:"
				+ areaId);
		// Unlike queryChannels, this mapping fills uid and parent id but not HD, category or
		// cover-image fields.
		while (cursor.moveToNext()) {
			ChannelInfo channel = new ChannelInfo();
			channel.setChannelId(cursor.getInt(cursor.getColumnIndex("channel_id")));
			channel.setChannelName(cursor.getString(cursor
					.getColumnIndex("channel_name")));
			channel.setIcon(cursor.getString(cursor
					.getColumnIndex("channel_icon")));
			channel.setHot(cursor.getInt(cursor.getColumnIndex("hot")));
			channel.setProgress(cursor.getInt(cursor
					.getColumnIndex("progress")));
			channel.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
			channel.setCurrColumnTime(cursor.getString(cursor
					.getColumnIndex("curr_column_time")));
			channel.setCurrColumnName(cursor.getString(cursor
					.getColumnIndex("curr_column_name")));
			channel.setCurrDuration(cursor.getInt(cursor
					.getColumnIndex("curr_duration")));
			channel.setNextColumnTime(cursor.getString(cursor
					.getColumnIndex("next_column_time")));
			channel.setNextColumnName(cursor.getString(cursor
					.getColumnIndex("next_column_name")));
			channel.setAndPlayUrl(cursor.getString(cursor
					.getColumnIndex("and_play_url")));
			channel.setTagId(cursor.getString(cursor
					.getColumnIndex("label")));
			channel.setPid(cursor.getInt(cursor
					.getColumnIndex("pid")));
			channel.setControlId(cursor.getInt(cursor
					.getColumnIndex("channel_num")));
			channel.setProvider(cursor.getString(cursor
					.getColumnIndex("provider")));
			channel.setEpgId(cursor.getInt(cursor
					.getColumnIndex("epg_id")));
			channel.setParentId(cursor.getInt(cursor
					.getColumnIndex("parent_id")));
			channel.setTagId(cursor.getString(cursor
				.getColumnIndex("label")));
			list.add(channel);
		}
		if (!cursor.isClosed())
			cursor.close();
		return list;
	}

	/**
	 * 
	 * 根据频道ID查找当前地区的频道实体
	 * 
	 * @param channelID
	 */

	public ChannelInfo findChannelWithLabel(int channelID) {
		String uid = (String) AppPrefs.readSuncamMap(mcontext).get(UserInfo2.KEY_UID);

		// The channel id is inlined, and area and provider are bound by queryChannels. The first
		// matching row is returned, or null when none matches.
		String sql = "select llc.*,lac.label,lac.channel_num"
				+ ",lac.provider"
				+ " from "
				+ "live_local_channel" + " llc "
				+ " left join live_area_channel lac on llc." + "channel_id" + " = lac."
				+ "channel_id"
				+ "  where  llc."
				+ "channel_id"
				+ " = "
				+ channelID
				+ " and lac.area_id = ?"
				+ " and lac.provider = ? ";

		List<ChannelInfo> channelList = queryChannels(sql);
		if (!ControlUtils.isEmptyList(channelList)) {
			return channelList.get(0);
		} else {
			return null;
		}
	}

	/**
	 * 
	 * 查找需要更新节目信息的频道列表
	 * 
	 * @return
	 */
	public List<ChannelInfo> findChannelsNeedUpdate(String time) {

		// A missing area uses 0 in the inlined area filter. time must be in a form SQLite's
		// strftime accepts, like the fallback literal used for empty columns.
		String provider = PreferenceStore.getProviderName(mcontext);
		Area area = AppPrefs.getCityInfo(mcontext);
		int areaId = 0;
		if (area != null) {
			areaId = area.getId();
		}
		// A channel qualifies when its next program's start time is at or before time and it has
		// been updated fewer than three times. An empty next_column_time counts as the epoch, so
		// it always passes that test.
		String compareMaxHour = "";

		// Second way in: three or more updates, and update_time at least refreshInterval seconds
		// before time. For example, an update_time 3600 seconds before time qualifies when
		// refreshInterval is 3600 or less.
		compareMaxHour = " or (llc.update_count >=3 and strftime('%s','" + time
				+ "')-"
				+ "strftime('%s',CASE WHEN llc.update_time='' THEN '1970-01-01 00:00:00' ELSE llc.update_time END )"
				+ " >= " + AppConfig2.refreshInterval + " ) ";
		
		// The compareMaxHour branch is grouped with the time check, so the area, provider, join
		// and hidden filters apply to both alternatives.
		String sql = "select distinct llc.* from "
			+ "live_local_channel"
			+ " llc,live_area_channel lac where llc."
			+ "channel_id"
			+ " = lac."
			+ "channel_id"
			+ " and lac.area_id="
			+ areaId
			+ "  and lac.provider = '"
			+ provider
			+ "'"
			+ "  AND ((strftime('%s','"
			+ time
			+ "')-strftime('%s',CASE WHEN llc.next_column_time='' THEN '1970-01-01 00:00:00' ELSE llc.next_column_time END ) >= 0"
			+ " and llc.update_count<3) "
			+ compareMaxHour
			+ ") and lac.label  not like  '%,13,%' ";

		// Area and provider are inlined rather than bound because getList receives a finished SQL
		// string. Labels containing ,13, are excluded.
		LogUtils.logInfo("wave1", "findAreaChannelDiffTime sql:" + sql);

		// updateChannelCompareMaxHour runs only after the list is built, so its changes are not
		// reflected in the returned list.
		List<ChannelInfo> channelList = mChannelDal.getList(sql);
		mChannelDal.updateChannelCompareMaxHour();
		return channelList;
	}

	/**
	 * 用户权限频道喜欢
	 * 
	 * @param chanel
	 * @param isChecked
	 * @return
	 */
	public int setChannelLove(ChannelInfo chanel, boolean isChecked) {
		// Tag lists end with a comma, so appending "11," to ",5," gives ",5,11,". Removing it from
		// ",5,11," gives back ",5,". When the check state already matches the tag, the tag is kept
		// as it is.
		String tag = "";
		if (isChecked && !chanel.getTagId().contains("11,")) {
			// 喜欢标签
			tag = chanel.getTagId()
					+ "11,";
			ActionLogManager.logAction(PageNames.channelPage,
					"m_channel_love", "喜欢 " + chanel.getChannelName());

		} else {
			if (!isChecked && chanel.getTagId().contains("11,")) {
				tag = chanel.getTagId().replace("11,", "");
				ActionLogManager.logAction(PageNames.channelPage,
						"m_channel_love", "移除喜欢 "
								+ chanel.getChannelName());

			} else {
				tag = chanel.getTagId();
				ActionLogManager.logAction(PageNames.channelPage,
						"m_channel_love",
						"喜欢 " + chanel.getChannelName());
			}

		}
		// Only the link row's label changes. The channel row and the passed object keep their old
		// tag, unlike toggleChannelHidden, which updates both.
		String areaId = "" + AppPrefs.getCityInfo(mcontext).getId();
		String provider = PreferenceStore.getProviderName(mcontext);
		String whereClause = " channel_id"
				+ " = "
				+ chanel.getChannelId()
				+ " and "
				+ "area_id"
				+ " = "
				+ areaId
				+ " and "
				+ "provider" + " = '" + provider + "'";

		List<AreaChannel> areaChannel = mAreaChannelDal
				.getAreaChannel(whereClause);
		// When several link rows match, only the first is updated, by its row id. When none match,
		// nothing is written.
		if (!ControlUtils.isEmptyList(areaChannel)) {
			AreaChannel tmpAreaChannel = areaChannel.get(0);
			tmpAreaChannel.setLabel(tag);
			mAreaChannelDal.updateAreaChannel(
					" " + "id" + "="
							+ tmpAreaChannel.getId(), tmpAreaChannel);
		}
		// Returns 0 whether or not a row was updated.
		return 0;
	}

	/**
	 * 喜欢的频道置顶
	 */
	public void addToTop(ChannelInfo channelInfo) {

		// Adds tag 12 when it is missing and never removes it, so repeated calls leave the label
		// unchanged.
		String areaId = "" + AppPrefs.getCityInfo(mcontext).getId();
		String provider = PreferenceStore.getProviderName(mcontext);
		String whereClause = " channel_id"
				+ " = "
				+ channelInfo.getChannelId()
				+ " and "
				+ "area_id"
				+ " = "
				+ areaId
				+ " and "
				+ "provider" + " = '" + provider + "'";
		if (!channelInfo.getTagId().contains("12,")) {
			String tag = channelInfo.getTagId()
					+ "12,";
			List<AreaChannel> areaChannel = mAreaChannelDal.getAreaChannel(whereClause);
			if (!ControlUtils.isEmptyList(areaChannel)) {
				AreaChannel tmpAreaChannel = areaChannel.get(0);
				tmpAreaChannel.setLabel(tag);
				mAreaChannelDal.updateAreaChannel(whereClause, tmpAreaChannel);
			}
		}

		// 更新频道更新时间
		channelInfo.setUpdateTime(DateUtils2.nowString());
		// The update time is refreshed even when the tag was already present.
		// findChannelsByLabel(12) orders by update time, so calling this again moves the channel
		// to the front.
		mChannelDal.update(channelInfo);

	}

	/**
	 * 隐藏频道
	 */
	public int toggleChannelHidden(ChannelInfo channel) {
		String tag = "";

		String areaId = "" + AppPrefs.getCityInfo(mcontext).getId();
		String provider = PreferenceStore.getProviderName(mcontext);
		String whereClause = " channel_id" + " = " + channel.getChannelId() + " and "
				+ "area_id" + " = " + areaId + " and " + "provider" + " = '"
				+ provider + "'";

		// A tag list ",5," becomes ",5,13,", and ",5,13," becomes ",5,". Queries that exclude
		// '%,13,%' then skip or show the channel.
		if (!channel.getTagId().contains("13,")) {
			tag = channel.getTagId() + "13,";
		} else {
			tag = channel.getTagId().replace("13,", "");
		}
		// When no link row exists, only the channel row gets the new tag.
		List<AreaChannel> areaChannel = mAreaChannelDal.getAreaChannel(whereClause);
		if (!ControlUtils.isEmptyList(areaChannel)) {
			AreaChannel tmpAreaChannel = areaChannel.get(0);
			tmpAreaChannel.setLabel(tag);

			mAreaChannelDal.updateAreaChannel(whereClause, tmpAreaChannel);
		}
		// 更新频道标签
		channel.setTagId(tag);
		channel.setUpdateTime(DateUtils2.nowString());
		// The new tag and time are written to the channel table as well as the link label. The
		// update's return value is passed back to the caller.
		return mChannelDal.update(channel);
	}

	// *****************************************频道管理****************************

	/**
	 * 根据标签查找频道信息
	 * 
	 * @param allType
	 * @param categoryID
	 * @return
	 */
	public List<ChannelInfo> findChannelsByCategory(int allType, int categoryID) {
		String uid = (String) AppPrefs.readSuncamMap(mcontext).get(UserInfo2.KEY_UID);

		// The category is matched as a whole comma-delimited tag; for example, 5 becomes LIKE
		// '%,5,%'. Channels tagged 13 are excluded.
		String sql = "select"
				+ " llc.*,lac.channel_num,lac.provider,lac.label"
				+ " from"
				+ " "
				+ "live_local_channel"
				+ " llc"
				+ " "
				+ "left join live_area_channel lac on llc."
				+ "channel_id"
				+ " = lac."
				+ "channel_id"
				+ " "
				+ "where lac.area_id=?  "
				+ "and lac.provider = ? and lac.label"
				+ " "
				+ " like  '%," + categoryID + ",%' "
				+ " and lac.label  not like  '%,13,%' ";

		// A positive allType orders by the link's channel sort. Otherwise HD channels come first,
		// then program sort.
		if (allType > 0) {
			sql = sql + "order by  lac."
					+ "channel_sort" + " asc";
		} else {
			sql = sql + "order by llc."
					+ "isHD" + " desc, lac."
					+ "program_sort" + " asc ";

		}

		return queryChannels(sql);
	}

	/**
	 * 查询特殊频道（频道ID小于0）
	 * 
	 * @param
	 * @return
	 */
	public List<ChannelInfo> findSpecialChannels() {
		// Reads the channel table alone, with no area link. Descending order puts -1 before -2.
		String where = " where " + "channel_id" + "<0 order by " + "channel_id" + " desc ";
		return mChannelDal.getListChannelInfo(where);
	}

	/**
	 * 查询全部频道
	 * 
	 * @param
	 * @return
	 */
	public List<ChannelInfo> findAllChannels() {
		String uid = (String) AppPrefs.readSuncamMap(mcontext).get(UserInfo2.KEY_UID);
		// Lists every linked channel except those tagged 13, in ascending channel-number order.
		String sql = "select "
				+ "llc.*,lac.channel_num,lac.provider" + " from "
				+ " live_local_channel llc "
				+ "left join live_area_channel lac on llc."
				+ "channel_id" + " = lac."
				+ "channel_id" + " where lac.area_id=? "
				+ " and lac.provider = ? and lac.label "
				+ " not like  '%,13,%' order by " + " lac."
				+ "channel_num" + " asc ";
		return queryChannels(sql);
	}

	/**
	 * 查询个性推荐频道
	 * 
	 * @param
	 * @return
	 */
	public List<ChannelInfo> findCustomizedChannels() {
		String channel_sql = "select distinct "
				+ "llc.*,lac.channel_num,lac.provider" + " from "
				+ "live_local_channel llc "
				+ "left join live_area_channel lac on llc."
				+ "channel_id" + " = lac."
				+ "channel_id" + " where lac.area_id=? "
				+ " and lac.provider = ? ";
		// The resource value is inserted after "in", so it must be a parenthesised SQL list such
		// as (1,2,3). An empty value drops the id filter.
		String customizeIds = mcontext.getResources().getString(
				R.string.customize_ids);
		if (!ControlUtils.isEmptyString(customizeIds)) {
			channel_sql = channel_sql + " and llc.channel_id in " + customizeIds;
		}

		// Only channels with a non-empty current program name are kept. Hidden channels are not
		// filtered out here.
		channel_sql = channel_sql + " and llc."
				+ "curr_column_name"
				+ " <>'' order by llc." + "isHD"
				+ " desc,lac." + "program_sort"
				+ " asc ";
		return queryChannels(channel_sql);

	}

	/**
	 * 按照分类查询频道
	 * 
	 * @param cat_id
	 * @return
	 */
	public List<ChannelInfo> findChannelsByPlayCat(int cat_id) {
		// Matches on the channel table's play category and excludes channels tagged 13, HD first.
		String sql = "select distinct llc.*,lac.channel_num,lac.provider"
				+ ",lac.label" + " from " + "live_local_channel llc "
				+ "left join live_area_channel lac on llc."
				+ "channel_id" + " = lac."
				+ "channel_id" + " "
				+ "where lac.area_id=?  and lac.provider = ?" + " and llc."
				+ "play_cat_id" + " =" + cat_id
				+ " and lac.label  not like  '%,13,%' "
				+ " order by llc." + "isHD" + " desc, lac."
				+ "program_sort" + " asc ";
		return queryChannels(sql);
	}

	/**
	 * 根据标签查找频道信息
	 * 
	 * @param label
	 * @return
	 */
	public List<ChannelInfo> findChannelsByLabel(int label) {
		// -1 is mapped to tag 11 and 0 to tag 12. Other values below 1 stay as given.
		if (label < 1) {
			if (label == -1) {
				label = 11;
			} else if (label == 0) {
				label = 12;
			}

		}

		String uid = (String) AppPrefs.readSuncamMap(mcontext).get(UserInfo2.KEY_UID);

		String sql = "select distinct"
				+ " llc.*,lac.channel_num,lac.provider,lac.label"
				+ " from"
				+ " live_local_channel llc "
				+ " "
				+ "left join live_area_channel lac on llc."
				+ "channel_id" + " "
				+ "= lac." + "channel_id" + "  where "
				+ "lac.area_id=?  and "
				+ "lac.provider = ? and lac.label like " + "'%," + label
				+ ",%' and lac.label"
				+ " " + " not like  '%,13,%' ";

		// Tag 11 lists every match by newest update time. Tag 12 keeps only the 20 newest (offset
		// 0, count 20). Other tags get no ORDER BY.
		if (label == 11) {
			sql += " order by llc.update_time desc ";

		} else if (label == 12) {
			// 限制为20条
			sql += " order by llc.update_time desc limit 0,20 ";
		}
		return queryChannels(sql);
	}

	/**
	 * 根据标签查找频道信息,一版标签列表
	 * 
	 * @param sortId
	 * @return
	 */
	public List<ChannelInfo> findChannelsBySort(int sortId) {
		String uid = (String) AppPrefs.readSuncamMap(mcontext).get(UserInfo2.KEY_UID);
		// Unlike the other tag queries, channels tagged 13 are included. Results are ordered by
		// channel sort.
		String sql = "select" + " llc.*,lac.channel_num,lac.provider"
				+ ",lac.label" + " from" + " live_local_channel llc "
				+ " left join live_area_channel lac on llc."
				+ "channel_id" + " = lac."
				+ "channel_id" + "  where " + "lac.area_id=? "
				+ " and lac.provider = ? and lac.label like " + "'%,"
				+ sortId + ",%'" + " order by "
				+ " lac." + "channel_sort" + " asc ";

		return queryChannels(sql);
	}

	/**
	 * 根据频道序号查找频道信息
	 * 
	 * @return
	 */
	public List<ChannelInfo> findChannelsByNumber() {
		String uid = (String) AppPrefs.readSuncamMap(mcontext).get(UserInfo2.KEY_UID);
		// Every channel linked to the current area and provider, hidden ones included, ordered by
		// channel number.
		String sql = "select distinct"
				+ " llc.*,lac.channel_num,lac.provider,lac.label"
				+ " from" + " live_local_channel llc "
				+ "left join live_area_channel lac on llc."
				+ "channel_id" + " = lac."
				+ "channel_id" + "  where " + "lac.area_id=? "
				+ " and lac.provider = ? order by " + "lac."
				+ "channel_num" + " asc ";
		return queryChannels(sql);
	}


	/**
	 * 查询频道列表
	 * 
	 * @param sql
	 * @return
	 */
	private List<ChannelInfo> queryChannels(String sql) {
		// Binding follows queryChannelList: area id first, with 0 when no area is set, then
		// provider, with "" when it is empty.
		Area area = AppPrefs.getCityInfo(mcontext);
		int areaId = 0;
		if (area != null) {
			areaId = area.getId();
		}
		String provider = PreferenceStore.getProviderName(mcontext);
		String param = "";
		if (ControlUtils.isEmptyString(provider)) {
			param = "";
		} else {
			param = provider;
		}
		List<ChannelInfo> list = new ArrayList<ChannelInfo>();
		Cursor cursor = mChannelDal.getDataBase().rawQuery(
				sql,
				new String[] { String.valueOf(areaId), param });
		while (cursor.moveToNext()) {
			ChannelInfo channel = new ChannelInfo();
			channel.setChannelId(cursor.getInt(cursor.getColumnIndex("channel_id")));
			channel.setChannelName(cursor.getString(cursor
					.getColumnIndex("channel_name")));
			channel.setIcon(cursor.getString(cursor
					.getColumnIndex("channel_icon")));
			channel.setHot(cursor.getInt(cursor.getColumnIndex("hot")));
			channel.setProgress(cursor.getInt(cursor
					.getColumnIndex("progress")));
			channel.setCurrColumnTime(cursor.getString(cursor
					.getColumnIndex("curr_column_time")));
			channel.setCurrColumnName(cursor.getString(cursor
					.getColumnIndex("curr_column_name")));
			channel.setCurrDuration(cursor.getInt(cursor
					.getColumnIndex("curr_duration")));
			channel.setNextColumnTime(cursor.getString(cursor
					.getColumnIndex("next_column_time")));
			channel.setNextColumnName(cursor.getString(cursor
					.getColumnIndex("next_column_name")));
			channel.setAndPlayUrl(cursor.getString(cursor
					.getColumnIndex("and_play_url")));
			channel.setPid(cursor.getInt(cursor
					.getColumnIndex("pid")));
			channel.setControlId(cursor.getInt(cursor
					.getColumnIndex("channel_num")));
			String tag = cursor.getString(cursor
					.getColumnIndex("label"));
			channel.setTagId(tag);
			// Any label containing "13,", such as ",5,13,", sets the user-delete flag to 1. Other
			// channels keep the object's default.
			if (!ControlUtils.isEmptyString(tag) && tag.contains("13,")) {
				channel.setChannelUserDelete(1);
			}

			// Only a stored value of exactly 1 counts as HD.
			channel.setIsHd(cursor.getInt(cursor
					.getColumnIndex("isHD")) == 1 ? true
					: false);
			channel.setProvider(cursor.getString(cursor
					.getColumnIndex("provider")));
			channel.setEpgId(cursor.getInt(cursor
					.getColumnIndex("epg_id")));

			// 增加封面标签处理逻辑
			ChannelNowPlay channelNowPlay = new ChannelNowPlay();
			channelNowPlay.setImgBig(cursor.getString(cursor
					.getColumnIndex("play_url")));
			channelNowPlay
					.setImgTag(cursor.getInt(cursor
							.getColumnIndex("play_tag")));
			channel.setCatId(cursor.getInt(cursor
					.getColumnIndex("play_cat_id")));
			channel.setParentId(cursor.getInt(cursor.getColumnIndex("parent_id")));
			// Each channel gets a list holding exactly one cover entry built from play_url and
			// play_tag.
			List<ChannelNowPlay> listNowPlay = new ArrayList<ChannelNowPlay>();
			listNowPlay.add(channelNowPlay);
			channel.setCurrColumnImg(listNowPlay);

			list.add(channel);
		}

		if (!cursor.isClosed())
			cursor.close();

		return list;
	}

	/**
	 * 根据备份的数据还原频道
	 * 
	 * @param channelList
	 * @return
	 */
	public boolean restoreChannels(List<ChannelInfo> channelList) {
		// Both tables are cleared before the sync runs, so a null or empty list still leaves them
		// emptied and returns true.
		boolean result = false;
		try {
			// 1.清理相关数据表数据
			mChannelDal.delete("", null);
			mAreaChannelDal.deleteAreaChannel("");

			// 2.同步数据至相应表
			this.syncChannelList(channelList);
			result = true;
		} catch (Exception e) {
			LogUtils.logError("restoreChannelData",
					"restoreChannelData:" + e.getMessage());
			result = false;
		}
		return result;
	}

	/**
	 * 获取数据库第一个频道的频道ID
	 * 
	 * @return
	 */
	public int findFirstChannelId() {
		try {
			// Returns the lowest channel id in the channel table, which can be a negative special
			// channel. Returns 0 when the table is empty or the read fails.
			String whereString = " ORDER BY channel_id ";

			List<ChannelInfo> channelInfos = mChannelDal
					.getListChannelInfo(whereString);
			if (ControlUtils.isEmptyList(channelInfos)) {
				return 0;
			} else {
				return channelInfos.get(0).getChannelId();
			}

		} catch (Exception e) {
			return 0;
		}

	}

	/**
	 * 插入频道直播信息
	 * 
	 * @param channelInfo
	 * @return
	 */
	public boolean insertChannel(ChannelInfo channelInfo) {
		return mChannelDal.insertChannelInfo(channelInfo);
	}

	/**
	 * 更新区域频道关联表信息
	 * 
	 * @param channel
	 * @param isExistLocal
	 */
	public void updateChannelAreaLink(ChannelInfo channel, boolean isExistLocal) {

		// Does the same job as setChannelSelected, but wraps the tag list in commas before writing
		// it to new link rows.
		if (null != channel) {

			Area area = AppPrefs.getCityInfo(mcontext);
			int areaId = area.getId();
			String provider = PreferenceStore.getProviderName(mcontext);
			channel.setAreaId(area.getId());
			if (isExistLocal) {

				// 频道本身标签分隔
				String tagId = "," + channel.getTagId() + ",";

				ChannelInfo channelInArea = this.findChannelById(channel
						.getChannelId());

				// For example, a channel with tag "5" gets a link label of ",5,".
				if (null != channelInArea) {
					AreaChannel mAreaChannel = mBusinessAreaChannel.getChannel(
							areaId, channel.getChannelId());
					if (mAreaChannel == null) {
						LogUtils.logInfo("wave", "mAreaChannel is null");
						mAreaChannel = new AreaChannel(
								Integer.valueOf(area.getId()),
								Integer.valueOf(channel.getChannelId()),
								typeDefault, tagId, provider,
								channel.getControlId());
						// For a known channel with no link, both control and channel sort are set
						// to one past the current maximum for this area and provider.
						mAreaChannel.setControl(mAreaChannelDal.getMaxControl(
								areaId, provider) + 1);
						mAreaChannel.setChannelSort(mAreaChannelDal
								.getMaxSort(areaId, provider) + 1);
						mBusinessAreaChannel.addChannel(mAreaChannel);
					} else {
						// 更新频道排序
						mBusinessAreaChannel.updateChannelSort(areaId,
								channel.getChannelId(), 0);
					}

				} else {
					// An unknown channel is saved as custom with new control and sort numbers. Its
					// link goes in through the DAL directly, with the label replaced by the
					// wrapped tag list.
					channel.setControlId(mAreaChannelDal.getMaxControl(areaId,
							provider) + 1);
					channel.setSort(mAreaChannelDal.getMaxSort(areaId, provider) + 1);
					channel.setCustomChannel(true);

					mChannelDal.save(channel);
					AreaChannel mAreaChannel = new AreaChannel(
							Integer.valueOf(area.getId()),
							Integer.valueOf(channel.getChannelId()),
							typeDefault, channel.getTagId(), provider,
							channel.getControlId());
					mAreaChannel.setLabel(tagId);
					mAreaChannel.setChannelSort(channel.getSort());

					mAreaChannelDal.insertAreaChannel(mAreaChannel);
				}
			} else {

				// Unlinking removes the row for this area, channel and provider only. The channel
				// row is kept.
				String sqlWhere = " AND area_id=" + areaId
						+ " AND channel_id=" + channel.getChannelId()
						+ " AND provider='" + provider + "'";
				mAreaChannelDal.deleteAreaChannel(sqlWhere);
			}
			// Broadcast after linking, keeping or unlinking, for any non-null channel.
			Intent updateIntent = new Intent("com.suncam.mChannelUpdate");
			mcontext.sendBroadcast(updateIntent);

		}

	}

	/**
	 * 删除频道信息
	 * 
	 * @param channel
	 */
	public void deleteChannel(ChannelInfo channel) {
		// The channel row is deleted first, with its id bound. The link row and the broadcast
		// follow only when a link exists for the current area.
		mChannelDal.delete("channel_id"+"=?",new String[]{String.valueOf(channel.getChannelId())});
		boolean isChannelInArea = isChannelInArea(channel.getChannelId());
		if (isChannelInArea) {
			int areaId = AppPrefs.getCityInfo(mcontext).getId();
			String provider = PreferenceStore.getProviderName(mcontext);
			String sqlWhere = " AND area_id=" + areaId + " AND channel_id="
					+ channel.getChannelId() + " AND provider='" + provider
					+ "'";
			mAreaChannelDal.deleteAreaChannel(sqlWhere);
			Intent updateIntent = new Intent("com.suncam.mChannelUpdate");
			mcontext.sendBroadcast(updateIntent);
		}
	}

	/**
	 * 更新频道直播信息
	 * 
	 * @param channelInfo
	 * @return
	 */
	public boolean updateChannelInfo(ChannelInfo channelInfo) {
		// true for any result other than -1.
		return mChannelDal.update(channelInfo) != -1;
	}

	/**
	 * 判断是否频道是否已关联到地区
	 * 
	 * @param channleId
	 * @return
	 */
	public boolean isChannelInArea(int channleId) {
		// Looks up by the current area id and channel id, and reports whether a link row came
		// back.
		int areaId = AppPrefs.getCityInfo(mcontext).getId();
		AreaChannel areaChannel = mBusinessAreaChannel.getChannel(areaId, channleId);
		if (!ControlUtils.isNull(areaChannel)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Passes the given channel ids to the DAL's no-EPG update as they are.
	 */
	public void markNoEpg(String[] channelIds) {
		mChannelDal.updateNoEPGByIds(channelIds);
	}
}
