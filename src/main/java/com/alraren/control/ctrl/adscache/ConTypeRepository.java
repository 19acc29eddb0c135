/*
 * Builds the list of control types shown to the user from JSON text and keeps a private cached
 * copy of that text. loadConTypes reads the text through readConfigText, which prefers the cache
 * file written by writeCacheFile and falls back to the bundled raw resource when the cache is
 * empty or does not parse. The parsed list is then narrowed by filterByDrive to the drive values
 * in CtrlConstants.KeyOrder.indices. Last, it drops the drive-0 entry depending on the device's IR
 * capabilities. The cache file name is shared by the read and write paths, so both must change
 * together.
 */
package com.alraren.control.ctrl.adscache;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.alraren.control.R;
import com.alraren.control.ctrl.CtrlConstants;
import com.alraren.control.ctrl.driver.DeviceDriverManager;
import com.alraren.control.ctrl.model.AllConType;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.JsonUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ResourceUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ConTypeRepository {

	/**
	 * Used for private file access, resources and the driver manager, so it must stay valid for
	 * this repository's lifetime.
	 */
	private Context context;
	private String tag = ConTypeRepository.class.getSimpleName();
	protected DeviceDriverManager driverManager;
	public ConTypeRepository(Context context){
		this.context = context;
		driverManager =DeviceDriverManager.instanceDriverManager(context);
	} 
	
	/**
	 * Returns null when the parsed config is null, because the IR check and removal below are both
	 * skipped.
	 */
	public AllConType loadConTypes(){
		String config = readConfigText();
		AllConType alltypes =  JsonUtils.fromJson(config, new TypeToken<AllConType>(){}.getType());
		AllConType conTypes = filterByDrive(alltypes);
		AllConType.Contype irEntry = null;
		if(!ControlUtils.isNull(conTypes)){
			// Only the last entry with drive 0 is kept in irEntry, so if several exist only that
			// one is removed.
			for (int i = 0, length = conTypes.getResult().size(); i < length; i++) {
				if(conTypes.getResult().get(i).getDrive()==0){
					// Drive 0 is dropped when the device has no IR, and also when it has IR but
					// isUEIDevice is true; it stays only for IR devices that are not UEI.
					if (!driverManager.isHaveIR())
						irEntry = conTypes.getResult().get(i);
					else if (driverManager.isUEIDevice())
						irEntry = conTypes.getResult().get(i);
				}
			}
		}
		
		if(!ControlUtils.isNull(irEntry))
			conTypes.getResult().remove(irEntry);
		AllConType.Contype camera = null;
		if(!ControlUtils.isNull(camera))
			conTypes.getResult().remove(camera);

		return conTypes;
	}
	
	/**
	 * Keeps entries whose drive equals one of the configured indices, in the order of the input
	 * list rather than the indices array.
	 */
	public AllConType filterByDrive(AllConType allConType){
		if(!ControlUtils.isNull(allConType)){
			int size = allConType.getResult().size();
			int indices_length = CtrlConstants.KeyOrder.indices.length;
			List<AllConType.Contype> finallyResult = new ArrayList<AllConType.Contype>();
			for (int i = 0; i < size; i++) {
				for (int j = 0; j < indices_length; j++) {
					// An entry is added once for each matching index, so a value repeated in
					// indices would add the entry twice.
					if(allConType.getResult().get(i).getDrive()==CtrlConstants.KeyOrder.indices[j])
						finallyResult.add(allConType.getResult().get(i));
				}
			}
			// If nothing matches, the input object is returned unchanged rather than an empty
			// list, so the caller still gets every type.
			if (!ControlUtils.isEmptyList(finallyResult))
			{
				// A new object is built so the parsed input is not changed; version, total and
				// shop URL are carried over as they are.
				AllConType tmp = new AllConType();
				tmp.setVersion(allConType.getVersion());
				tmp.setTotal(allConType.getTotal());
				tmp.setShopUrl(allConType.getShopUrl());
				tmp.setResult(finallyResult);
				allConType = tmp;
			}
		}
		return allConType;
	}
	
	/**
	 * Returns the cache text only when it is non-empty and parses to a non-null object; a parse
	 * exception is logged and treated like a missing cache.
	 */
	private String readConfigText() {
		String redCacheText = readCacheFile(); 
		AllConType allconType = null;
		if(!ControlUtils.isEmptyString(redCacheText))
			try {
				allconType = JsonUtils.fromJson(redCacheText, new TypeToken<AllConType>() {}.getType());
			} catch (Exception e) {
				LogUtils.logError(tag, "e:"+e.getMessage());
			}

		if(ControlUtils.isEmptyString(redCacheText) || ControlUtils.isNull(allconType))
			return readRawConfig();
		else
			return redCacheText;
	}
	
	/**
	 * Returns an empty string on any failure, including a missing file on first run, which makes
	 * readConfigText use the raw resource.
	 */
	private String readCacheFile() { 
		  
        FileInputStream fis = null; 
        ByteArrayOutputStream bos = null; 
        try { 
            fis = context.openFileInput("jdallcontype.txt"); 
            bos = new ByteArrayOutputStream(); 
            byte[] buffer = new byte[1024]; 
            int len = 0; 
            while ((len = fis.read(buffer)) != -1) { 
                bos.write(buffer, 0, len); 
            } 
            byte[] byteArrray = bos.toByteArray(); 
            // Decodes with the platform default charset, matching the encoding used by
            // writeCacheFile.
            return new String(byteArrray); 
        } catch (Exception e) { 
        	LogUtils.logError(tag,"red e:"+e);
            LogUtils.logError(tag,context.getResources()
					.getString(ResourceUtils.getResourceId(context, ResourceUtils.stringType, "error_reading_file")));
        } finally { 
            try { 
                if (bos != null) { 
                    bos.close(); 
                } 
                if (fis != null) { 
                    fis.close(); 
                } 
            } catch (Exception e) { 
            	LogUtils.logError(tag,context.getResources()
						.getString(ResourceUtils.getResourceId(context, ResourceUtils.stringType, "error_reading_file")));
            } 
        } 
        return ""; 
    } 
	
	 /**
	  * Returns an empty string if reading fails, because the buffer is only filled after the whole
	  * resource has been read.
	  */
	 public String readRawConfig(){
		 
		   String result = null;
		   InputStream inputStream = null;
		   ByteArrayOutputStream arrayOutputStream = null;
		   StringBuffer s = new StringBuffer();
		   byte[] data = new byte[8192];
		   int count;
		   try {
		    arrayOutputStream = new ByteArrayOutputStream();
		    inputStream = context.getResources().openRawResource(R.raw.jdallcontype);
		    while ((count = inputStream.read(data)) != -1) {
		     arrayOutputStream.write(data, 0, count);
		    }
		    // Appending the stream stores its toString, which decodes the bytes with the platform
		    // default charset.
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
		   result = s.toString();
		   LogUtils.logError("driverParams", "s:"+s.toString());
		   return result;
	  }

	/**
	 * MODE_PRIVATE replaces any earlier cache file. Failures are only logged, so callers get no
	 * sign that the write did not happen.
	 */
	public void writeCacheFile(String text) { 
        FileOutputStream fos = null; 
        ByteArrayInputStream bis = null; 
        try { 
            fos = context.openFileOutput("jdallcontype.txt", 
                    Context.MODE_PRIVATE); 
            bis = new ByteArrayInputStream(text.getBytes()); 
            byte[] buffer = new byte[1024]; 
            int len = 0; 
            while ((len = bis.read(buffer)) != -1) { 
                fos.write(buffer, 0, len); 
            } 
        } catch (Exception e) { 
        	LogUtils.logError(tag,"write  e:"+e);
            LogUtils.logError(tag,context.getResources()
					.getString(ResourceUtils.getResourceId(context, ResourceUtils.stringType, "error_writing_file")));
        } finally { 
            try { 
                if (bis != null) { 
                    bis.close(); 
                } 
                if (fos != null) { 
                    fos.close(); 
                } 
            } catch (Exception e) { 
                LogUtils.logError(tag, "exp:"+e.getMessage()); 
            } 
        } 
    } 

}
