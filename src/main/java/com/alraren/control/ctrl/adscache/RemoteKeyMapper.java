/*
 * Builds lookup tables that pair each key identifier of a remote-control device family with the
 * identifier of the same-named constant in a parallel enum, plus one table of drawable resource
 * ids for selected keys. The int constructor passes a numeric device code through initKeysForType,
 * so at most one key table is filled. The Context constructor fills only matchedResources. Every
 * other table stays null until its init method runs, and the six public init methods can add
 * tables to an existing instance later. Getters hand out the stored maps themselves, so callers
 * share this instance's state and can change it.
 */
package com.alraren.control.ctrl.adscache;

import android.content.Context;

import com.alraren.control.ctrl.model.emuns.key.AirConditionRemoteControlDataKey;
import com.alraren.control.ctrl.model.emuns.key.AirConditionRemoteControlDataKeyCH;
import com.alraren.control.ctrl.model.emuns.key.AirPurifierRemoteControlDataKey;
import com.alraren.control.ctrl.model.emuns.key.AirPurifierRemoteControlDataKeyCH;
import com.alraren.control.ctrl.model.emuns.key.BoxRemoteControlDataKey;
import com.alraren.control.ctrl.model.emuns.key.BoxRemoteControlDataKeyCH;
import com.alraren.control.ctrl.model.emuns.key.CameraRemoteControlDataKey;
import com.alraren.control.ctrl.model.emuns.key.CameraRemoteControlDataKeyCH;
import com.alraren.control.ctrl.model.emuns.key.DVDRemoteControlDataKey;
import com.alraren.control.ctrl.model.emuns.key.DVDRemoteControlDataKeyCH;
import com.alraren.control.ctrl.model.emuns.key.FannerRemoteControlDataKey;
import com.alraren.control.ctrl.model.emuns.key.FannerRemoteControlDataKeyCH;
import com.alraren.control.ctrl.model.emuns.key.LightRemoteControlDataKey;
import com.alraren.control.ctrl.model.emuns.key.LightRemoteControlDataKeyCH;
import com.alraren.control.ctrl.model.emuns.key.ProjectorRemoteControlDataKey;
import com.alraren.control.ctrl.model.emuns.key.ProjectorRemoteControlDataKeyCH;
import com.alraren.control.ctrl.model.emuns.key.STBRemoteControlDataKey;
import com.alraren.control.ctrl.model.emuns.key.STBRemoteControlDataKeyCH;
import com.alraren.control.ctrl.model.emuns.key.SweeperRemoteControlDataKey;
import com.alraren.control.ctrl.model.emuns.key.SweeperRemoteControlDataKeyCH;
import com.alraren.control.ctrl.model.emuns.key.TVRemoteControlDataKey;
import com.alraren.control.ctrl.model.emuns.key.TVRemoteControlDataKeyCH;
import com.alraren.control.sys.util.ResourceUtils;

import java.util.HashMap;

/**
 * Holds one String-to-String map per device family and one String-to-Integer map. Which maps are
 * non-null depends on the constructor used and on which init methods have run since, so callers
 * should null-check any key table they did not build themselves.
 */
public class RemoteKeyMapper {

    /**
     * Filled only by initStbKeys, which the type switch selects for codes 1, 4 and 11. It stays
     * null for any other code and after the Context constructor.
     */
    private HashMap<String, String> stbKeys;

    /**
     * Filled only by initTvKeys, which the switch selects for code 2. It is null otherwise.
     */
    private HashMap<String, String> tvKeys;

    /**
     * Filled only by initDvdKeys, which the switch selects for both code 3 and code 13, so either
     * code yields the same table.
     */
    private HashMap<String, String> dvdKeys;

    /**
     * Filled only by initProjectorKeys, which the switch selects for code 5.
     */
    private HashMap<String, String> projectorKeys;

    /**
     * Filled only by initFannerKeys, which the switch selects for code 6.
     */
    private HashMap<String, String> fannerKeys;

    /**
     * Filled by initBoxKeys, which the switch selects for code 10. Because that method is public,
     * it can also be filled on an instance built for another code, or on one built from a Context.
     */
    private HashMap<String, String> boxKeys;

    /**
     * Filled by the public initAirConditionKeys, which the switch selects for code 7.
     */
    private HashMap<String, String> airConditionKeys;

    /**
     * Filled by the public initLightKeys, which the switch selects for code 8.
     */
    private HashMap<String, String> lightKeys;

    /**
     * Filled by the public initSweeperKeys, which the switch selects for code 12.
     */
    private HashMap<String, String> sweeperKeys;

    /**
     * Filled by the public initAirPurifierKeys, which the switch selects for code 15.
     */
    private HashMap<String, String> airPurifierKeys;

    /**
     * Filled by the public initCameraKeys, which the switch selects for code 14.
     */
    private HashMap<String, String> cameraKeys;

    /**
     * Created with the field rather than in a constructor, so it is never null. It is empty after
     * the int constructor and filled by loadResourceNames after the Context constructor.
     */
    private HashMap<String, Integer> matchedResources= new HashMap<String, Integer>();


    /**
     * Builds only the table named by the type code. A code the switch does not list, such as 9, 0
     * or a negative value, leaves every key table null and matchedResources empty, and no error is
     * raised.
     */
    public RemoteKeyMapper(int type) {
        initKeysForType(type);
    }

    /**
     * Fills matchedResources only. All eleven key tables stay null unless an init method is called
     * afterwards, and only the box, air-condition, light, sweeper, air-purifier and camera ones
     * are public and reachable from outside.
     */
    public RemoteKeyMapper(Context context) { loadResourceNames(context); }

