/*
 * Builds the ordered list of driver parameter entries for the running device from a JSON config.
 * It prefers the app-private file driverconfig.txt and falls back to the raw resource when that
 * file is missing, empty or parses to no entries. loadDriverParams gets the text through
 * getConfigText, filters entries against the upper-cased device model, reorders and trims the
 * list, then appends a fixed fallback entry. writeConfigFile writes the same private file that
 * readConfigFile reads, so the next load prefers the stored text. Matching an "audio" entry also
 * sets the shared static DriverAudio.CONN_STATUS flag.
 */
package com.alraren.control.ctrl.adscache;

import android.content.Context;
import android.os.Build;

import com.google.gson.reflect.TypeToken;
import com.alraren.control.ctrl.driver.DriverAudio;
import com.alraren.control.ctrl.model.DriverParams;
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
import java.util.Locale;

/**
 * 读取配置文件采用先读取内部存储，再读取raw的模式
 */
public class DriverConfigLoader {
    private Context context;
    private String tag = DriverConfigLoader.class.getSimpleName();

    public DriverConfigLoader(Context context) {
        this.context = context;
    }

    /**
     * load config and convert to DriverParams List for the current phone model.
     *
     * @return the matching driver params, empty if no config could be parsed
     */
    public List<DriverParams> loadDriverParams() {
        String configText = getConfigText();
        // Upper-casing with Locale.ROOT keeps the comparison independent of the device locale. The
        // model lists from the config are not upper-cased, so only upper-case entries can match.
        String phoneModel = Build.MODEL.toUpperCase(Locale.ROOT);
        List<DriverParams> defaultParams = JsonUtils.fromJson(configText, new TypeToken<List<DriverParams>>() {
        }.getType());
        List<DriverParams> resultParams = new ArrayList<DriverParams>();
        // When parsing yields no entries, the empty list is returned without the fallback entry
        // appended.
        if (ControlUtils.isEmptyList(defaultParams)) {
            LogUtils.logError(tag, "resultParams:" + resultParams);
            return resultParams;
        }

        // The first config entry is kept whatever its model fields hold; the priority step below
        // may still drop it.
        resultParams.add(defaultParams.get(0));

        // keep entries without model restriction and those matching the phone model
        for (int i = 1; i < defaultParams.size(); i++) {
            // Both fields are comma-separated lists with no trimming, so "A, B" yields the name "
            // B" with a leading space.
            String eqModel = defaultParams.get(i).getModelEquals();
            String contModel = defaultParams.get(i).getModelContain();
            if (ControlUtils.isEmptyString(eqModel) && ControlUtils.isEmptyString(contModel)) {
                resultParams.add(defaultParams.get(i));
                continue;
            }
            if (!ControlUtils.isEmptyString(eqModel)) {
                String[] eqModels = eqModel.split(",");
                for (String model : eqModels) {
                    // Exact match: modelEquals "SM-A5,SM-G9" accepts a phone model of "SM-G9" but
                    // not "SM-G90".
                    if (phoneModel.equals(model)) {
                        if ("audio".equals(defaultParams.get(i).getDriverType())) {
                            // The flag is static, so it stays set for every later user of
                            // DriverAudio.
                            DriverAudio.CONN_STATUS = true;
                        }
                        resultParams.add(defaultParams.get(i));
                        break;
                    }
                }
            }
            // The contains check is skipped after an equals match, so an entry matching both lists
            // is added once.
            if (!ControlUtils.isEmptyString(contModel)
                    && resultParams.get(resultParams.size() - 1) != defaultParams.get(i)) {
                String[] contModels = contModel.split(",");
                for (String model : contModels) {
                    // Substring match: a model name of "PIXEL" accepts a phone model of "PIXEL 7".
                    if (phoneModel.contains(model)) {
                        if ("audio".equals(defaultParams.get(i).getDriverType())) {
                            DriverAudio.CONN_STATUS = true;
                        }
                        resultParams.add(defaultParams.get(i));
                        break;
                    }
                }
            }

        }

        /**
         * make sure the third-from-last default entry is present, placed before the last two
         */
        if (!resultParams.contains(defaultParams.get(defaultParams.size() - 3))) {
            // The entry is inserted before the last two result elements. For example, with 6
            // config entries and 4 results, config entry 3 goes in at result index 2.
            // List.contains compares entries with DriverParams.equals.
            resultParams.add(resultParams.size() - 2, defaultParams.get(defaultParams.size() - 3));
        }

        /**
         * driver priority compute
         */
        if (!ControlUtils.isEmptyList(resultParams)) {
            // The head entry survives only if some name in its equals or contains list is a
            // substring of the second entry's driver type. For example, a modelContain of "audio"
            // against a driver type of "audiotwo" keeps it. A head entry with no model lists is
            // always removed.
            DriverParams firstParams = resultParams.get(0);
            DriverParams secondParams = resultParams.get(1);
            String eqModel = firstParams.getModelEquals();
            String contModel = firstParams.getModelContain();
            String driverType = secondParams.getDriverType();

            boolean keepFirst = false;
            if (!ControlUtils.isEmptyString(eqModel)) {
                String[] eqModels = eqModel.split(",");
                for (String model : eqModels) {
                    // The match here is against the second entry's driver type, not the phone
                    // model.
                    if (driverType.contains(model)) {
                        keepFirst = true;
                    }
                }
            }
            if (!ControlUtils.isEmptyString(contModel)) {
                String[] contModels = contModel.split(",");
                for (String model : contModels) {
                    if (driverType.contains(model)) {
                        keepFirst = true;
                    }
                }
            }
            if (!keepFirst) {
                resultParams.remove(0);
            }
        }

        // This is the head after the priority step. If it carries a model restriction and its type
        // is not "audio", the last element is dropped.
        DriverParams firstParams = resultParams.get(0);
        if (!ControlUtils.isEmptyString(firstParams.getModelContain())
                || !ControlUtils.isEmptyString(firstParams.getModelEquals())) {
            int size = resultParams.size();
            if (!firstParams.getDriverType().equals("audio")) {
                resultParams.remove(size - 1);
            }

        }

        // append the fallback "audiotwo" params at the end
        resultParams.add(createDefaultParams());
        LogUtils.logError(tag, "resultParams:" + resultParams);
        return resultParams;
    }

