/*
 * Sends form POST requests signed with an MD5-based short code over the parameter values, device
 * fields and a timestamp, and returns the response body as a string. The constructor must load an
 * AES key and IV from the "publicKey" asset, because post refuses to run without them. post builds
 * the parameters and the "client" header and runs the request with credentials from
 * buildAuthContext. Gzip-encoded bodies go through gunzip and then decrypt; other bodies are read
 * as plain UTF-8 text.
 */
package com.alraren.control.ctrl.adscache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.os.SystemClock;

import com.alraren.codec.KeyDecoder;
import com.alraren.control.AppConfig2;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.util.NetworkRequester;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

@SuppressLint("TrulyRandom")
public class SignedHttpClient {
	/**
	 * Passed to AndroidHttpClient.newInstance as the User-Agent for each request.
	 */
	private String userAgent = "(Liunx; u; Android "
			+ "; en-us;JDSH)";
	/**
	 * Sent as the "f" parameter and appended to the signature source; nothing in this class
	 * assigns it.
	 */
	private String deviceId = "";
	private String aesKey = "";
	private String aesIv = "";
	/**
	 * Set only in the constructor and checked at the start of post.
	 */
	private boolean isKeyLoad = false;

	public SignedHttpClient(Context context) {
		byte[] keyData = readPublicKey(context);
		if (ControlUtils.isNull(keyData)) {
			System.out.println("Key is error!!!");
			isKeyLoad = false;
		} else {
			String key = new String(keyData);
			// the first four characters are the separator between the AES key and the IV
			String[] tArr = key.split(key.substring(0, 4));
			aesKey = tArr[1];
			aesIv = tArr[2];
			isKeyLoad = true;
		}
	}

