/*
 * Sends authenticated HTTP GET, form POST and multipart POST requests and wraps the outcome in an
 * HttpBaseData with status code, body and error text. Each method builds a fresh AndroidHttpClient
 * whose user agent carries a hash of the current time, sends the same timestamp in a cookie, and
 * registers username-password credentials from the inherited appName and appSecret. It closes the
 * client in a finally block. A 200 body becomes the data, decoded when gzip-encoded. A status of
 * 300 or more takes its error text from the body's JSON "error" field. Any other status has its
 * body parsed as a whole HttpBaseData. Caught exceptions are logged, and the caller gets whatever
 * was filled in before the failure.
 */
package com.alraren.control.util;

import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.SystemClock;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import com.alraren.control.AppConfig2;
import com.alraren.control.ctrl.adscache.SignedHttpClient;
import com.alraren.control.sys.http.HttpBaseData;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.DateUtils2;
import com.alraren.control.ctrl.adscache.Md5Util;
import com.alraren.control.sys.util.JsonUtils;
import com.alraren.control.sys.util.LogUtils;

public class HttpRequester extends RequestHandler {
	/**
	 * Used only by request, to decrypt gunzipped 200 bodies; the POST methods call decodeData
	 * instead.
	 */
	private SignedHttpClient decoder;

