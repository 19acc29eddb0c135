/*
 * Builds, for one remote-control type code, the ordered list of key identifiers that type's remote
 * offers, each taken from its key enum through getKey. The constructor runs loadKeys once, and
 * loadKeys fills exactly one of the seven lists for a known code, or none for an unknown one.
 * Every other list field stays null. Callers must use the getter that matches the code they passed
 * in, because the other getters return null. The lists are built only at construction and never
 * rebuilt.
 */
package com.alraren.control.ctrl.adscache;

import com.alraren.control.ctrl.model.emuns.key.AirPurifierRemoteControlDataKey;
import com.alraren.control.ctrl.model.emuns.key.DVDRemoteControlDataKey;
import com.alraren.control.ctrl.model.emuns.key.FannerRemoteControlDataKey;
import com.alraren.control.ctrl.model.emuns.key.ProjectorRemoteControlDataKey;
import com.alraren.control.ctrl.model.emuns.key.STBRemoteControlDataKey;
import com.alraren.control.ctrl.model.emuns.key.SweeperRemoteControlDataKey;
import com.alraren.control.ctrl.model.emuns.key.TVRemoteControlDataKey;

import java.util.ArrayList;
import java.util.List;

public class RemoteKeyLists {
	
	/**
	 * Each list is null unless loadKeys selected its type; the getters return these references
	 * directly, so a caller's changes show up in this object.
	 */
	private List<String> stbKeys;
	private List<String> tvKeys;
	private List<String> sweeperKeys;
	private List<String> fannerKeys;
	private List<String> airPurifierKeys;
	private List<String> projectorKeys;
	private List<String> dvdKeys;
	
	/**
	 * The type code is not kept; it only decides which list loadKeys fills.
	 */
	public RemoteKeyLists(int rcType){
		loadKeys(rcType);
	}
	
	private void initStbKeys(){
		
		// STB list, 26 entries: digits ZERO through NINE first, then 16 navigation, volume,
		// channel and power keys, with TVPOWER next to POWER.
		stbKeys = new ArrayList<String>();
		stbKeys.add(STBRemoteControlDataKey.ZERO.getKey());
		stbKeys.add(STBRemoteControlDataKey.ONE.getKey());
		stbKeys.add(STBRemoteControlDataKey.TWO.getKey());
		stbKeys.add(STBRemoteControlDataKey.THREE.getKey());
		stbKeys.add(STBRemoteControlDataKey.FOUR.getKey());
		stbKeys.add(STBRemoteControlDataKey.FIVE.getKey());
		stbKeys.add(STBRemoteControlDataKey.SIX.getKey());
		stbKeys.add(STBRemoteControlDataKey.SEVEN.getKey());
		stbKeys.add(STBRemoteControlDataKey.EIGHT.getKey());
		stbKeys.add(STBRemoteControlDataKey.NINE.getKey());
		
		stbKeys.add(STBRemoteControlDataKey.OK.getKey());
		stbKeys.add(STBRemoteControlDataKey.UP.getKey());
		stbKeys.add(STBRemoteControlDataKey.DOWN.getKey());
		stbKeys.add(STBRemoteControlDataKey.LEFT.getKey());
		stbKeys.add(STBRemoteControlDataKey.RIGHT.getKey());
		stbKeys.add(STBRemoteControlDataKey.MUTE.getKey());
		stbKeys.add(STBRemoteControlDataKey.BACK.getKey());
		stbKeys.add(STBRemoteControlDataKey.MENU.getKey());
		stbKeys.add(STBRemoteControlDataKey.BOOT.getKey());
		stbKeys.add(STBRemoteControlDataKey.POWER.getKey());
		stbKeys.add(STBRemoteControlDataKey.TVPOWER.getKey());
		stbKeys.add(STBRemoteControlDataKey.CHANNEL_ADD.getKey());
		stbKeys.add(STBRemoteControlDataKey.CHANNEL_SUB.getKey());
		stbKeys.add(STBRemoteControlDataKey.VOLUME_ADD.getKey());
		stbKeys.add(STBRemoteControlDataKey.VOLUME_SUB.getKey());
		stbKeys.add(STBRemoteControlDataKey.SIGNAL.getKey());
	}