    /**
     * Assigns a fresh map on every call. A second call therefore drops entries a caller added
     * through getFannerKeys, and references returned earlier keep pointing at the old map. Each of
     * the 12 puts keys on a FannerRemoteControlDataKey constant's string and stores the string of
     * the same-named FannerRemoteControlDataKeyCH constant.
     */
    private void initFannerKeys() {
        fannerKeys = new HashMap<>();
        fannerKeys.put(FannerRemoteControlDataKey.FANSPEED.getKey(),FannerRemoteControlDataKeyCH.FANSPEED.getKey());
        fannerKeys.put(FannerRemoteControlDataKey.OSCILLATION.getKey(),FannerRemoteControlDataKeyCH.OSCILLATION.getKey());
        fannerKeys.put(FannerRemoteControlDataKey.MODE.getKey(),FannerRemoteControlDataKeyCH.MODE.getKey());
        fannerKeys.put(FannerRemoteControlDataKey.TIMER.getKey(),FannerRemoteControlDataKeyCH.TIMER.getKey());
        fannerKeys.put(FannerRemoteControlDataKey.LAMP.getKey(),FannerRemoteControlDataKeyCH.LAMP.getKey());
        fannerKeys.put(FannerRemoteControlDataKey.ANION.getKey(),FannerRemoteControlDataKeyCH.ANION.getKey());
        fannerKeys.put(FannerRemoteControlDataKey.MUTE.getKey(),FannerRemoteControlDataKeyCH.MUTE.getKey());
        fannerKeys.put(FannerRemoteControlDataKey.POWER.getKey(),FannerRemoteControlDataKeyCH.POWER.getKey());
        fannerKeys.put(FannerRemoteControlDataKey.COOL.getKey(),FannerRemoteControlDataKeyCH.COOL.getKey());
        fannerKeys.put(FannerRemoteControlDataKey.POWEROFF.getKey(),FannerRemoteControlDataKeyCH.POWEROFF.getKey());
        fannerKeys.put(FannerRemoteControlDataKey.FANSPEED_ADD.getKey(),FannerRemoteControlDataKeyCH.FANSPEED_ADD.getKey());
        fannerKeys.put(FannerRemoteControlDataKey.FANSPEED_SUB.getKey(),FannerRemoteControlDataKeyCH.FANSPEED_SUB.getKey());
    }

    /**
     * Pairs each ProjectorRemoteControlDataKey string with the string of the same-named
     * ProjectorRemoteControlDataKeyCH constant across 22 puts. If two constants returned the same
     * key string, the later put would replace the earlier value and the map would hold fewer than
     * 22 entries.
     */
    private void initProjectorKeys() {
        projectorKeys = new HashMap<>();
        projectorKeys.put(ProjectorRemoteControlDataKey.OK.getKey(), ProjectorRemoteControlDataKeyCH.OK.getKey());
        projectorKeys.put(ProjectorRemoteControlDataKey.UP.getKey(), ProjectorRemoteControlDataKeyCH.UP.getKey());
        projectorKeys.put(ProjectorRemoteControlDataKey.DOWN.getKey(), ProjectorRemoteControlDataKeyCH.DOWN.getKey());
        projectorKeys.put(ProjectorRemoteControlDataKey.LEFT.getKey(), ProjectorRemoteControlDataKeyCH.LEFT.getKey());
        projectorKeys.put(ProjectorRemoteControlDataKey.RIGHT.getKey(), ProjectorRemoteControlDataKeyCH.RIGHT.getKey());
        projectorKeys.put(ProjectorRemoteControlDataKey.FOCUS_ADD.getKey(), ProjectorRemoteControlDataKeyCH.FOCUS_ADD.getKey());
        projectorKeys.put(ProjectorRemoteControlDataKey.FOCUS_SUB.getKey(), ProjectorRemoteControlDataKeyCH.FOCUS_SUB.getKey());
        projectorKeys.put(ProjectorRemoteControlDataKey.VOL_ADD.getKey(), ProjectorRemoteControlDataKeyCH.VOL_ADD.getKey());
        projectorKeys.put(ProjectorRemoteControlDataKey.VOL_SUB.getKey(), ProjectorRemoteControlDataKeyCH.VOL_SUB.getKey());
        projectorKeys.put(ProjectorRemoteControlDataKey.POWER.getKey(), ProjectorRemoteControlDataKeyCH.POWER.getKey());
        projectorKeys.put(ProjectorRemoteControlDataKey.POWEROFF.getKey(), ProjectorRemoteControlDataKeyCH.POWEROFF.getKey());
        projectorKeys.put(ProjectorRemoteControlDataKey.SIGNAL.getKey(), ProjectorRemoteControlDataKeyCH.SIGNAL.getKey());
        projectorKeys.put(ProjectorRemoteControlDataKey.MENU.getKey(), ProjectorRemoteControlDataKeyCH.MENU.getKey());
        projectorKeys.put(ProjectorRemoteControlDataKey.EXIT.getKey(), ProjectorRemoteControlDataKeyCH.EXIT.getKey());
        projectorKeys.put(ProjectorRemoteControlDataKey.MUTE.getKey(), ProjectorRemoteControlDataKeyCH.MUTE.getKey());
        projectorKeys.put(ProjectorRemoteControlDataKey.PAUSE.getKey(), ProjectorRemoteControlDataKeyCH.PAUSE.getKey());
        projectorKeys.put(ProjectorRemoteControlDataKey.LIGHTNESS.getKey(), ProjectorRemoteControlDataKeyCH.LIGHTNESS.getKey());
        projectorKeys.put(ProjectorRemoteControlDataKey.PRE.getKey(), ProjectorRemoteControlDataKeyCH.PRE.getKey());
        projectorKeys.put(ProjectorRemoteControlDataKey.NEXT.getKey(), ProjectorRemoteControlDataKeyCH.NEXT.getKey());
        projectorKeys.put(ProjectorRemoteControlDataKey.KEYSTONE_ADD.getKey(), ProjectorRemoteControlDataKeyCH.KEYSTONE_ADD.getKey());
        projectorKeys.put(ProjectorRemoteControlDataKey.KEYSTONE_SUB.getKey(), ProjectorRemoteControlDataKeyCH.KEYSTONE_SUB.getKey());
        projectorKeys.put(ProjectorRemoteControlDataKey.BOOT.getKey(), ProjectorRemoteControlDataKeyCH.BOOT.getKey());
    }

