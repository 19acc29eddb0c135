package com.alraren.control.entities;

/**
 * One row of live_area_channel: links a channel to a city and TV provider. control is the
 * channel_num column (the number sent to the remote), channelSort is channel_sort and sort is
 * program_sort.
 */
public class AreaChannel {

	private int id;

	private int areaId;

	private int channelId;

	/**
	 * is_custom_channel: 1 for a channel the user added, -1 for one that came from a sync.
	 */
	private int isCustomChannel;

	private String label;

	private String provider;

	private int control;

	private int channelSort;

	private int sort;

	public AreaChannel() {
	}

	public AreaChannel(int areaId, int channelId, int isCustomChannel,
			String label, String provider, int control) {
		this.areaId = areaId;
		this.channelId = channelId;
		this.isCustomChannel = isCustomChannel;
		this.label = label;
		this.provider = provider;
		this.control = control;
	}

	public AreaChannel(int areaId, int channelId, int isCustomChannel,
			String label, String provider, int control, int channelSort) {
		this(areaId, channelId, isCustomChannel, label, provider, control);
		this.channelSort = channelSort;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getAreaId() {
		return areaId;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public int getIsCustomChannel() {
		return isCustomChannel;
	}

	public void setIsCustomChannel(int isCustomChannel) {
		this.isCustomChannel = isCustomChannel;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public int getControl() {
		return control;
	}

	public void setControl(int control) {
		this.control = control;
	}

	public int getChannelSort() {
		return channelSort;
	}

	public void setChannelSort(int channelSort) {
		this.channelSort = channelSort;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

}
