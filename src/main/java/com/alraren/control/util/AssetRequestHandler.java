/*
 * Serves a request from a file bundled in the app's assets instead of the network. The URL is
 * hashed to choose a file under the "control" asset folder, the file is read whole, unpacked by
 * the inherited decodeData and returned as the response text. Status 200 is set first and becomes
 * 400 when the asset is missing or its content fails to unpack.
 */
package com.alraren.control.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;

import com.alraren.control.sys.http.HttpBaseData;
import com.alraren.control.ctrl.adscache.Md5Util;
import com.alraren.control.sys.util.LogUtils;

public class AssetRequestHandler extends RequestHandler {

    /**
     * Asset sub-folder placed before every hashed file name.
     */
    private String assetDir = "control";

    public AssetRequestHandler(Context context) {
        super(context);
    }

    @Override
    public HttpBaseData request(String url) {

        HttpBaseData data = new HttpBaseData();
        data.setCode(HttpStatus.SC_OK);

        InputStream is = null;
        try {
            LogUtils.logDebug(tag, "file:" + Md5Util.md5Hex(url) + " url:" + url);

            // the asset file name is the hash of the url
            is = context.getAssets().open(assetDir + File.separator + Md5Util.md5Hex(url));
            byte[] buffer = new byte[1024];
            int len;
            ByteArrayOutputStream boutput = new ByteArrayOutputStream();
            while ((len = is.read(buffer)) != -1) {
                boutput.write(buffer, 0, len);
            }

            // The String is built with the platform default charset.
            String rsp = new String(decodeData(boutput.toByteArray()));
            LogUtils.logError(tag, "data:" + rsp);
            data.setData(rsp);

        } catch (IOException e) {
            // Any IOException ends up here, including a missing asset and a gzip format error from
            // decodeData, so the response carries no data and only its code shows the failure.
            data.setCode(HttpStatus.SC_BAD_REQUEST);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }

        return data;
    }

    @Override
    public HttpBaseData requestWithParams(String url, List<NameValuePair> paramsList) {
        // NetworkRequester sends parameterized requests for local hosts to this handler, so those
        // callers receive null.
        return null;
    }

    @Override
    public HttpBaseData requestMultipart(String url, MultipartEntity paramsList) {
        // Multipart requests for local hosts likewise receive null.
        return null;
    }

}