    /**
     * Same pairing scheme for the DVD family, with 34 puts covering navigation, playback, volume,
     * the ten digits and power keys. This table is used for both code 3 and code 13.
     */
    private void initDvdKeys() {
        dvdKeys = new HashMap<>();
        dvdKeys.put(DVDRemoteControlDataKey.OK.getKey(), DVDRemoteControlDataKeyCH.OK.getKey());
        dvdKeys.put(DVDRemoteControlDataKey.UP.getKey(), DVDRemoteControlDataKeyCH.UP.getKey());
        dvdKeys.put(DVDRemoteControlDataKey.DOWN.getKey(), DVDRemoteControlDataKeyCH.DOWN.getKey());
        dvdKeys.put(DVDRemoteControlDataKey.LEFT.getKey(), DVDRemoteControlDataKeyCH.LEFT.getKey());
        dvdKeys.put(DVDRemoteControlDataKey.RIGHT.getKey(), DVDRemoteControlDataKeyCH.RIGHT.getKey());
        dvdKeys.put(DVDRemoteControlDataKey.MENU.getKey(), DVDRemoteControlDataKeyCH.MENU.getKey());
        dvdKeys.put(DVDRemoteControlDataKey.MUTE.getKey(), DVDRemoteControlDataKeyCH.MUTE.getKey());
        dvdKeys.put(DVDRemoteControlDataKey.POWER.getKey(), DVDRemoteControlDataKeyCH.POWER.getKey());
        dvdKeys.put(DVDRemoteControlDataKey.REW.getKey(), DVDRemoteControlDataKeyCH.REW.getKey());
        dvdKeys.put(DVDRemoteControlDataKey.PLAY.getKey(), DVDRemoteControlDataKeyCH.PLAY.getKey());
        dvdKeys.put(DVDRemoteControlDataKey.FF.getKey(), DVDRemoteControlDataKeyCH.FF.getKey());
        dvdKeys.put(DVDRemoteControlDataKey.PRE.getKey(), DVDRemoteControlDataKeyCH.PRE.getKey());
        dvdKeys.put(DVDRemoteControlDataKey.STOP.getKey(), DVDRemoteControlDataKeyCH.STOP.getKey());
        dvdKeys.put(DVDRemoteControlDataKey.NEXT.getKey(), DVDRemoteControlDataKeyCH.NEXT.getKey());
        dvdKeys.put(DVDRemoteControlDataKey.MODE.getKey(), DVDRemoteControlDataKeyCH.MODE.getKey());
        dvdKeys.put(DVDRemoteControlDataKey.PAUSE.getKey(), DVDRemoteControlDataKeyCH.PAUSE.getKey());
        dvdKeys.put(DVDRemoteControlDataKey.TITLE.getKey(), DVDRemoteControlDataKeyCH.TITLE.getKey());
        dvdKeys.put(DVDRemoteControlDataKey.SWICTH.getKey(), DVDRemoteControlDataKeyCH.SWICTH.getKey());
        dvdKeys.put(DVDRemoteControlDataKey.BACK.getKey(), DVDRemoteControlDataKeyCH.BACK.getKey());
        dvdKeys.put(DVDRemoteControlDataKey.TVPOWER.getKey(), DVDRemoteControlDataKeyCH.TVPOWER.getKey());
        dvdKeys.put(DVDRemoteControlDataKey.VOLUME_ADD.getKey(), DVDRemoteControlDataKeyCH.VOLUME_ADD.getKey());
        dvdKeys.put(DVDRemoteControlDataKey.VOLUME_SUB.getKey(), DVDRemoteControlDataKeyCH.VOLUME_SUB.getKey());
        dvdKeys.put(DVDRemoteControlDataKey.ZERO.getKey(), DVDRemoteControlDataKeyCH.ZERO.getKey());
        dvdKeys.put(DVDRemoteControlDataKey.ONE.getKey(), DVDRemoteControlDataKeyCH.ONE.getKey());
        dvdKeys.put(DVDRemoteControlDataKey.TWO.getKey(), DVDRemoteControlDataKeyCH.TWO.getKey());
        dvdKeys.put(DVDRemoteControlDataKey.THREE.getKey(), DVDRemoteControlDataKeyCH.THREE.getKey());
        dvdKeys.put(DVDRemoteControlDataKey.FOUR.getKey(), DVDRemoteControlDataKeyCH.FOUR.getKey());
        dvdKeys.put(DVDRemoteControlDataKey.FIVE.getKey(), DVDRemoteControlDataKeyCH.FIVE.getKey());
        dvdKeys.put(DVDRemoteControlDataKey.SIX.getKey(), DVDRemoteControlDataKeyCH.SIX.getKey());
        dvdKeys.put(DVDRemoteControlDataKey.SEVEN.getKey(), DVDRemoteControlDataKeyCH.SEVEN.getKey());
        dvdKeys.put(DVDRemoteControlDataKey.EIGHT.getKey(), DVDRemoteControlDataKeyCH.EIGHT.getKey());
        dvdKeys.put(DVDRemoteControlDataKey.NINE.getKey(), DVDRemoteControlDataKeyCH.NINE.getKey());
        dvdKeys.put(DVDRemoteControlDataKey.SIGNAL.getKey(), DVDRemoteControlDataKeyCH.SIGNAL.getKey());
        dvdKeys.put(DVDRemoteControlDataKey.BOOT.getKey(), DVDRemoteControlDataKeyCH.BOOT.getKey());
    }