	@Override
	public HttpBaseData request(String url) {
		HttpBaseData baseData = new HttpBaseData();
		// A new ThreadLocal is made per call, so initialValue runs on the first get and the second
		// get returns the same array. The cookie timestamp and the user agent hash therefore
		// always come from one clock reading.
		ThreadLocal<String[]> mLocalHttpHeader = new ThreadLocal<String[]>() {
			protected String[] initialValue() {
				return createHeaders();
			}

			protected String[] createHeaders() {
				String timestamp = String.valueOf(DateUtils2.currentMillis());
				// Example: a timestamp of 1000 gives "YK1000", and the first five characters of
				// its Md5Util.md5Hex value follow the platform in the user agent.
				String verify = "YK" + timestamp;
				String md5 = Md5Util.md5Hex(verify);
				String userAgent = "Android YK;" + " " + "en-us;"
						+ GlobalState.platform + ";"
						+ md5.substring(0, 5) + ";";

				return new String[]{timestamp, userAgent};
			}
		};
		// The client is not reused across calls; each request pays for a new one and closes it in
		// finally.
		AndroidHttpClient httpClient = AndroidHttpClient
				.newInstance(mLocalHttpHeader.get()[1]);

		try {
			LogUtils.logInfo(tag, "url1:" + url);
			URL requestURL = new URL(url);
			// A URL without an explicit port gives getPort() -1, which AuthScope treats as any
			// port, so the credentials apply to the host on every port.
			AuthScope authScope = new AuthScope(requestURL.getHost(),
					requestURL.getPort(), authRealm);
			UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(
					this.appName, this.appSecret);
			CredentialsProvider credentialsProvider = new BasicCredentialsProvider();

			credentialsProvider.setCredentials(authScope, credentials);
			HttpContext httpContext = new BasicHttpContext();
			httpContext.setAttribute(ClientContext.CREDS_PROVIDER,
					credentialsProvider);
			HttpGet httpGet = new HttpGet(url);
			// Index 0 is the timestamp and index 1 the user agent, as createHeaders returns them.
			String cookie = buildCookie(mLocalHttpHeader.get()[0]);
			httpGet.addHeader("Cookie", cookie);
			// Only this GET asks for gzip; the POST methods still handle a gzip response but do
			// not request one.
			httpGet.addHeader("accept-encoding", "gzip,deflate");
			httpGet.addHeader("accept-language", AppConfig2.language);

			long gzipstartTime0 = SystemClock.uptimeMillis();
			LogUtils.logInfo(tag, "gzipstartTime0:" + gzipstartTime0
					+ "Contants.APP_LANGUAGE" + AppConfig2.language);
			HttpResponse response = httpClient.execute(httpGet, httpContext);
			LogUtils.logInfo(tag,
					"" + response.getStatusLine().getStatusCode() + "");
			StatusLine statusLine = response.getStatusLine();
			HttpEntity entity = response.getEntity();
			// The code is recorded before the body is read, so a later parse failure still leaves
			// the status in the result.
			baseData.setCode(statusLine.getStatusCode());
			if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
				String data = null;
				// A 200 body with a gzip Content-Encoding is gunzipped and passed through
				// decoder.decrypt; any other 200 body is read as plain text without decryption.
				if (!ControlUtils.isNull(entity.getContentEncoding())
						&& entity.getContentEncoding().getValue()
								.contains("gzip")) {

					long gzipstartTime1 = SystemClock.uptimeMillis();
					LogUtils.logInfo(tag, "gzipstartTime1:" + gzipstartTime1);
					byte[] bytes = EntityUtils.toByteArray(entity);
					data = decoder.decrypt(this.gunzip(bytes));
					baseData.setError("请求成功");

				} else {
					long gzipstartTime3 = SystemClock.uptimeMillis();
					LogUtils.logInfo(tag, "gzipstartTime3:" + gzipstartTime3);
					data = EntityUtils.toString(entity);
					long gzipstartTime4 = SystemClock.uptimeMillis();
					LogUtils.logInfo(tag, "gzipstartTime4:" + gzipstartTime4);

				}
				baseData.setData(data);
			} else if (statusLine.getStatusCode() >= HttpStatus.SC_MULTIPLE_CHOICES) {
				LogUtils.logInfo(tag, " statusLine.getStatusCode()"
						+ statusLine.getStatusCode());
				String data1 = null;
				LogUtils.logInfo(tag, "data1:" + data1);

				String data2 = EntityUtils.toString(entity, "UTF-8");
				LogUtils.logInfo(tag, "data2:" + data2);
				JSONObject jsonObject = new JSONObject(data2);
				baseData.setCode(statusLine.getStatusCode());
				baseData.setError(jsonObject.getString("error"));

			} else {
				// Covers the statuses below 300 other than 200; the parsed object replaces
				// baseData entirely, including the code set above.
				String data = EntityUtils.toString(entity);

				baseData = JsonUtils.fromJson(data, HttpBaseData.class);
			}
			LogUtils.logInfo(tag, "baseData:" + baseData.getData());
		} catch (Exception e) {
			LogUtils.logError(tag, "" + e.getMessage());
		} finally {
			if (httpClient != null) {
				httpClient.close();
			}
		}
		return baseData;
	}

	/**
	 * 对接收到的数据进行 gzip 解压
	 */
	 public  byte[] gunzip(byte[] bytes) throws IOException {  
          
	        InputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes));  
	        ByteArrayOutputStream out = new ByteArrayOutputStream();  
	        byte[] buf = new byte[1024];  
	        int b;  
	        while ((b = in.read(buf, 0, buf.length)) != -1) {  
	            out.write(buf, 0, b);  
	        }  
	        out.close();  
	        in.close();  
	        return out.toByteArray();  
	    }  


	/**
	 * Form POST with params URL-encoded as UTF-8. A gzip 200 body goes through decodeData and
	 * becomes a String in the platform default charset, not through decoder.decrypt as in request.
	 */
	@Override
	public HttpBaseData requestWithParams(String url, List<NameValuePair> params) {

		HttpBaseData baseData = new HttpBaseData();
		LogUtils.logInfo("url", "post URL:" + url);
		ThreadLocal<String[]> mLocalHttpHeader = new ThreadLocal<String[]>() {
			protected String[] initialValue() {
				return createHeaders();
			}

			protected String[] createHeaders() {
				String timestamp = String.valueOf(DateUtils2.currentMillis());
				String verify = "YK" + timestamp;
				String md5 = Md5Util.md5Hex(verify);
				String userAgent = "Android YK;" + " " + "en-us;"
						+ GlobalState.platform + ";"
						+ md5.substring(0, 5) + ";";

				return new String[]{timestamp, userAgent};
			}
		};

		AndroidHttpClient httpClient = AndroidHttpClient
				.newInstance(mLocalHttpHeader.get()[1]);

		// Every exception is logged.
		try {
			URL requestURL = new URL(url);
			AuthScope authScope = new AuthScope(requestURL.getHost(),
					requestURL.getPort(), authRealm);
			UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(
					this.appName, this.appSecret);
			CredentialsProvider credentialsProvider = new BasicCredentialsProvider();

			credentialsProvider.setCredentials(authScope, credentials);
			HttpContext httpContext = new BasicHttpContext();
			httpContext.setAttribute(ClientContext.CREDS_PROVIDER,
					credentialsProvider);
			HttpPost httpPost = new HttpPost(url);

			String cookie = buildCookie(mLocalHttpHeader.get()[0]);
			httpPost.addHeader("Cookie", cookie);
			httpPost.addHeader("accept-language", AppConfig2.language);

			UrlEncodedFormEntity formentity = new UrlEncodedFormEntity(
					params, "UTF-8");
			httpPost.setEntity(formentity);
			HttpResponse response = httpClient.execute(httpPost, httpContext);
			LogUtils.logInfo("http get code",
					"" + response.getStatusLine().getStatusCode() + "");
			StatusLine statusLine = response.getStatusLine();
			HttpEntity entity = response.getEntity();
			baseData.setCode(response.getStatusLine().getStatusCode());
			if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
				String data = null;
				if (!ControlUtils.isNull(entity.getContentEncoding())
						&& entity.getContentEncoding().getValue()
								.contains("gzip")) {

					long gzipstartTime5 = SystemClock.uptimeMillis();
					LogUtils.logInfo(tag, "gzipstartTime5:" + gzipstartTime5);
					byte[] bytes = EntityUtils.toByteArray(entity);
					data = new String(decodeData(bytes));
					LogUtils.logInfo(tag, "gzipstartTime6:"
							+ SystemClock.uptimeMillis());

					baseData.setData(data);

				} else {
					data = EntityUtils.toString(entity);

					baseData.setData(data);
					// Returning inside the try still runs the finally block, so the client is
					// closed on this path as well.
					return baseData;
				}
			} else if (statusLine.getStatusCode() >= HttpStatus.SC_MULTIPLE_CHOICES) {
				String data = EntityUtils.toString(entity);
				JSONObject jsonObject = new JSONObject(data);
				baseData.setCode(statusLine.getStatusCode());
				baseData.setError(jsonObject.getString("error"));

			} else {
				String data = EntityUtils.toString(entity);
				baseData = JsonUtils.fromJson(data, HttpBaseData.class);
			}

		} catch (Exception e) {
			LogUtils.logError(tag, "" + e.getMessage());
		} finally {
			if (httpClient != null) {
				httpClient.close();
			}
		}

		return baseData;
	}

	/**
	 * The entity is attached only when it is non-null, so a null entity sends a POST without a
	 * body. Only IOException and JSONException are caught; any other exception leaves the method
	 * once finally has closed the client. For a status below 300 other than 200, an empty body
	 * leaves baseData holding just the code.
	 */
	@Override
	public HttpBaseData requestMultipart(String url, MultipartEntity entity) {
		HttpBaseData baseData = new HttpBaseData();
		LogUtils.logInfo("url", "post URL:" + url);
		ThreadLocal<String[]> mLocalHttpHeader = new ThreadLocal<String[]>() {
			protected String[] initialValue() {
				return createHeaders();
			}

			protected String[] createHeaders() {
				String timestamp = String.valueOf(DateUtils2.currentMillis());
				String verify = "YK" + timestamp;
				String md5 = Md5Util.md5Hex(verify);
				String userAgent = "Android YK;" + " " + "en-us;"
						+ GlobalState.platform + ";"
						+ md5.substring(0, 5) + ";";

				return new String[]{timestamp, userAgent};
			}
		};

		AndroidHttpClient httpClient = AndroidHttpClient
				.newInstance(mLocalHttpHeader.get()[1]);

		try {
			URL requestURL = new URL(url);
			AuthScope authScope = new AuthScope(requestURL.getHost(),
					requestURL.getPort(), authRealm);
			UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(
					this.appName, this.appSecret);
			CredentialsProvider credentialsProvider = new BasicCredentialsProvider();

			credentialsProvider.setCredentials(authScope, credentials);
			HttpContext httpContext = new BasicHttpContext();
			httpContext.setAttribute(ClientContext.CREDS_PROVIDER,
					credentialsProvider);
			HttpPost httpPost = new HttpPost(url);

			if (entity != null) {
				httpPost.setEntity(entity);
			}
			String cookie = buildCookie(mLocalHttpHeader.get()[0]);
			httpPost.addHeader("Cookie", cookie);
			httpPost.addHeader("accept-language", AppConfig2.language);
			HttpResponse response = httpClient.execute(httpPost, httpContext);
			LogUtils.logInfo("http get code", "" + response.getStatusLine().getStatusCode() + "");
					StatusLine statusLine = response.getStatusLine();
					HttpEntity entity1 = response.getEntity();
					baseData.setCode(statusLine.getStatusCode());
					if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
						String data = null;
						if (!ControlUtils.isNull(entity1.getContentEncoding())
								&& entity1.getContentEncoding().getValue()
										.contains("gzip")) {
							byte [] bytes = EntityUtils.toByteArray(entity1);
							data = new String(decodeData(bytes));
							baseData.setData(data);
						} else {
							data = EntityUtils.toString(entity1);
							baseData.setData(data);
							return baseData;
						}
					} else if (statusLine.getStatusCode() >= HttpStatus.SC_MULTIPLE_CHOICES) {
						final String data = EntityUtils.toString(entity1);
						JSONObject jsonObject = new JSONObject(data);
						baseData.setCode(statusLine.getStatusCode());
						baseData.setError(jsonObject.getString("error"));
					} else {
						final String data = EntityUtils.toString(entity1);
						if (!ControlUtils.isEmptyString(data)) {
							baseData = JsonUtils.fromJson(data,HttpBaseData.class);
						}
					}

		} catch (IOException e) {
			LogUtils.logInfo(tag, "httpClient"+e.getMessage());
		} catch (JSONException e) {
			LogUtils.logInfo(tag, "httpClient"+e.getMessage());
		}finally {
			if(httpClient!=null){
				httpClient.close() ;
			}
		}
		return baseData;
	}
	/**
	 * The SignedHttpClient is built here, so decoder exists before any request method runs.
	 */
	public HttpRequester(Context context) {
		super(context);
		this.decoder = new SignedHttpClient(context);
	}

}
