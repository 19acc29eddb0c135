/*
 * Turns an array of ints into FSK audio and plays it through an AudioTrack. The encoder returns
 * each encoded chunk through a callback. For 8-bit PCM the callback builds a new static track for
 * the chunk, plays it, and blocks for the chunk's playing time before releasing the track.
 * transmit first decides the encoder's correction flag from the smallest value. It then sends
 * inputs longer than 2000 values to the encoder in slices, pausing between them. stop halts the
 * encoder and the current track.
 */
package com.alraren.control.ctrl.driver.fsk;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.IOException;
import java.nio.IntBuffer;

import tv.syntec.sdk.utils.Logger;

public class FSKPlayer {
	private String TAG = FSKPlayer.class.getSimpleName();
	protected FSKConfig mConfig;
	protected AudioTrack mAudioTrack;
	protected FSKEncoder mEncoder;

	public int pwMinBufferSize = 0;

	public FSKPlayer() {
		try {
			// The minimum buffer for 44100 Hz stereo 8-bit output is used only to size the first
			// track, which is built here. Later tracks take their size from each encoded chunk.
			pwMinBufferSize = AudioTrack.getMinBufferSize(44100,
					AudioFormat.CHANNEL_OUT_STEREO,
					AudioFormat.ENCODING_PCM_8BIT);
			// The encoder and the callback both read the sample rate and PCM format from this
			// config.
			mConfig = new FSKConfig(44100, AudioFormat.ENCODING_PCM_8BIT,
					AudioFormat.CHANNEL_CONFIGURATION_MONO, 6, 20);
			mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
					mConfig.sampleRate,
					AudioFormat.CHANNEL_OUT_STEREO,
					AudioFormat.ENCODING_PCM_8BIT, pwMinBufferSize,
					AudioTrack.MODE_STATIC);
		} catch (IOException e) {
			Logger.e(TAG, "error:" + e.getMessage());
		}
		mEncoder = new FSKEncoder(mConfig, new FSKEncoder.FSKEncoderCallback() {

			@Override
			public void encoded(byte[] data, short[] data2) {
				if (mConfig.pcmFormat == AudioFormat.ENCODING_PCM_8BIT) {
					Logger.d(TAG, "pwMinBufferSize:" + pwMinBufferSize);
					// A new static track sized to the encoded data is built for each chunk
					if (mAudioTrack != null) {
						mAudioTrack.release();
					}
					mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
							mConfig.sampleRate,
							AudioFormat.CHANNEL_OUT_STEREO,
							mConfig.pcmFormat, data.length,
							AudioTrack.MODE_STATIC);
					mAudioTrack.write(data, 0, data.length);
					mAudioTrack.play();
					try {
						// Wait for playback to finish (plus a margin) before releasing
						Thread.sleep((int) ((data.length * (1000 / (float) mConfig.sampleRate) + 300)));
						mAudioTrack.release();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else if (mConfig.pcmFormat == AudioFormat.ENCODING_PCM_16BIT) {
					// With 16-bit PCM, no track is created or started here, so the samples go to
					// whatever track mAudioTrack already holds.
					mAudioTrack.write(data2, 0, data2.length);
				}

			}
		});
	}

	/**
	 * 发射数据
	 * 
	 * @param data
	 */
	public void transmit(int[] data) {
		mEncoder.clearData();
		// low starts at 15, so the loop only lowers it. {20, 13, 14} gives 13, which turns
		// correction on. {5} gives 5, which turns it off. An empty array leaves 15, which turns it
		// on.
		int low = 15;
		for (int i = 0; i < data.length; i++) {
			if (low >= data[i]) {
				low = data[i];
			}
		}
		mEncoder.setCorrect(low >= 12);
		// Example: 4500 values go to the encoder as 2000, 2000 and 500. Each slice, the last one
		// included, is followed by a 100 ms pause.
		if (data.length > 2000) {
			int[] target = new int[2000];
			IntBuffer ib = IntBuffer.wrap(data);
			while (ib.remaining() > 0) {
				if (ib.remaining() < target.length) {
					// A smaller array is made only for the final short slice, so ib.get fills it
					// exactly and does not underflow.
					target = new int[ib.remaining()];
				}
				ib.get(target);
				mEncoder.appendData(target);
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} else {
			mEncoder.appendData(data);
		}
	}

	public void stop() {
		mEncoder.stop();
		// Stopping is only valid on an initialized track, but release is called either way.
		if (mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
			mAudioTrack.stop();
		}
		mAudioTrack.release();
	}

}