    /**
     * Builds the TV table from 54 puts in the same pairing scheme. A HashMap keeps one entry per
     * distinct key string, so the final size can be lower than the number of puts.
     */
    private void initTvKeys() {
        tvKeys = new HashMap<>();
        tvKeys.put(TVRemoteControlDataKey.ZERO.getKey(), TVRemoteControlDataKeyCH.ZERO.getKey());
        tvKeys.put(TVRemoteControlDataKey.ONE.getKey(), TVRemoteControlDataKeyCH.ONE.getKey());
        tvKeys.put(TVRemoteControlDataKey.TWO.getKey(), TVRemoteControlDataKeyCH.TWO.getKey());
        tvKeys.put(TVRemoteControlDataKey.THREE.getKey(), TVRemoteControlDataKeyCH.THREE.getKey());
        tvKeys.put(TVRemoteControlDataKey.FOUR.getKey(), TVRemoteControlDataKeyCH.FOUR.getKey());
        tvKeys.put(TVRemoteControlDataKey.FIVE.getKey(), TVRemoteControlDataKeyCH.FIVE.getKey());
        tvKeys.put(TVRemoteControlDataKey.SIX.getKey(), TVRemoteControlDataKeyCH.SIX.getKey());
        tvKeys.put(TVRemoteControlDataKey.SEVEN.getKey(), TVRemoteControlDataKeyCH.SEVEN.getKey());
        tvKeys.put(TVRemoteControlDataKey.EIGHT.getKey(), TVRemoteControlDataKeyCH.EIGHT.getKey());
        tvKeys.put(TVRemoteControlDataKey.NINE.getKey(), TVRemoteControlDataKeyCH.NINE.getKey());
        tvKeys.put(TVRemoteControlDataKey.CHANNEL_ADD.getKey(), TVRemoteControlDataKeyCH.CHANNEL_ADD.getKey());
        tvKeys.put(TVRemoteControlDataKey.CHANNEL_SUB.getKey(), TVRemoteControlDataKeyCH.CHANNEL_SUB.getKey());
        tvKeys.put(TVRemoteControlDataKey.VOLUME_ADD.getKey(), TVRemoteControlDataKeyCH.VOLUME_ADD.getKey());
        tvKeys.put(TVRemoteControlDataKey.VOLUME_SUB.getKey(), TVRemoteControlDataKeyCH.VOLUME_SUB.getKey());
        tvKeys.put(TVRemoteControlDataKey.OK.getKey(), TVRemoteControlDataKeyCH.OK.getKey());
        tvKeys.put(TVRemoteControlDataKey.UP.getKey(), TVRemoteControlDataKeyCH.UP.getKey());
        tvKeys.put(TVRemoteControlDataKey.DOWN.getKey(), TVRemoteControlDataKeyCH.DOWN.getKey());
        tvKeys.put(TVRemoteControlDataKey.LEFT.getKey(), TVRemoteControlDataKeyCH.LEFT.getKey());
        tvKeys.put(TVRemoteControlDataKey.RIGHT.getKey(), TVRemoteControlDataKeyCH.RIGHT.getKey());
        tvKeys.put(TVRemoteControlDataKey.MENU.getKey(), TVRemoteControlDataKeyCH.MENU.getKey());
        tvKeys.put(TVRemoteControlDataKey.MUTE.getKey(), TVRemoteControlDataKeyCH.MUTE.getKey());
        tvKeys.put(TVRemoteControlDataKey.POWER.getKey(), TVRemoteControlDataKeyCH.POWER.getKey());
        tvKeys.put(TVRemoteControlDataKey.DIGIT.getKey(), TVRemoteControlDataKeyCH.DIGIT.getKey());
        tvKeys.put(TVRemoteControlDataKey.SIGNAL.getKey(), TVRemoteControlDataKeyCH.SIGNAL.getKey());
        tvKeys.put(TVRemoteControlDataKey.BACK.getKey(), TVRemoteControlDataKeyCH.BACK.getKey());
        tvKeys.put(TVRemoteControlDataKey.EXIT.getKey(), TVRemoteControlDataKeyCH.EXIT.getKey());
        tvKeys.put(TVRemoteControlDataKey.REW.getKey(), TVRemoteControlDataKeyCH.REW.getKey());
        tvKeys.put(TVRemoteControlDataKey.PLAY.getKey(), TVRemoteControlDataKeyCH.PLAY.getKey());
        tvKeys.put(TVRemoteControlDataKey.FF.getKey(), TVRemoteControlDataKeyCH.FF.getKey());
        tvKeys.put(TVRemoteControlDataKey.PRE.getKey(), TVRemoteControlDataKeyCH.PRE.getKey());
        tvKeys.put(TVRemoteControlDataKey.STOP.getKey(), TVRemoteControlDataKeyCH.STOP.getKey());
        tvKeys.put(TVRemoteControlDataKey.NEXT.getKey(), TVRemoteControlDataKeyCH.NEXT.getKey());
        tvKeys.put(TVRemoteControlDataKey.PAUSE.getKey(), TVRemoteControlDataKeyCH.PAUSE.getKey());
        tvKeys.put(TVRemoteControlDataKey.CHILDLOCK.getKey(), TVRemoteControlDataKeyCH.CHILDLOCK.getKey());
        tvKeys.put(TVRemoteControlDataKey.BROWSE.getKey(), TVRemoteControlDataKeyCH.BROWSE.getKey());
        tvKeys.put(TVRemoteControlDataKey.TVSYS.getKey(), TVRemoteControlDataKeyCH.TVSYS.getKey());
        tvKeys.put(TVRemoteControlDataKey.TVSWAP.getKey(), TVRemoteControlDataKeyCH.TVSWAP.getKey());
        tvKeys.put(TVRemoteControlDataKey.TIMER.getKey(), TVRemoteControlDataKeyCH.TIMER.getKey());
        tvKeys.put(TVRemoteControlDataKey.SOUND.getKey(), TVRemoteControlDataKeyCH.SOUND.getKey());
        tvKeys.put(TVRemoteControlDataKey.NICAM.getKey(), TVRemoteControlDataKeyCH.NICAM.getKey());
        tvKeys.put(TVRemoteControlDataKey.SPIN.getKey(), TVRemoteControlDataKeyCH.SPIN.getKey());
        tvKeys.put(TVRemoteControlDataKey.AUDIOMODEL.getKey(), TVRemoteControlDataKeyCH.AUDIOMODEL.getKey());
        tvKeys.put(TVRemoteControlDataKey.SLEEP.getKey(), TVRemoteControlDataKeyCH.SLEEP.getKey());
        // Putting a pair whose key is already present replaces the stored value with the new one.
        // Since the value here is the same CH string, the map does not change. The later SLEEP,
        // NICAM and INFO lines behave the same way, so at most 49 distinct entries remain out of
        // the 54 puts.
        tvKeys.put(TVRemoteControlDataKey.NICAM.getKey(), TVRemoteControlDataKeyCH.NICAM.getKey());
        tvKeys.put(TVRemoteControlDataKey.INFO.getKey(), TVRemoteControlDataKeyCH.INFO.getKey());
        tvKeys.put(TVRemoteControlDataKey.ZOOM.getKey(), TVRemoteControlDataKeyCH.ZOOM.getKey());
        tvKeys.put(TVRemoteControlDataKey.SLEEP.getKey(), TVRemoteControlDataKeyCH.SLEEP.getKey());
        tvKeys.put(TVRemoteControlDataKey.NICAM.getKey(), TVRemoteControlDataKeyCH.NICAM.getKey());
        tvKeys.put(TVRemoteControlDataKey.INFO.getKey(), TVRemoteControlDataKeyCH.INFO.getKey());
        tvKeys.put(TVRemoteControlDataKey.IMAGEMODEL.getKey(), TVRemoteControlDataKeyCH.IMAGEMODEL.getKey());
        tvKeys.put(TVRemoteControlDataKey.FAVOURITE.getKey(), TVRemoteControlDataKeyCH.FAVOURITE.getKey());
        tvKeys.put(TVRemoteControlDataKey.SCREENSHOT.getKey(), TVRemoteControlDataKeyCH.SCREENSHOT.getKey());
        tvKeys.put(TVRemoteControlDataKey.DEL.getKey(), TVRemoteControlDataKeyCH.DEL.getKey());
        tvKeys.put(TVRemoteControlDataKey.BOOT.getKey(), TVRemoteControlDataKeyCH.BOOT.getKey());
    }

