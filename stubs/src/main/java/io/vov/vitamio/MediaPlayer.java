// Stand-in for the Vitamio media player: keeps the playing state and the data source (the last one
// in lastDataSource) and reports prepared on the main thread; it decodes and shows nothing, so it
// never fails and never calls an error listener.
package io.vov.vitamio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.IOException;

public class MediaPlayer {
	public interface OnPreparedListener {
		void onPrepared(MediaPlayer player);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer player, int what, int extra);
	}

	public static String lastDataSource;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnPreparedListener onPreparedListener;
	private String dataSource;
	private boolean prepared;
	private boolean playing;
	private boolean released;

	public MediaPlayer(Context context) {
	}

	public void setDisplay(SurfaceHolder holder) {
	}

	public void setDataSource(String path) throws IOException {
		if (path == null) {
			throw new IOException("no data source");
		}
		dataSource = path;
		lastDataSource = path;
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		onPreparedListener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
	}

	public void prepareAsync() {
		if (dataSource == null) {
			throw new IllegalStateException("no data source");
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (released) {
					return;
				}
				prepared = true;
				if (onPreparedListener != null) {
					onPreparedListener.onPrepared(MediaPlayer.this);
				}
			}
		});
	}

	public void start() {
		if (!prepared || released) {
			throw new IllegalStateException("not prepared");
		}
		playing = true;
	}

	public void pause() {
		playing = false;
	}

	public void stop() {
		playing = false;
		prepared = false;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void release() {
		released = true;
		playing = false;
	}
}
