/*
 * Wraps Android's AudioManager for the music stream and picks a default volume per device model.
 * getDefaultVolume starts from one below the stream's maximum. It then reads the bundled
 * jdvolconfig JSON through readVolConfig and parseVolParams, and applies the defaultVol of every
 * entry whose equals list or contains list matches Build.MODEL. The set methods change the music
 * volume only when it differs from the target, with or without the system volume UI.
 */
package com.alraren.control.ctrl.adscache;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import com.google.gson.reflect.TypeToken;
import com.alraren.control.ctrl.model.VolParams;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.JsonUtils;
import com.alraren.control.sys.util.ResourceUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

public class VolumeHelper {

	public static int getDefaultVolume(Context context){
		AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);   
	    int maxStream = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	    // Fallback when no config entry matches; for example a maximum of 15 gives 14.
	    int defaultVolume = maxStream-1;
	    List<VolParams> volParamsList = parseVolParams(readVolConfig(context));
	    // The model is uppercased while config values are used as written, so config names must be
	    // uppercase to match.
	    String androidModel = Build.MODEL.toUpperCase(Locale.ROOT); //Android设备型号
        // Every entry is checked with no early exit, so the last matching entry wins, and within
        // one entry a contains match overrides an equals match.
        for (int index = 0; index < volParamsList.size(); index ++){
        	String equals =  volParamsList.get(index).getModelEquals();
        	String contain = volParamsList.get(index).getModelContain();
        	if(!ControlUtils.isEmptyString(equals)){
        		// Split values are not trimmed, so a space after a comma in the config stops that
        		// name from matching.
        		String[] modelEqlsArray = equals.split(",");
        		for (String strEquls : modelEqlsArray) {
        		    if(androidModel.equals(strEquls)){
        		    	defaultVolume = volParamsList.get(index).getDefaultVol();
        		    }
        		} 
        	}
        	if(!ControlUtils.isEmptyString(contain)){
        		String[] modelContainArray = contain.split(",");
        		for (String strContain : modelContainArray) {
        		    // For example, model "ABC-X1" and a contains list "XYZ,ABC" match on "ABC",
        		    // and that entry's defaultVol is returned.
        		    if(androidModel.contains(strContain)){
        		    	defaultVolume = volParamsList.get(index).getDefaultVol();
        		    }
        		} 
        	}
        }
	    return defaultVolume;
	}
	
	public static int getMaxVolume(Context context){
		AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);   
	    return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}
	
	public static void setVolume(Context context,int volumn){
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);   
		int currentVolumn = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		if(currentVolumn != volumn)
		    am.setStreamVolume(AudioManager.STREAM_MUSIC, volumn, AudioManager.FLAG_SHOW_UI);
	}
	
	public static void setVolumeSilently(Context context,int volumn){
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);   
		int currentVolumn = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		if(currentVolumn != volumn)
		    am.setStreamVolume(AudioManager.STREAM_MUSIC, volumn, 0);
	}
	
	
	public static String readVolConfig(Context context) {
		InputStream inputStream = null;
		ByteArrayOutputStream arrayOutputStream = null;
		StringBuffer s = new StringBuffer();
		byte[] data = new byte[8192];
		int count;
		try {
			arrayOutputStream = new ByteArrayOutputStream();
			// The raw resource is found by name at runtime, so renaming the file also needs this
			// string changed.
			inputStream = context.getResources().openRawResource(ResourceUtils.getResourceId(context, ResourceUtils.rawType, "jdvolconfig"));
			while ((count = inputStream.read(data)) != -1) {
				arrayOutputStream.write(data, 0, count);
			}
			s.append(arrayOutputStream);
			inputStream.close();
			arrayOutputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (arrayOutputStream != null) {
					arrayOutputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Returns an empty string if the resource cannot be read, since the buffer is only filled
		// after a full read.
		return s.toString();
	}
	
	public static  List<VolParams> parseVolParams(String baseInfoStr) {
    	return JsonUtils.fromJson(baseInfoStr,new TypeToken<List<VolParams>>() {}.getType());
    }
}