    /**
     * Builds the set-top-box table from 47 same-name pairs. This single table serves codes 1, 4
     * and 11 alike.
     */
    private void initStbKeys() {
        stbKeys = new HashMap<>();
        stbKeys.put(STBRemoteControlDataKey.ZERO.getKey(), STBRemoteControlDataKeyCH.ZERO.getKey());
        stbKeys.put(STBRemoteControlDataKey.ONE.getKey(), STBRemoteControlDataKeyCH.ONE.getKey());
        stbKeys.put(STBRemoteControlDataKey.TWO.getKey(), STBRemoteControlDataKeyCH.TWO.getKey());
        stbKeys.put(STBRemoteControlDataKey.THREE.getKey(), STBRemoteControlDataKeyCH.THREE.getKey());
        stbKeys.put(STBRemoteControlDataKey.FOUR.getKey(), STBRemoteControlDataKeyCH.FOUR.getKey());
        stbKeys.put(STBRemoteControlDataKey.FIVE.getKey(), STBRemoteControlDataKeyCH.FIVE.getKey());
        stbKeys.put(STBRemoteControlDataKey.SIX.getKey(), STBRemoteControlDataKeyCH.SIX.getKey());
        stbKeys.put(STBRemoteControlDataKey.SEVEN.getKey(), STBRemoteControlDataKeyCH.SEVEN.getKey());
        stbKeys.put(STBRemoteControlDataKey.EIGHT.getKey(), STBRemoteControlDataKeyCH.EIGHT.getKey());
        stbKeys.put(STBRemoteControlDataKey.NINE.getKey(), STBRemoteControlDataKeyCH.NINE.getKey());
        stbKeys.put(STBRemoteControlDataKey.OK.getKey(), STBRemoteControlDataKeyCH.OK.getKey());
        stbKeys.put(STBRemoteControlDataKey.UP.getKey(), STBRemoteControlDataKeyCH.UP.getKey());
        stbKeys.put(STBRemoteControlDataKey.DOWN.getKey(), STBRemoteControlDataKeyCH.DOWN.getKey());
        stbKeys.put(STBRemoteControlDataKey.LEFT.getKey(), STBRemoteControlDataKeyCH.LEFT.getKey());
        stbKeys.put(STBRemoteControlDataKey.RIGHT.getKey(), STBRemoteControlDataKeyCH.RIGHT.getKey());
        stbKeys.put(STBRemoteControlDataKey.MENU.getKey(), STBRemoteControlDataKeyCH.MENU.getKey());
        stbKeys.put(STBRemoteControlDataKey.MUTE.getKey(), STBRemoteControlDataKeyCH.MUTE.getKey());
        stbKeys.put(STBRemoteControlDataKey.TVPOWER.getKey(), STBRemoteControlDataKeyCH.TVPOWER.getKey());
        stbKeys.put(STBRemoteControlDataKey.POWER.getKey(), STBRemoteControlDataKeyCH.POWER.getKey());
        stbKeys.put(STBRemoteControlDataKey.CHANNEL_ADD.getKey(), STBRemoteControlDataKeyCH.CHANNEL_ADD.getKey());
        stbKeys.put(STBRemoteControlDataKey.CHANNEL_SUB.getKey(), STBRemoteControlDataKeyCH.CHANNEL_SUB.getKey());
        stbKeys.put(STBRemoteControlDataKey.VOLUME_ADD.getKey(), STBRemoteControlDataKeyCH.VOLUME_ADD.getKey());
        stbKeys.put(STBRemoteControlDataKey.VOLUME_SUB.getKey(), STBRemoteControlDataKeyCH.VOLUME_SUB.getKey());
        stbKeys.put(STBRemoteControlDataKey.BOOT.getKey(), STBRemoteControlDataKeyCH.BOOT.getKey());
        stbKeys.put(STBRemoteControlDataKey.BACK.getKey(), STBRemoteControlDataKeyCH.BACK.getKey());
        stbKeys.put(STBRemoteControlDataKey.SIGNAL.getKey(), STBRemoteControlDataKeyCH.SIGNAL.getKey());
        stbKeys.put(STBRemoteControlDataKey.EXIT.getKey(), STBRemoteControlDataKeyCH.EXIT.getKey());
        stbKeys.put(STBRemoteControlDataKey.GUIDE.getKey(), STBRemoteControlDataKeyCH.GUIDE.getKey());
        stbKeys.put(STBRemoteControlDataKey.EPG.getKey(), STBRemoteControlDataKeyCH.EPG.getKey());
        stbKeys.put(STBRemoteControlDataKey.SERVICE.getKey(), STBRemoteControlDataKeyCH.SERVICE.getKey());
        stbKeys.put(STBRemoteControlDataKey.TRACK.getKey(), STBRemoteControlDataKeyCH.TRACK.getKey());
        stbKeys.put(STBRemoteControlDataKey.INFO.getKey(), STBRemoteControlDataKeyCH.INFO.getKey());
        stbKeys.put(STBRemoteControlDataKey.VOD.getKey(), STBRemoteControlDataKeyCH.VOD.getKey());
        stbKeys.put(STBRemoteControlDataKey.PRE.getKey(), STBRemoteControlDataKeyCH.PRE.getKey());
        stbKeys.put(STBRemoteControlDataKey.NEXT.getKey(), STBRemoteControlDataKeyCH.NEXT.getKey());
        stbKeys.put(STBRemoteControlDataKey.FAVOURITE.getKey(), STBRemoteControlDataKeyCH.FAVOURITE.getKey());
        stbKeys.put(STBRemoteControlDataKey.INTERACTIVE.getKey(), STBRemoteControlDataKeyCH.INTERACTIVE.getKey());
        stbKeys.put(STBRemoteControlDataKey.RED.getKey(), STBRemoteControlDataKeyCH.RED.getKey());
        stbKeys.put(STBRemoteControlDataKey.GREEN.getKey(), STBRemoteControlDataKeyCH.GREEN.getKey());
        stbKeys.put(STBRemoteControlDataKey.YELLOW.getKey(), STBRemoteControlDataKeyCH.YELLOW.getKey());
        stbKeys.put(STBRemoteControlDataKey.BLUE.getKey(), STBRemoteControlDataKeyCH.BLUE.getKey());
        stbKeys.put(STBRemoteControlDataKey.INPUTMETHOD.getKey(), STBRemoteControlDataKeyCH.INPUTMETHOD.getKey());
        stbKeys.put(STBRemoteControlDataKey.LOOPPLAY.getKey(), STBRemoteControlDataKeyCH.LOOPPLAY.getKey());
        stbKeys.put(STBRemoteControlDataKey.RECALL.getKey(), STBRemoteControlDataKeyCH.RECALL.getKey());
        stbKeys.put(STBRemoteControlDataKey.LIVE.getKey(), STBRemoteControlDataKeyCH.LIVE.getKey());
        stbKeys.put(STBRemoteControlDataKey.SET.getKey(), STBRemoteControlDataKeyCH.SET.getKey());
        stbKeys.put(STBRemoteControlDataKey.LOCATION.getKey(), STBRemoteControlDataKeyCH.LOCATION.getKey());
    }

