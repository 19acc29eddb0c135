/*
 * Fetches data for the app by two routes. The instance methods create a RequestHandler for each
 * call and pass the call on unchanged: an AssetRequestHandler when the URL contains any entry of
 * localHosts, otherwise an HttpRequester. With localHosts left empty, every request takes the
 * second route. The static helpers open URLs directly: they share readAllBytes to drain and close
 * a stream, and they trim the query and encode the last path segment before downloading. httpGet
 * runs a GET through AndroidHttpClient and falls back to "{}".
 */
package com.alraren.control.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.http.AndroidHttpClient;
import android.os.Environment;

import com.alraren.control.AppConfig2;
import com.alraren.control.sys.http.HttpBaseData;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.ctrl.adscache.Md5Util;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.StorageUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.auth.AuthScope;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;

public class NetworkRequester {

	public static String appName = "vistaview";
    public static String appKey = "YOUR_APP_KEY";
    public static String authRealm = "realm";
	private static String userAgent = "Android YK; en-us;";
	
	private static String logTag = NetworkRequester.class.getSimpleName();

	/**
	 * Substrings that mark a URL as served from bundled assets; callers fill it, and it starts
	 * empty.
	 */
	public List<String> localHosts = new ArrayList<String>();
	
	private Context context; 

	public NetworkRequester(Context context) {
		this.context = context;
	}

	public HttpBaseData request(String url) {
		// A new handler is built for each request, so no handler state carries over between calls.
		RequestHandler requestHandler = null;
		if (isLocalUrl(url)) {// 本地包
			requestHandler = new AssetRequestHandler(context);
		} else {
			requestHandler = new HttpRequester(context);
		}
		return requestHandler.request(url);
	}

	public HttpBaseData requestWithParams(String url, List<NameValuePair> paramsList) {
		RequestHandler requestHandler = null;
		if (isLocalUrl(url)) {// 本地包
			requestHandler = new AssetRequestHandler(context);
		} else {
			requestHandler = new HttpRequester(context);
		}
		return requestHandler.requestWithParams(url,paramsList);
	}

	public HttpBaseData requestMultipart(String url, MultipartEntity paramsList) {
		RequestHandler requestHandler = null;
		if (isLocalUrl(url)) {// 本地包
			requestHandler = new AssetRequestHandler(context);
		} else {
			requestHandler = new HttpRequester(context);
		}
		return requestHandler.requestMultipart(url, paramsList);
	}

