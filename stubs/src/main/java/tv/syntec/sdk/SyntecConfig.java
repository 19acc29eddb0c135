// Stand-in for the Syntec TV-audio recognition SDK: the recogniser's settings.
package tv.syntec.sdk;

import android.content.Context;

public class SyntecConfig {
	public String appkey;
	public String appSecret;
	public SyntecListener listener;
	public Context context;
}