    /**
     * Public, so a caller can fill the box table on any instance. Calling it replaces the map, and
     * a map obtained earlier from getBoxKeys is no longer the one this instance holds. It makes 15
     * same-name pairs.
     */
    public void initBoxKeys() {
        boxKeys = new HashMap<>();
        boxKeys.put(BoxRemoteControlDataKey.OK.getKey(), BoxRemoteControlDataKeyCH.OK.getKey());
        boxKeys.put(BoxRemoteControlDataKey.UP.getKey(), BoxRemoteControlDataKeyCH.UP.getKey());
        boxKeys.put(BoxRemoteControlDataKey.DOWN.getKey(), BoxRemoteControlDataKeyCH.DOWN.getKey());
        boxKeys.put(BoxRemoteControlDataKey.LEFT.getKey(), BoxRemoteControlDataKeyCH.LEFT.getKey());
        boxKeys.put(BoxRemoteControlDataKey.RIGHT.getKey(), BoxRemoteControlDataKeyCH.RIGHT.getKey());
        boxKeys.put(BoxRemoteControlDataKey.MENU.getKey(), BoxRemoteControlDataKeyCH.MENU.getKey());
        boxKeys.put(BoxRemoteControlDataKey.TVPOWER.getKey(), BoxRemoteControlDataKeyCH.TVPOWER.getKey());
        boxKeys.put(BoxRemoteControlDataKey.POWER.getKey(), BoxRemoteControlDataKeyCH.POWER.getKey());
        boxKeys.put(BoxRemoteControlDataKey.VOLUME_ADD.getKey(), BoxRemoteControlDataKeyCH.VOLUME_ADD.getKey());
        boxKeys.put(BoxRemoteControlDataKey.VOLUME_SUB.getKey(), BoxRemoteControlDataKeyCH.VOLUME_SUB.getKey());
        boxKeys.put(BoxRemoteControlDataKey.BOOT.getKey(), BoxRemoteControlDataKeyCH.BOOT.getKey());
        boxKeys.put(BoxRemoteControlDataKey.BACK.getKey(), BoxRemoteControlDataKeyCH.BACK.getKey());
        boxKeys.put(BoxRemoteControlDataKey.SIGNAL.getKey(), BoxRemoteControlDataKeyCH.SIGNAL.getKey());
        boxKeys.put(BoxRemoteControlDataKey.EXIT.getKey(), BoxRemoteControlDataKeyCH.EXIT.getKey());
        boxKeys.put(BoxRemoteControlDataKey.MUTE.getKey(), BoxRemoteControlDataKeyCH.MUTE.getKey());
    }

    /**
     * Public, and like the other init methods it replaces rather than extends the map. It makes 13
     * same-name pairs, looked up by the air-condition key string.
     */
    public void initAirConditionKeys() {
        airConditionKeys = new HashMap<>();
        airConditionKeys.put(AirConditionRemoteControlDataKey.ON.getKey(), AirConditionRemoteControlDataKeyCH.ON.getKey());
        airConditionKeys.put(AirConditionRemoteControlDataKey.OFF.getKey(), AirConditionRemoteControlDataKeyCH.OFF.getKey());
        airConditionKeys.put(AirConditionRemoteControlDataKey.AIRCON.getKey(), AirConditionRemoteControlDataKeyCH.AIRCON.getKey());
        airConditionKeys.put(AirConditionRemoteControlDataKey.F1.getKey(), AirConditionRemoteControlDataKeyCH.F1.getKey());
        airConditionKeys.put(AirConditionRemoteControlDataKey.F2.getKey(), AirConditionRemoteControlDataKeyCH.F2.getKey());
        airConditionKeys.put(AirConditionRemoteControlDataKey.F3.getKey(), AirConditionRemoteControlDataKeyCH.F3.getKey());
        airConditionKeys.put(AirConditionRemoteControlDataKey.F4.getKey(), AirConditionRemoteControlDataKeyCH.F4.getKey());
        airConditionKeys.put(AirConditionRemoteControlDataKey.MODE.getKey(), AirConditionRemoteControlDataKeyCH.MODE.getKey());
        airConditionKeys.put(AirConditionRemoteControlDataKey.T_UP.getKey(), AirConditionRemoteControlDataKeyCH.T_UP.getKey());
        airConditionKeys.put(AirConditionRemoteControlDataKey.T_DOWN.getKey(), AirConditionRemoteControlDataKeyCH.T_DOWN.getKey());
        airConditionKeys.put(AirConditionRemoteControlDataKey.SPEED.getKey(), AirConditionRemoteControlDataKeyCH.SPEED.getKey());
        airConditionKeys.put(AirConditionRemoteControlDataKey.SWING_SWTICH.getKey(), AirConditionRemoteControlDataKeyCH.SWING_SWTICH.getKey());
        airConditionKeys.put(AirConditionRemoteControlDataKey.SWING_DIRECTION.getKey(), AirConditionRemoteControlDataKeyCH.SWING_DIRECTION.getKey());
    }