	@SuppressLint("NewApi")
	public String post(String url, List<String> params) {

		// Returns null here but "" on a failed request, so callers can tell a missing key from an
		// empty response.
		if (!isKeyLoad) {
			System.out.println("Key is error!!!");
			return null;
		} else {
			String result = "";
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			StringBuffer total = new java.lang.StringBuffer();
			if (!ControlUtils.isEmptyList(params))
				for (String item : params) {
					if (ControlUtils.isEmptyString(item))
						continue;
					// split drops trailing empty strings, so "a=" gives one part and "a=b=c" gives
					// three; both are skipped, leaving only exact name=value items.
					String[] str = item.split("=");
					if (str.length != 2)
						continue;
					if (str[0].equals("token")) {
						// For a token item the value is the item with "token=" removed, so
						// "token=abc" sends and signs "abc".
						item = item.replace("token=", "");
						param.add(new BasicNameValuePair(str[0], item));
						total.append(item);
					} else {
						param.add(new BasicNameValuePair(str[0], str[1]));
						// Values are joined in list order with no separator, so the signature
						// depends on parameter order.
						total.append(str[1]);
					}
				}
			LogUtils.logDebug("wave", "total length:" + total.length());
			param.add(new BasicNameValuePair("f", deviceId));
			
			String model = Build.MODEL;
			
			param.add(new BasicNameValuePair("model", model));
			
			// Milliseconds since boot, not wall-clock time; the same string goes into the
			// signature source and the header, so both must use this variable.
			String time = (SystemClock.uptimeMillis()) + "";
			
			String signSource = total.toString() + deviceId + model + time;
			
			LogUtils.logDebug("wave", "result length:" + signSource.length());
			
			// signature sent in the "client" header
			String client = Md5Util.md5ShortCode(signSource);

			AndroidHttpClient httpClient = AndroidHttpClient
					.newInstance(userAgent);
			try {
				HttpPost httpPost = new HttpPost(url);
				httpPost.addHeader("accept-encoding", "gzip,deflate");
				// Header value is the time, an underscore, then the short code, e.g. "12345_"
				// followed by the code.
				httpPost.addHeader("client", time + "_" + client);
				httpPost.addHeader("accept-language", AppConfig2.language);
				
				httpPost.setEntity(new UrlEncodedFormEntity(param, "UTF-8"));
				HttpResponse response = httpClient.execute(httpPost,
						buildAuthContext(url));
				StatusLine statusLine = response.getStatusLine();
				HttpEntity entity = response.getEntity();
				// Any status other than 200 leaves result as "", and so do the exceptions caught
				// below.
				if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
					byte[] data = EntityUtils.toByteArray(entity);
					if (!ControlUtils.isNull(entity.getContentEncoding())
							&& entity.getContentEncoding().getValue()
									.contains("gzip")) {
						// Only gzip bodies are decrypted, and gunzip runs first, so the ciphertext
						// sits inside the gzip layer.
						data = gunzip(data);
						result = decrypt(data);
					} else {
						result = new String(data, "UTF-8");
						result = result.trim();
					}

				}

			} catch (IOException e) {
				LogUtils.logError("wave", "postMethod: e is " + e);
			} catch (NoSuchAlgorithmException e) {
				LogUtils.logError("wave", "postMethod: e is " + e);
			} catch (NoSuchPaddingException e) {
				LogUtils.logError("wave", "postMethod: e is " + e);
			} catch (InvalidKeyException e) {
				LogUtils.logError("wave", "postMethod: e is " + e);
			} catch (InvalidAlgorithmParameterException e) {
				LogUtils.logError("wave", "postMethod: e is " + e);
			} catch (IllegalBlockSizeException e) {
				LogUtils.logError("wave", "postMethod: e is " + e);
			} catch (BadPaddingException e) {
				LogUtils.logError("wave", "postMethod: e is " + e);
			} finally {
				// AndroidHttpClient must be closed after use; closing it in finally also covers
				// the exception paths.
				if (httpClient != null) {
					httpClient.close();
				}
			}
			return result;
		}
	}

	public String decrypt(byte[] result) throws NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidKeyException,
			InvalidAlgorithmParameterException, IllegalBlockSizeException,
			BadPaddingException, UnsupportedEncodingException {

		// With NoPadding the cipher strips nothing, so the input must be a multiple of 16 bytes;
		// trim then removes trailing fill characters up to the space code, NUL included.
		Cipher cl = Cipher.getInstance("AES/CBC/NoPadding");
		// The UTF-8 bytes of aesKey must be 16, 24 or 32 long and those of aesIv 16, or init
		// throws; post catches both exceptions.
		SecretKeySpec sk = new SecretKeySpec(
				aesKey.getBytes(Charset.forName("UTF-8")), "AES");
		LogUtils.logDebug("wave", "getBlockSize:" + cl.getBlockSize());
		cl.init(Cipher.DECRYPT_MODE, sk, new IvParameterSpec(aesIv.getBytes(Charset.forName("UTF-8"))));
		byte[] de = cl.doFinal(result);

		return new String(de, "UTF-8").trim();
	}

	private HttpContext buildAuthContext(String url) {
		URL connectUrl = null;
		try {
			connectUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		// getPort returns -1 when the URL has no explicit port, and AuthScope treats -1 as any
		// port.
		AuthScope authScope = new AuthScope(connectUrl.getHost(),
				connectUrl.getPort(), NetworkRequester.authRealm);
		UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(
				NetworkRequester.appName, NetworkRequester.appKey);
		CredentialsProvider credsProvider = new BasicCredentialsProvider();
		credsProvider.setCredentials(authScope, credentials);
		HttpContext httpContext = new BasicHttpContext();
		httpContext.setAttribute(ClientContext.CREDS_PROVIDER, credsProvider);
		return httpContext;
	}

	public byte[] gunzip(byte[] data) throws IOException {
		GZIPInputStream gzipInputStream = new GZIPInputStream(
				new ByteArrayInputStream(data));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		// Reads 1024-byte chunks until read returns -1, collecting the whole output in memory.
		int i = buf.length;
		while (true) {
			int len = gzipInputStream.read(buf, 0, i);
			if (len == -1) {
				break;
			}
			out.write(buf, 0, len);
		}
		out.close();
		gzipInputStream.close();
		return out.toByteArray();
	}

	private byte[] readPublicKey(Context context) {
		try {
			InputStream is = context.getResources().getAssets()
					.open("publicKey");
			// Reads the asset in one call sized by available() and passes it through
			// KeyDecoder.decode; on IOException it returns an empty array, not null.
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			is.close();
			buffer = KeyDecoder.decode(buffer);
			return buffer;
		} catch (IOException e) {
			return new byte[0];
		}
	}
	
}