	private void initTvKeys(){
		tvKeys = new ArrayList<String>();
		// TV list, 28 entries; digits start at ONE and ZERO comes tenth, unlike the STB list,
		// which begins with ZERO.
		tvKeys.add(TVRemoteControlDataKey.ONE.getKey());
		tvKeys.add(TVRemoteControlDataKey.TWO.getKey());
		tvKeys.add(TVRemoteControlDataKey.THREE.getKey());
		tvKeys.add(TVRemoteControlDataKey.FOUR.getKey());
		tvKeys.add(TVRemoteControlDataKey.FIVE.getKey());
		tvKeys.add(TVRemoteControlDataKey.SIX.getKey());
		tvKeys.add(TVRemoteControlDataKey.SEVEN.getKey());
		tvKeys.add(TVRemoteControlDataKey.EIGHT.getKey());
		tvKeys.add(TVRemoteControlDataKey.NINE.getKey());
		tvKeys.add(TVRemoteControlDataKey.ZERO.getKey());
		
		// List order is insertion order, so moving these lines changes the order any caller sees
		// when it iterates the list.
		tvKeys.add(TVRemoteControlDataKey.VOLUME_ADD.getKey());
		tvKeys.add(TVRemoteControlDataKey.VOLUME_SUB.getKey());
		tvKeys.add(TVRemoteControlDataKey.CHANNEL_ADD.getKey());
		tvKeys.add(TVRemoteControlDataKey.CHANNEL_SUB.getKey());
		tvKeys.add(TVRemoteControlDataKey.BACK.getKey());
		tvKeys.add(TVRemoteControlDataKey.INFO.getKey());
		tvKeys.add(TVRemoteControlDataKey.MUTE.getKey());
		tvKeys.add(TVRemoteControlDataKey.SIGNAL.getKey());
		tvKeys.add(TVRemoteControlDataKey.POWER.getKey());
		tvKeys.add(TVRemoteControlDataKey.UP.getKey());
		tvKeys.add(TVRemoteControlDataKey.DOWN.getKey());
		tvKeys.add(TVRemoteControlDataKey.LEFT.getKey());
		tvKeys.add(TVRemoteControlDataKey.RIGHT.getKey());
		tvKeys.add(TVRemoteControlDataKey.OK.getKey());
		tvKeys.add(TVRemoteControlDataKey.MENU.getKey());
		tvKeys.add(TVRemoteControlDataKey.EXIT.getKey());
		tvKeys.add(TVRemoteControlDataKey.DIGIT.getKey());
		tvKeys.add(TVRemoteControlDataKey.BOOT.getKey());
	}
	
	private void initSweeperKeys(){
		// Sweeper list, 7 entries: power, the four directions, pause and charge.
		sweeperKeys = new ArrayList<String>();
		
		sweeperKeys.add(SweeperRemoteControlDataKey.POWER.getKey());
		sweeperKeys.add(SweeperRemoteControlDataKey.UP.getKey());
		sweeperKeys.add(SweeperRemoteControlDataKey.DOWN.getKey());
		sweeperKeys.add(SweeperRemoteControlDataKey.LEFT.getKey());
		sweeperKeys.add(SweeperRemoteControlDataKey.RIGHT.getKey());
		sweeperKeys.add(SweeperRemoteControlDataKey.PAUSE.getKey());
		sweeperKeys.add(SweeperRemoteControlDataKey.CHARGE.getKey());
		
	}
	
	private void initFannerKeys(){
		// Fan list, 6 entries, with separate POWER and POWEROFF keys.
		fannerKeys = new ArrayList<String>();
		
		fannerKeys.add(FannerRemoteControlDataKey.POWER.getKey());
		fannerKeys.add(FannerRemoteControlDataKey.POWEROFF.getKey());
		fannerKeys.add(FannerRemoteControlDataKey.FANSPEED.getKey());
		fannerKeys.add(FannerRemoteControlDataKey.OSCILLATION.getKey());
		fannerKeys.add(FannerRemoteControlDataKey.TIMER.getKey());
		fannerKeys.add(FannerRemoteControlDataKey.MODE.getKey());
		
	}
	
	private void initAirPurifierKeys(){
		// Air purifier list, 6 entries; POWER comes fifth, not first, and the order stays as
		// added.
		airPurifierKeys = new ArrayList<String>();
		
		airPurifierKeys.add(AirPurifierRemoteControlDataKey.FANSPEED.getKey());
		airPurifierKeys.add(AirPurifierRemoteControlDataKey.SLEEP.getKey());
		airPurifierKeys.add(AirPurifierRemoteControlDataKey.STERILIZE.getKey());
		airPurifierKeys.add(AirPurifierRemoteControlDataKey.ANION.getKey());
		airPurifierKeys.add(AirPurifierRemoteControlDataKey.POWER.getKey());
		airPurifierKeys.add(AirPurifierRemoteControlDataKey.TIMER.getKey());
	}
	