    /**
     * Public, and builds a two-entry table pairing only the power and power-off constants.
     */
    public void initLightKeys() {
        lightKeys = new HashMap<>();
        lightKeys.put(LightRemoteControlDataKey.POWER.getKey(), LightRemoteControlDataKeyCH.POWER.getKey());
        lightKeys.put(LightRemoteControlDataKey.POWEROFF.getKey(), LightRemoteControlDataKeyCH.POWEROFF.getKey());

    }

    /**
     * Public, and builds a seven-entry table: power, pause, four directions and charge, each
     * paired by constant name.
     */
    public void initSweeperKeys() {
        sweeperKeys = new HashMap<>();
        sweeperKeys.put(SweeperRemoteControlDataKey.POWER.getKey(), SweeperRemoteControlDataKeyCH.POWER.getKey());
        sweeperKeys.put(SweeperRemoteControlDataKey.PAUSE.getKey(), SweeperRemoteControlDataKeyCH.PAUSE.getKey());
        sweeperKeys.put(SweeperRemoteControlDataKey.LEFT.getKey(), SweeperRemoteControlDataKeyCH.LEFT.getKey());
        sweeperKeys.put(SweeperRemoteControlDataKey.RIGHT.getKey(), SweeperRemoteControlDataKeyCH.RIGHT.getKey());
        sweeperKeys.put(SweeperRemoteControlDataKey.UP.getKey(), SweeperRemoteControlDataKeyCH.UP.getKey());
        sweeperKeys.put(SweeperRemoteControlDataKey.DOWN.getKey(), SweeperRemoteControlDataKeyCH.DOWN.getKey());
        sweeperKeys.put(SweeperRemoteControlDataKey.CHARGE.getKey(), SweeperRemoteControlDataKeyCH.CHARGE.getKey());
    }

    /**
     * Public, and builds a nine-entry table by the same pairing. Calling it again discards any
     * entries added through getAirPurifierKeys.
     */
    public void initAirPurifierKeys() {
        airPurifierKeys= new HashMap<>();
        airPurifierKeys.put(AirPurifierRemoteControlDataKey.POWER.getKey(), AirPurifierRemoteControlDataKeyCH.POWER.getKey());
        airPurifierKeys.put(AirPurifierRemoteControlDataKey.ANION.getKey(), AirPurifierRemoteControlDataKeyCH.ANION.getKey());
        airPurifierKeys.put(AirPurifierRemoteControlDataKey.ATOMIZE.getKey(), AirPurifierRemoteControlDataKeyCH.ATOMIZE.getKey());
        airPurifierKeys.put(AirPurifierRemoteControlDataKey.FANSPEED.getKey(), AirPurifierRemoteControlDataKeyCH.FANSPEED.getKey());
        airPurifierKeys.put(AirPurifierRemoteControlDataKey.HUMIDIFY.getKey(), AirPurifierRemoteControlDataKeyCH.HUMIDIFY.getKey());
        airPurifierKeys.put(AirPurifierRemoteControlDataKey.LOCK.getKey(), AirPurifierRemoteControlDataKeyCH.LOCK.getKey());
        airPurifierKeys.put(AirPurifierRemoteControlDataKey.SLEEP.getKey(), AirPurifierRemoteControlDataKeyCH.SLEEP.getKey());
        airPurifierKeys.put(AirPurifierRemoteControlDataKey.STERILIZE.getKey(), AirPurifierRemoteControlDataKeyCH.STERILIZE.getKey());
        airPurifierKeys.put(AirPurifierRemoteControlDataKey.TIMER.getKey(), AirPurifierRemoteControlDataKeyCH.TIMER.getKey());

    }

    /**
     * Public, and builds a table holding only the power pair.
     */
    public void initCameraKeys() {
        cameraKeys = new HashMap<>();
        cameraKeys.put(CameraRemoteControlDataKey.POWER.getKey(), CameraRemoteControlDataKeyCH.POWER.getKey());
    }

    // Only the key table of the given device type is built.
    private void initKeysForType(int type) {
        // Cases without a break fall through into the next label. For example, type 11 matches
        // case 11, runs initStbKeys and breaks, so getStbKeys becomes non-null while getTvKeys
        // stays null. Likewise, codes 3 and 13 both reach initDvdKeys.
        switch (type) {
            case 1:
            case 4:
            case 11:
                initStbKeys();
                break;
            case 2:
                initTvKeys();
                break;
            case 3:
            case 13:
                initDvdKeys();
                break;
            case 5:
                initProjectorKeys();
                break;
            case 6:
                initFannerKeys();
                break;
            case 7:
                initAirConditionKeys();
                break;
            case 8:
                initLightKeys();
                break;
            case 10:
                initBoxKeys();
                break;
            case 12:
                initSweeperKeys();
                break;
            case 14:
                initCameraKeys();
                break;
            case 15:
                initAirPurifierKeys();
                break;
            // Any unlisted code, including 9, builds nothing. Every key getter then returns null,
            // so the caller must handle that.
            default:
                break;
        }
    }