	public boolean isLocalUrl(String url) {
		if (!ControlUtils.isEmptyList(localHosts)) {
			for (String host : localHosts) {
				if (url.contains(host)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Reads the whole response of the URL into a String in the platform default charset; any
	 * failure reaches the caller.
	 */
	public static String fetchString(String url) throws Exception {
		url = URLEncoder.encode(url, "utf-8");
		url = URLDecoder.decode(url, "utf-8");

		URL aURL = new URL(url);
		return new String(readAllBytes(aURL.openStream()));
	}

	/**
	 * Drains the stream in 4096-byte chunks and closes it in the finally block even when a read
	 * fails, so the caller hands over ownership of the stream.
	 */
	public static byte[] readAllBytes(InputStream input) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int n = 0;
		byte[] buffer = new byte[4096];
		try {
			while (-1 != (n = input.read(buffer))) {
				baos.write(buffer, 0, n);
			}
			baos.close();
		} finally {
			input.close();
		}
		return baos.toByteArray();
	}

	/**
	 * Downloads an image, stores it as a PNG under cacheDir and returns a drawable decoded back
	 * from that file. Returns null when the URL is empty or any step throws, since every exception
	 * is caught and logged. Also returns null when external storage is not mounted; the download
	 * still happens and is then discarded.
	 */
	public static Drawable downloadImage(String cacheDir,
                                         String paramUrl) {
		Drawable d = null;
		String filepath = "";
		try {
			String url = URLEncoder.encode(paramUrl, "utf-8");
			url = URLDecoder.decode(url, "utf-8");
			if (!ControlUtils.isEmptyString(url)) {
				// A "?" at index 0 is not treated as the start of a query, because the check needs
				// a position above zero.
				if (url.indexOf("?") > 0) {
					url = url.substring(0, url.indexOf("?"));
				}
				String fileName = url.substring(url.lastIndexOf("/") + 1);
				String encodedFileName = URLEncoder.encode(fileName);
				url = url.replace(fileName, encodedFileName);
				byte[] data = readAllBytes(new URL(url).openStream());
				Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
				String storageState = Environment.getExternalStorageState();
				if (storageState.equals(Environment.MEDIA_MOUNTED)) {
					StorageUtils.ensureDirectory(cacheDir);
					// The cache name is the hash of the unencoded last segment, so URLs ending in
					// the same file name share one entry. cacheDir must end with a
					// separator.
					filepath = cacheDir + Md5Util.md5Hex(fileName);
					try (FileOutputStream fos = new FileOutputStream(filepath)) {
						bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
					}
					// The drawable is built from the file just written, not from the downloaded
					// bitmap.
					bm = BitmapFactory.decodeFile(filepath);
					d = new BitmapDrawable(bm);
				}
			}

		} catch (Exception e) {
			LogUtils.logError("download_img_err", e.toString());
		}
		return d;
	}

	/**
	 * Fetches the URL content as a stream, with the same query trimming and file name encoding as
	 * downloadImage, and decodes a Drawable from it. Fetch errors are logged and leave the stream
	 * null. The stream is closed after decoding, whether or not decoding succeeds.
	 */
	public static Drawable loadDrawable(String paramUrl) {
		InputStream i;
		try {
			String url = URLEncoder.encode(paramUrl, "utf-8");
			url = URLDecoder.decode(url, "utf-8");
			if (url.indexOf("?") > 0) {
				url = url.substring(0, url.indexOf("?"));
			}
			String fileName = url.substring(url.lastIndexOf("/") + 1);
			String encodedFileName = URLEncoder.encode(fileName);
			url = url.replace(fileName, encodedFileName);
			i = (InputStream) new URL(url).getContent();
		} catch (Exception e) {
			LogUtils.logError("There", e.toString());
			i = null;
		}
		try {
			return Drawable.createFromStream(i, "src");
		} finally {
			if (i != null) {
				try {
					i.close();
				} catch (IOException e) {
					LogUtils.logError("There", e.toString());
				}
			}
		}
	}

	/**
	 * Prepares the URL the same way as downloadImage but returns the raw bytes and lets every
	 * exception reach the caller.
	 */
	public static byte[] downloadBytes(String paramUrl) throws Exception {

		String url = URLEncoder.encode(paramUrl, "utf-8");
		url = URLDecoder.decode(url, "utf-8");
		if (url.indexOf("?") > 0) {
			url = url.substring(0, url.indexOf("?"));
		}
		String fileName = url.substring(url.lastIndexOf("/") + 1);
		String encodedFileName = URLEncoder.encode(fileName);
		url = url.replace(fileName, encodedFileName);

		return readAllBytes(new URL(url).openStream());
	}

	@SuppressWarnings("deprecation")
	public static String httpGet(String url) {
        // The default "{}" is returned on a non-200 status and whenever an exception is caught, so
        // the body is returned only for a 200 answer that was read in full.
        String rsp = "{}";
        AndroidHttpClient httpClient = AndroidHttpClient.newInstance(userAgent);
        try {
            LogUtils.logDebug(logTag, "getThirdMethod:url" + url);

            URL u = new URL(url);
            AuthScope scope = new AuthScope(u.getHost(), u.getPort());

            CredentialsProvider localCredentialsProvider = (CredentialsProvider) new BasicCredentialsProvider();
            localCredentialsProvider.setCredentials(scope, null);
            BasicHttpContext localBasicHttpContext = new BasicHttpContext();
            localBasicHttpContext.setAttribute("http.auth.credentials-provider", localCredentialsProvider);

            HttpGet httpRequest = new HttpGet(url);
            httpRequest.addHeader("accept-encoding", "gzip,deflate");
            httpRequest.addHeader("accept-language", AppConfig2.language);
            HttpResponse httpResponse = httpClient.execute(httpRequest);

            LogUtils.logDebug(logTag, httpResponse.getStatusLine().getStatusCode() + "");
            StatusLine status = httpResponse.getStatusLine();
            HttpEntity entity = httpResponse.getEntity();

            if (status.getStatusCode() != HttpStatus.SC_OK) {
                return rsp;
            }
            rsp = EntityUtils.toString(entity);
        } catch (ClientProtocolException e) {
            LogUtils.logError(logTag, e.getMessage() + "");
        } catch (IOException e) {
            LogUtils.logError(logTag, e.getMessage() + "");
        } catch (Exception e) {
            LogUtils.logError(logTag, e.getMessage() + "");
        } finally {
            if (httpClient != null) {
                // The client is closed on every path, including the early return for a non-200
                // status.
                httpClient.close();
            }
        }
        return rsp;
	}

}
