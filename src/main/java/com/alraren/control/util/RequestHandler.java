/*
 * Base for the request strategies that NetworkRequester chooses between. Subclasses implement the
 * three request forms. They share the context and the app values copied from NetworkRequester's
 * static fields when each handler is created. They also share helpers that read streams, unpack
 * encoded payloads and build a device cookie string.
 */
package com.alraren.control.util;

import android.content.Context;
import android.os.Build;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;

import com.alraren.control.sys.http.HttpBaseData;
import com.alraren.control.sys.util.LogUtils;

public abstract class RequestHandler {

    public String appName = NetworkRequester.appName;
    public String appSecret = NetworkRequester.appKey;
    public String authRealm = NetworkRequester.authRealm;
    /**
     * Every subclass gets this base class name as its tag, because the tag is taken from
     * RequestHandler.class.
     */
    public String tag = RequestHandler.class.getSimpleName();

    abstract public HttpBaseData request(String url);

    abstract public HttpBaseData requestWithParams(String url, List<NameValuePair> paramsList);

    abstract public HttpBaseData requestMultipart(String url, MultipartEntity paramsList);

    protected Context context;

    public RequestHandler(Context context) {
        this.context = context;
    }

    /**
     * Unzips the data, swaps its two halves and unzips the result again.
     */
    public byte[] decodeData(byte[] inputData) throws IOException {
        byte[] unzipData;
        try (GZIPInputStream zis1 = new GZIPInputStream(
                new ByteArrayInputStream(inputData))) {
            unzipData = readStream(zis1);
        }
        // Example of the swap: unzipped bytes [a,b,c,d,e] have length 5 and head 2, so the result
        // is [c,d,e,a,b]. With an odd length, the longer second half moves to the front. Either
        // gunzip step throws an IOException when its input is not valid gzip.
        int length = unzipData.length;
        int head = length / 2;
        byte[] swappedData = new byte[length];
        System.arraycopy(unzipData, head, swappedData, 0, length - head);
        System.arraycopy(unzipData, 0, swappedData, length - head, head);

        GZIPInputStream zis2 = new GZIPInputStream(new ByteArrayInputStream(
                swappedData));

        // The second unzip is read in 1024-byte blocks into bos2.
        int n = 0;
        int c = 1024;
        ByteArrayOutputStream bos2 = new ByteArrayOutputStream();
        byte[] b = new byte[c];
        while ((n = zis2.read(b, 0, c)) != -1) {
            bos2.write(b, 0, n);
        }
        bos2.close();
        zis2.close();

        return bos2.toByteArray();
    }

    /**
     * Builds a "key=value;key=value" cookie from the given time, the device model and brand,
     * global state values and the default locale language. Brand, city and app are URL-encoded.
     * HashMap iteration leaves the order of the pairs unspecified. The trailing semicolon is cut,
     * so "time=5;model=X;" becomes "time=5;model=X".
     */
    public static String buildCookie(String time) {
        Map<String, String> cookieParams = new HashMap<String, String>();
        cookieParams.put("time", time);
        cookieParams.put("model", Build.MODEL);
        cookieParams.put("imei", GlobalState.imei);
        cookieParams.put("channel", GlobalState.channel);
        cookieParams.put("bapp_id", GlobalState.appId);
        cookieParams.put("language", Locale.getDefault().getLanguage());
        try {
            cookieParams.put("brand",
                    URLEncoder.encode(Build.BRAND, "UTF-8"));
            cookieParams.put("city",
                    URLEncoder.encode(GlobalState.city, "UTF-8"));
            cookieParams.put("app",
                    URLEncoder.encode(GlobalState.app, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }

        String cookieString = "";
        for (String key : cookieParams.keySet()) {
            String value = cookieParams.get(key);
            cookieString += key + "=" + value + ";";
        }
        if (cookieString.endsWith(";")) {
            cookieString = cookieString.substring(0,
                    cookieString.lastIndexOf(";"));
        }
        LogUtils.logDebug("wave", "cookie:" + cookieString);
        return cookieString;
    }

    /**
     * Drains the stream fully without closing it; closing stays with the caller, as decodeData
     * does with try-with-resources.
     */
    public byte[] readStream(InputStream is) throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n = 0;
        while ((n = is.read(b)) != -1) {
            bout.write(b, 0, n);
        }

        return bout.toByteArray();
    }


}