    // Keys are "<device type>_<key>", values are resource ids looked up by name.
    private void loadResourceNames(Context context){
        // The prefixes reuse the codes from initKeysForType. For example, type 1 with the STB
        // volume-add key string k is stored under "1_" followed by k. The underscore after the
        // code keeps "1_" entries apart from "11_" entries, because the second character differs.
        // Each value is whatever ResourceUtils.getResourceId gives for the drawable name, boxed to
        // an Integer.
        matchedResources.put("1_"+STBRemoteControlDataKey.VOLUME_ADD.getKey(), ResourceUtils.getResourceId(context, ResourceUtils.drawableType, "jd_ctrl_match_vol_add"));
        // Type 1 gets three entries (volume add, channel add and OK), while types 4 and 11 get
        // only the volume-add entry, even though all three codes share the STB key table in
        // initKeysForType.
        matchedResources.put("1_"+STBRemoteControlDataKey.CHANNEL_ADD.getKey(), ResourceUtils.getResourceId(context, ResourceUtils.drawableType, "jd_ctrl_ship_type_up"));
        matchedResources.put("1_"+STBRemoteControlDataKey.OK.getKey(), ResourceUtils.getResourceId(context, ResourceUtils.drawableType, "jd_ctrl_okstyle"));
        matchedResources.put("4_"+STBRemoteControlDataKey.VOLUME_ADD.getKey(), ResourceUtils.getResourceId(context, ResourceUtils.drawableType, "jd_ctrl_match_vol_add"));
        matchedResources.put("11_"+STBRemoteControlDataKey.VOLUME_ADD.getKey(), ResourceUtils.getResourceId(context, ResourceUtils.drawableType, "jd_ctrl_match_vol_add"));
        // Codes 3 and 13 share one DVD key table but need separate entries here, because the code
        // prefix is part of the map key.
        matchedResources.put("3_"+DVDRemoteControlDataKey.POWER.getKey(), ResourceUtils.getResourceId(context, ResourceUtils.drawableType, "jd_ctrl_match_greenstyle"));
        matchedResources.put("13_"+DVDRemoteControlDataKey.POWER.getKey(), ResourceUtils.getResourceId(context, ResourceUtils.drawableType, "jd_ctrl_match_greenstyle"));
        // Code 10 is keyed with the box power string. No entry here uses code 7, so any "7_"
        // lookup finds nothing.
        matchedResources.put("10_"+BoxRemoteControlDataKey.POWER.getKey(), ResourceUtils.getResourceId(context, ResourceUtils.drawableType, "jd_ctrl_match_greenstyle"));
        // Code 6 is the only entry that uses this drawable name. The other power entries all share
        // one common name.
        matchedResources.put("6_"+FannerRemoteControlDataKey.POWER.getKey(), ResourceUtils.getResourceId(context, ResourceUtils.drawableType, "jd_ctrl_match_powerstyle"));
        matchedResources.put("2_"+TVRemoteControlDataKey.POWER.getKey(), ResourceUtils.getResourceId(context, ResourceUtils.drawableType, "jd_ctrl_match_greenstyle"));
        matchedResources.put("5_"+ProjectorRemoteControlDataKey.POWER.getKey(), ResourceUtils.getResourceId(context, ResourceUtils.drawableType, "jd_ctrl_match_greenstyle"));
        matchedResources.put("8_"+LightRemoteControlDataKey.POWER.getKey(), ResourceUtils.getResourceId(context, ResourceUtils.drawableType, "jd_ctrl_match_greenstyle"));
        matchedResources.put("12_"+SweeperRemoteControlDataKey.POWER.getKey(), ResourceUtils.getResourceId(context, ResourceUtils.drawableType, "jd_ctrl_match_greenstyle"));
        // Code 12 has two entries, power and pause, and both resolve the same drawable name. The
        // map therefore holds two keys that map to equal ids.
        matchedResources.put("12_"+SweeperRemoteControlDataKey.PAUSE.getKey(), ResourceUtils.getResourceId(context, ResourceUtils.drawableType, "jd_ctrl_match_greenstyle"));
        matchedResources.put("15_"+AirPurifierRemoteControlDataKey.POWER.getKey(), ResourceUtils.getResourceId(context, ResourceUtils.drawableType, "jd_ctrl_match_greenstyle"));
        // The code-14 entry takes its key string from DVDRemoteControlDataKey.POWER, so a lookup
        // must build its key from that string after the "14_" prefix.
        matchedResources.put("14_"+DVDRemoteControlDataKey.POWER.getKey(), ResourceUtils.getResourceId(context, ResourceUtils.drawableType, "jd_ctrl_match_greenstyle"));
    }

    /**
     * Returns the field itself, not a copy, so a caller's changes are visible through this
     * instance. The result is null unless the int constructor received 1, 4 or 11.
     */
    public HashMap<String, String> getStbKeys() {
        return stbKeys;
    }

    /**
     * Returns the live TV map, or null unless the instance was built with code 2.
     */
    public HashMap<String, String> getTvKeys() {
        return tvKeys;
    }

    /**
     * Returns the live DVD map, which is the same table for code 3 and code 13, or null for any
     * other code.
     */
    public HashMap<String, String> getDvdKeys() {
        return dvdKeys;
    }

    /**
     * Returns the live projector map, or null unless the instance was built with code 5.
     */
    public HashMap<String, String> getProjectorKeys() {
        return projectorKeys;
    }

    /**
     * Returns the live fanner map, or null unless the instance was built with code 6.
     */
    public HashMap<String, String> getFannerKeys() {
        return fannerKeys;
    }

    /**
     * Returns whichever map initBoxKeys assigned last. It is null if that method has not run,
     * either through code 10 or through a direct call.
     */
    public HashMap<String, String> getBoxKeys() {
        return boxKeys;
    }

    /**
     * Returns the live air-condition map, or null until initAirConditionKeys has run.
     */
    public HashMap<String, String> getAirConditionKeys() {
        return airConditionKeys;
    }

    /**
     * Returns the live light map, or null until initLightKeys has run.
     */
    public HashMap<String, String> getLightKeys() {
        return lightKeys;
    }

    /**
     * Returns the live sweeper map, or null until initSweeperKeys has run.
     */
    public HashMap<String, String> getSweeperKeys() {
        return sweeperKeys;
    }

    /**
     * Never null, but it is empty when the int constructor was used. HashMap.get returns null for
     * a missing "<type>_<key>" string, and unboxing that null into an int throws a
     * NullPointerException.
     */
    public HashMap<String, Integer> getMatchedResources() {
        return matchedResources;
    }

    /**
     * Returns the live air-purifier map, or null until initAirPurifierKeys has run, either through
     * code 15 or through a direct call.
     */
    public HashMap<String, String> getAirPurifierKeys() {
        return airPurifierKeys;
    }

    /**
     * Returns the live camera map with its single power entry, or null until initCameraKeys has
     * run.
     */
    public HashMap<String, String> getCameraKeys() {
        return cameraKeys;
    }
}
