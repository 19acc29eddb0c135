/*
 * Keeps the startup screen image in the app's private files folder in step with the server. When
 * the device is online, it fetches the startup image list and compares it by image URL with the
 * list saved as JSON in AppPrefs. It downloads the entries not saved before, then stores the
 * server list as the new saved list. An empty list or an ApiException removes the image file and
 * clears the saved list; other errors are only logged.
 */
package com.alraren.control.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.reflect.TypeToken;
import com.alraren.control.R;
import com.alraren.control.data.AccountRepository;
import com.alraren.control.entities.ProgramImage;
import com.alraren.control.service.impl.UserServiceImpl2;
import com.alraren.control.sys.exception.ApiException;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.JsonUtils;
import com.alraren.control.sys.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * 启动画面信息同步
 */
public class StartupImageSync {
    private Context context;
    private AccountRepository terminalRepository;

    public StartupImageSync(Context context) {
        this.context = context;
        terminalRepository = new UserServiceImpl2(context);
    }

    /**
     * 下载启动画面
     */
    public void syncStartupImage() {
        // The path is built, and the files folder created if needed, even when the device is
        // offline.
        String startingName = buildImagePath();
        if (ControlUtils.isNetworkConnected(context)) {
            try {
                List<ProgramImage> serverImages = terminalRepository.getStartupImages("1", context.getResources().getString(R.string.app_terminal_type));
                if (!ControlUtils.isEmptyList(serverImages)) {
                    String imageJson = AppPrefs.getStringPref(context, AppPrefs.startingImageJsonKey);
                    List<ProgramImage> savedImages = null;
                    if (!ControlUtils.isEmptyString(imageJson)) {
                        savedImages = (List<ProgramImage>) JsonUtils.fromJson(imageJson, new TypeToken<List<ProgramImage>>() {
                        }.getType());
                    }
                    // Every new entry is written to the same file, so when several are new, the
                    // last one downloaded is the image that remains.
                    for (ProgramImage programImage : serverImages) {
                        boolean known = containsEntry(programImage, savedImages);
                        if (ControlUtils.isEmptyList(savedImages) || !known) {
                            byte[] data = NetworkRequester.downloadBytes(programImage.getImgUrl());
                            Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);
                            try (FileOutputStream fos = new FileOutputStream(startingName)) {
                                b.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            }
                        }
                    }
                    // The server list is saved only after all downloads finish. If any download
                    // throws, the saved list stays unchanged and every new entry is tried again on
                    // the next sync.
                    String newJson = JsonUtils.toJson(serverImages);
                    if (!newJson.equals(imageJson)) {
                        AppPrefs.saveStringPref(context, AppPrefs.startingImageJsonKey, newJson);
                    }
                } else {
                    deleteCachedImage(startingName);
                }
            } catch (ApiException e) {
                deleteCachedImage(startingName);
                LogUtils.logDebug(StartupImageSync.class.getSimpleName(),
                        e.getMessage() + "");
            } catch (Exception e) {
                LogUtils.logDebug(StartupImageSync.class.getSimpleName(),
                        e.getMessage() + "");
            }
        }
    }

    /**
     * Removes the cached image if it exists and blanks the saved list, so the next sync treats
     * every server entry as new.
     */
    protected void deleteCachedImage(String startingName) {
        File f1 = new File(startingName);
        if (f1.exists()) {
            f1.delete();
        }
        AppPrefs.saveStringPref(context, AppPrefs.startingImageJsonKey, "");
    }

    private String buildImagePath() {
        String dir = context.getFilesDir().getAbsolutePath();
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        return (new StringBuilder(String.valueOf(dir))).append(
                File.separator).append("suncam_starting.png").toString();
    }

    /**
     * Returns true only when a saved entry has the same image URL; a null image or an empty saved
     * list gives false.
     */
    private boolean containsEntry(ProgramImage programImage, List<ProgramImage> savedImages) {
        if (!ControlUtils.isNull(programImage)) {
            if (!ControlUtils.isEmptyList(savedImages)) {
                for (ProgramImage image : savedImages) {
                    if (image.getImgUrl().equals(programImage.getImgUrl())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