	private void initProjectorKeys(){
		// Projector list, 17 entries; its enum names volume keys VOL_ADD and VOL_SUB rather than
		// VOLUME_ADD and VOLUME_SUB.
		projectorKeys = new ArrayList<String>();
		
		projectorKeys.add(ProjectorRemoteControlDataKey.POWER.getKey());
		projectorKeys.add(ProjectorRemoteControlDataKey.POWEROFF.getKey());
		projectorKeys.add(ProjectorRemoteControlDataKey.SIGNAL.getKey());
		projectorKeys.add(ProjectorRemoteControlDataKey.FOCUS_ADD.getKey());
		projectorKeys.add(ProjectorRemoteControlDataKey.FOCUS_SUB.getKey());
		projectorKeys.add(ProjectorRemoteControlDataKey.MENU.getKey());
		projectorKeys.add(ProjectorRemoteControlDataKey.OK.getKey());
		projectorKeys.add(ProjectorRemoteControlDataKey.UP.getKey());
		projectorKeys.add(ProjectorRemoteControlDataKey.DOWN.getKey());
		projectorKeys.add(ProjectorRemoteControlDataKey.LEFT.getKey());
		projectorKeys.add(ProjectorRemoteControlDataKey.RIGHT.getKey());
		projectorKeys.add(ProjectorRemoteControlDataKey.EXIT.getKey());
		projectorKeys.add(ProjectorRemoteControlDataKey.VOL_ADD.getKey());
		projectorKeys.add(ProjectorRemoteControlDataKey.VOL_SUB.getKey());
		projectorKeys.add(ProjectorRemoteControlDataKey.MUTE.getKey());
		projectorKeys.add(ProjectorRemoteControlDataKey.LIGHTNESS.getKey());
		projectorKeys.add(ProjectorRemoteControlDataKey.BOOT.getKey());
		
	}
	
	private void initDvdKeys(){
		// DVD list, 22 entries: 15 control keys, then 7 playback keys from STOP to NEXT.
		dvdKeys = new ArrayList<String>();
		
		dvdKeys.add(DVDRemoteControlDataKey.POWER.getKey());
		dvdKeys.add(DVDRemoteControlDataKey.TVPOWER.getKey());
		dvdKeys.add(DVDRemoteControlDataKey.SIGNAL.getKey());
		dvdKeys.add(DVDRemoteControlDataKey.UP.getKey());
		dvdKeys.add(DVDRemoteControlDataKey.DOWN.getKey());
		dvdKeys.add(DVDRemoteControlDataKey.LEFT.getKey());
		dvdKeys.add(DVDRemoteControlDataKey.RIGHT.getKey());
		dvdKeys.add(DVDRemoteControlDataKey.OK.getKey());
		dvdKeys.add(DVDRemoteControlDataKey.VOLUME_ADD.getKey());
		dvdKeys.add(DVDRemoteControlDataKey.VOLUME_SUB.getKey());
		// The enum constant is spelled SWICTH and must be referenced exactly as written.
		dvdKeys.add(DVDRemoteControlDataKey.SWICTH.getKey());
		dvdKeys.add(DVDRemoteControlDataKey.MUTE.getKey());
		dvdKeys.add(DVDRemoteControlDataKey.MENU.getKey());
		dvdKeys.add(DVDRemoteControlDataKey.BACK.getKey());
		dvdKeys.add(DVDRemoteControlDataKey.BOOT.getKey());
		
		dvdKeys.add(DVDRemoteControlDataKey.STOP.getKey());
		dvdKeys.add(DVDRemoteControlDataKey.PLAY.getKey());
		dvdKeys.add(DVDRemoteControlDataKey.PAUSE.getKey());
		dvdKeys.add(DVDRemoteControlDataKey.REW.getKey());
		dvdKeys.add(DVDRemoteControlDataKey.PRE.getKey());
		dvdKeys.add(DVDRemoteControlDataKey.FF.getKey());
		dvdKeys.add(DVDRemoteControlDataKey.NEXT.getKey());		
	}
	
	private void loadKeys(int rcType) {
		// Codes 1, 4 and 11 share the STB list; 2 is TV, 3 DVD, 5 projector, 6 fan, 12 sweeper and
		// 15 air purifier.
		switch (rcType) {
		case 1:
		case 4:
		case 11:
			this.initStbKeys();
			break;
		case 2:
			this.initTvKeys();
			break;
		case 3:
			this.initDvdKeys();
			break;
		case 5:
			this.initProjectorKeys();
			break;
		case 6:
			this.initFannerKeys();
			break;
		case 12:
			this.initSweeperKeys();
			break;
		case 15:
			this.initAirPurifierKeys();
			break;
		// Any other code, such as 7 to 10, 13, 14 or a negative value, leaves all seven lists
		// null.
		default:
			break;
		}

	}

	/**
	 * Non-null only when the object was built with code 1, 4 or 11.
	 */
	public List<String> getStbKeys() {
		return stbKeys;
	}

	/**
	 * Non-null only for code 2.
	 */
	public List<String> getTvKeys() {
		return tvKeys;
	}

	/**
	 * Non-null only for code 12.
	 */
	public List<String> getSweeperKeys() {
		return sweeperKeys;
	}

	/**
	 * Non-null only for code 6.
	 */
	public List<String> getFannerKeys() {
		return fannerKeys;
	}

	/**
	 * Non-null only for code 15.
	 */
	public List<String> getAirPurifierKeys() {
		return airPurifierKeys;
	}

	/**
	 * Non-null only for code 5.
	 */
	public List<String> getProjectorKeys() {
		return projectorKeys;
	}

	/**
	 * Non-null only for code 3.
	 */
	public List<String> getDvdKeys() {
		return dvdKeys;
	}
}
