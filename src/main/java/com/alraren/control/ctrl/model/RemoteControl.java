package com.alraren.control.ctrl.model;

import com.alraren.control.ctrl.model.airv2.RcCommand;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A remote control: the server's JSON (only @Expose fields, under their @SerializedName) and the
 * local live_device row. "keys" maps a key name to its Key (src is the code); a version 2 air
 * conditioner also carries its command table (an airv2 RcCommand) in "rccommand".
 */
public class RemoteControl implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Source of a remote that comes from the UEI library; downloaded remotes have "Y".
	 */
	public static final String SOURCE_UEI = "U";

	private int id;
	private String rcId;
	@Expose
	@SerializedName("rid")
	private String serverId;
	@Expose
	@SerializedName("rname")
	private String rcName;
	@Expose
	@SerializedName("ch_name")
	private String rcNameCH;
	@Expose
	@SerializedName("en_name")
	private String rcNameEN;
	@Expose
	@SerializedName("sb_name")
	private String rcSBName;
	@Expose
	@SerializedName("rmodel")
	private String rcModel;
	@Expose
	@SerializedName("be_rmodel")
	private String rcSBModel;
	@Expose
	@SerializedName("rdesc")
	private String rcDescription;
	@Expose
	@SerializedName("be_rc_type")
	private String rcSBType;
	private Integer rcUserID;
	private Integer rcRemoteId;
	private Integer rcType;
	private String source;
	private String connType;
	private String deviceAddr;
	private int intervalTime;
	private String provider;
	@Expose
	@SerializedName("v")
	private int version;
	@Expose
	@SerializedName("codeset")
	private int codeset;
	@Expose
	@SerializedName("zip")
	private int zip;
	private String sharedLink;
	@Expose
	@SerializedName("encode")
	private int encode;
	@Expose
	@SerializedName("ui")
	private int ui;
	@Expose
	@SerializedName("zero")
	private String zero;
	@Expose
	@SerializedName("one")
	private String one;
	private int delete;
	@Expose
	@SerializedName("keys")
	private HashMap<String, Key> keys;
	/** The version 2 command table, from the server's JSON or the database. */
	@Expose
	@SerializedName("rccommand")
	private RcCommand rcCommand;
	private boolean airFistIsOpen;
	private boolean radix;

	public static RemoteControl parseJson(String json) {
		return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
				.fromJson(json, RemoteControl.class);
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getRcId() {
		return rcId;
	}

	public void setRcId(String rcId) {
		this.rcId = rcId;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getRcName() {
		return rcName;
	}

	public void setRcName(String rcName) {
		this.rcName = rcName;
	}

	public String getRcNameCH() {
		return rcNameCH;
	}

	public void setRcNameCH(String rcNameCH) {
		this.rcNameCH = rcNameCH;
	}

	public String getRcNameEN() {
		return rcNameEN;
	}

	public void setRcNameEN(String rcNameEN) {
		this.rcNameEN = rcNameEN;
	}

	public String getRcSBName() {
		return rcSBName;
	}

	public void setRcSBName(String rcSBName) {
		this.rcSBName = rcSBName;
	}

	public String getRcModel() {
		return rcModel;
	}

	public void setRcModel(String rcModel) {
		this.rcModel = rcModel;
	}

	public String getRcSBModel() {
		return rcSBModel;
	}

	public void setRcSBModel(String rcSBModel) {
		this.rcSBModel = rcSBModel;
	}

	public String getRcDescription() {
		return rcDescription;
	}

	public void setRcDescription(String rcDescription) {
		this.rcDescription = rcDescription;
	}

	public String getRcSBType() {
		return rcSBType;
	}

	public void setRcSBType(String rcSBType) {
		this.rcSBType = rcSBType;
	}

	public Integer getRcUserID() {
		return rcUserID;
	}

	public void setRcUserID(Integer rcUserID) {
		this.rcUserID = rcUserID;
	}

	public Integer getRcRemoteId() {
		return rcRemoteId;
	}

	public void setRcRemoteId(Integer rcRemoteId) {
		this.rcRemoteId = rcRemoteId;
	}

	public Integer getRcType() {
		return rcType;
	}

	public void setRcType(Integer rcType) {
		this.rcType = rcType;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getConnType() {
		return connType;
	}

	public void setConnType(String connType) {
		this.connType = connType;
	}

	public String getDeviceAddr() {
		return deviceAddr;
	}

	public void setDeviceAddr(String deviceAddr) {
		this.deviceAddr = deviceAddr;
	}

	public int getIntervalTime() {
		return intervalTime;
	}

	public void setIntervalTime(int intervalTime) {
		this.intervalTime = intervalTime;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getCodeset() {
		return codeset;
	}

	public void setCodeset(int codeset) {
		this.codeset = codeset;
	}

	public int getZip() {
		return zip;
	}

	public void setZip(int zip) {
		this.zip = zip;
	}

	public String getSharedLink() {
		return sharedLink;
	}

	public void setSharedLink(String sharedLink) {
		this.sharedLink = sharedLink;
	}

	public int getEncode() {
		return encode;
	}

	public void setEncode(int encode) {
		this.encode = encode;
	}

	public int getUi() {
		return ui;
	}

	public void setUi(int ui) {
		this.ui = ui;
	}

	public String getZero() {
		return zero;
	}

	public void setZero(String zero) {
		this.zero = zero;
	}

	public String getOne() {
		return one;
	}

	public void setOne(String one) {
		this.one = one;
	}

	public int getDelete() {
		return delete;
	}

	public void setDelete(int delete) {
		this.delete = delete;
	}

	/**
	 * The key map (key name to Key); null when the remote has none, as a version 2 air
	 * conditioner read from the database.
	 */
	public Map<String, Key> getKeys() {
		return keys;
	}

	/**
	 * Takes a key map or a version 2 command (the DAL's RcCommand); "" or null clears both.
	 */
	@SuppressWarnings("unchecked")
	public void setKeys(Object keys) {
		if (keys instanceof Map) {
			this.keys = new HashMap<String, Key>((Map<String, Key>) keys);
		} else if (keys == null || keys instanceof String) {
			this.keys = null;
			rcCommand = null;
		} else {
			rcCommand = (RcCommand) keys;
		}
	}

	/**
	 * The version 2 command table as the given class (RcCommand), or null when there is none.
	 */
	public <T> T getRcCommand(Class<T> type) {
		return type.cast(rcCommand);
	}

	public Key getKey(String key) {
		return keys == null ? null : keys.get(key);
	}

	/**
	 * The code (src) of the named key, or null.
	 */
	public String getKeyValue(String key) {
		Key k = getKey(key);
		return k == null ? null : k.getSrc();
	}

	public boolean isAirFistIsOpen() {
		return airFistIsOpen;
	}

	public void setAirFistIsOpen(boolean airFistIsOpen) {
		this.airFistIsOpen = airFistIsOpen;
	}

	public boolean isRadix() {
		return radix;
	}

	public void setRadix(boolean radix) {
		this.radix = radix;
	}
}
