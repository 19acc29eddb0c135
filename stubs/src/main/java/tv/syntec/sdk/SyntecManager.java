// Stand-in for the Syntec TV-audio recognition SDK: a recognition that was fed audio recognises
// the channel a run names in the system property syntec.channel (result: [{"name": channel}]);
// with no audio or no such property it fails. Results reach the listener on the main thread.
package tv.syntec.sdk;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.syntec.sdk.utils.SyntecMusicTrack;

public class SyntecManager {
	private static final int ERROR_NO_RESULT = 1;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final SyntecListener listener;
	private boolean recognizing;
	private long bytesFed;

	public SyntecManager(SyntecConfig config) {
		this.listener = config.listener;
	}

	public boolean startRecognize() {
		recognizing = true;
		bytesFed = 0;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onRecordStart();
			}
		});
		return true;
	}

	public void doRecognize(byte[] pcm) {
		if (recognizing && pcm != null) {
			bytesFed += pcm.length;
		}
	}

	/** Ends the recognition and reports its result; does nothing when none is running. */
	public void stopRecognize() {
		if (!recognizing) {
			return;
		}
		recognizing = false;
		final String channel = System.getProperty("syntec.channel");
		final boolean heard = bytesFed > 0 && channel != null;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (heard) {
					try {
						listener.onRecognizeSuccess(new SyntecMusicTrack[0],
								new JSONArray().put(new JSONObject().put("name", channel)).toString());
					} catch (JSONException e) {
						listener.onRecognizeFail(ERROR_NO_RESULT, e.getMessage());
					}
				} else {
					listener.onRecognizeFail(ERROR_NO_RESULT, "no result");
				}
				listener.onRecognizeEnd();
			}
		});
	}

	public void cancel() {
		recognizing = false;
	}
}