    /**
     * Each call returns a new instance with code "3", type "audiotwo" and study disabled; the
     * other fields keep their DriverParams defaults.
     */
    public DriverParams createDefaultParams() {
        DriverParams defaultParams = new DriverParams();
        defaultParams.setDriverCode("3");
        defaultParams.setDriverType("audiotwo");
        defaultParams.setStudy(false);
        return defaultParams;
    }

    /**
     * 拿到配置，先进行持久化文件读取，如果读取到有效配置就直接返回，如果没有则读取raw配置文件。
     *
     * @return 配置文本
     */
    private String getConfigText() {
        // Returns "" when the file cannot be read, which sends control to the raw resource.
        String config = readConfigFile();
        List<DriverParams> defaultParams = null;
        if (!ControlUtils.isEmptyString(config)) {
            try {
                // The text is parsed here only to check it; loadDriverParams parses it a second
                // time.
                defaultParams = JsonUtils.fromJson(config, new TypeToken<List<DriverParams>>() {
                }.getType());
            } catch (Exception e) {
                LogUtils.logError(tag, "e:" + e.getMessage());
            }
        }
        // The stored file wins only if its text is non-empty and parses to at least one entry. A
        // parse exception is logged and treated as no entries.
        boolean isConfigFileExists = !ControlUtils.isEmptyString(config)
                && !ControlUtils.isEmptyList(defaultParams);
        return isConfigFileExists ? config : readRawConfig();
    }

    /**
     * read config from file.
     *
     * @return the file content, or an empty string on failure
     */
    private String readConfigFile() {
        String configText = "";
        FileInputStream fis = null;
        ByteArrayOutputStream baos = null;
        try {
            // openFileInput reads from app-private storage. A missing file throws here and ends in
            // the catch below.
            fis = context.openFileInput("driverconfig.txt");
            baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = fis.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            byte[] array = baos.toByteArray();
            // Decodes with the platform default charset, the same charset writeConfigFile uses to
            // encode.
            configText = new String(array);
        } catch (Exception e) {
            LogUtils.logError(tag,
                    context.getResources().getString(ResourceUtils.getResourceId(context, ResourceUtils.stringType, "error_reading_file")));
            // The finally block still runs after this return and closes both streams.
            return "";
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e2) {
                LogUtils.logError(tag,
                        context.getResources().getString(ResourceUtils.getResourceId(context, ResourceUtils.stringType, "error_reading_file")));
            }
        }
        return configText;
    }

    /**
     * read config from raw resource
     *
     * @return the raw resource content
     */
    public String readRawConfig() {

        InputStream is = null;
        StringBuffer sb = new StringBuffer();
        byte[] buffer = new byte[8192];
        ByteArrayOutputStream baos = null;
        try {
            is = context.getResources().openRawResource(ResourceUtils.getResourceId(context, ResourceUtils.rawType, "jddriverconfig"));
            baos = new ByteArrayOutputStream();
            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            // Appending the stream object appends its toString(), which decodes the bytes with the
            // platform default charset.
            sb.append(baos);
            is.close();
            baos.close();
        } catch (FileNotFoundException e) {
            // Content is appended only after a full read, so any read failure returns an empty
            // string.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The whole config text is written to the error log on every raw read.
        LogUtils.logError("driverParams", "s:" + sb.toString());
        return sb.toString();
    }

    public void writeConfigFile(String configText) {
        ByteArrayInputStream bais = null;
        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE replaces any existing content of the file rather than appending to it.
            fos = context.openFileOutput("driverconfig.txt", Context.MODE_PRIVATE);
            // Encodes with the default charset to match readConfigFile. A null text throws here
            // and is logged like any other write failure.
            bais = new ByteArrayInputStream(configText.getBytes());
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = bais.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
        } catch (Exception e) {
            LogUtils.logError(tag,
                    context.getResources().getString(ResourceUtils.getResourceId(context, ResourceUtils.stringType, "error_writing_file")));
        } finally {
            try {
                if (bais != null) {
                    bais.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e2) {
                LogUtils.logError(tag, "exp:" + e2.getMessage());
            }
        }

    }

}
