// Stand-in for the Syntec TV-audio recognition SDK: the outcome of a recognition.
package tv.syntec.sdk;

import tv.syntec.sdk.utils.SyntecMusicTrack;

public interface SyntecListener {
	void onRecordStart();

	void onRecognizeSuccess(SyntecMusicTrack[] tracks, String result);

	void onRecognizeFail(int errorCode, String message);

	void onRecognizeEnd();
}
