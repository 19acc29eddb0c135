package com.alraren.control.ctrl.driver.fsk;

import android.media.AudioFormat;

import com.alraren.control.sys.util.LogUtils;

import java.util.LinkedList;

/**
 * Encodes IR commands into PCM on its own thread, one appended piece at a time, in order, and hands
 * each piece's PCM to the callback. A piece is a list of durations in samples: even positions are
 * silence, odd ones bursts of the tone (see FSKConfig). The PCM is interleaved stereo, left then
 * right: 8-bit unsigned around 128, or 16-bit signed.
 */
public class FSKEncoder {
	private static final String TAG = FSKEncoder.class.getSimpleName();

	public interface FSKEncoderCallback {
		/**
		 * @param data the piece as 8-bit PCM, null when the format is 16 bit
		 * @param data2 the piece as 16-bit PCM, null when the format is 8 bit
		 */
		void encoded(byte[] data, short[] data2);
	}

	private FSKConfig mConfig;
	private FSKEncoderCallback mCallback;
	private final LinkedList<int[]> mPending = new LinkedList<int[]>();
	private boolean mCorrect = false;
	private EncodeThread mThread;
	private final Object mDeliverLock = new Object();

	public FSKEncoder(FSKConfig config, FSKEncoderCallback callback) {
		mConfig = config;
		mCallback = callback;
	}

	/**
	 * Applies to the pieces appended after this call.
	 */
	public void setCorrect(boolean correct) {
		mCorrect = correct;
	}

	/**
	 * Queues a piece; the durations are copied, with the correction applied when it is on.
	 */
	public void appendData(int[] data) {
		int[] piece = data.clone();
		if (mCorrect) {
			for (int i = 1; i < piece.length; i += 2) {
				piece[i] -= mConfig.correction;
				if (i + 1 < piece.length) {
					piece[i + 1] += mConfig.correction;
				}
			}
		}
		synchronized (mPending) {
			mPending.add(piece);
			if (mThread == null) {
				mThread = new EncodeThread();
				mThread.start();
			}
			mPending.notifyAll();
		}
	}

	/**
	 * Drops the pieces not encoded yet.
	 */
	public void clearData() {
		synchronized (mPending) {
			mPending.clear();
		}
	}

	/**
	 * Drops the pending pieces and ends the thread; a later appendData starts a new one.
	 */
	public void stop() {
		synchronized (mPending) {
			mPending.clear();
			if (mThread != null) {
				mThread.interrupt();
				mThread = null;
			}
		}
	}

	class EncodeThread extends Thread {
		@Override
		public void run() {
			while (true) {
				int[] piece;
				synchronized (mPending) {
					while (mPending.isEmpty() && mThread == this) {
						try {
							mPending.wait();
						} catch (InterruptedException e) {
							LogUtils.logInfo(TAG, "encoder stopped");
						}
					}
					if (mThread != this) {
						return;
					}
					piece = mPending.removeFirst();
				}
				byte[] data = null;
				short[] data2 = null;
				if (mConfig.pcmFormat == AudioFormat.ENCODING_PCM_16BIT) {
					data2 = encode16(piece);
				} else {
					data = encode8(piece);
				}
				synchronized (mDeliverLock) {
					synchronized (mPending) {
						if (mThread != this) {
							return;
						}
					}
					mCallback.encoded(data, data2);
				}
			}
		}
	}

	/**
	 * The tone's value (-1..1) at every sample of the piece; 0 in the silences. Each burst starts
	 * at phase 0.
	 */
	private double[] render(int[] piece) {
		int total = 0;
		for (int i = 0; i < piece.length; i++) {
			total += Math.max(piece[i], 0);
		}
		double[] wave = new double[total];
		double step = 2 * Math.PI * mConfig.toneFrequency / mConfig.sampleRate;
		int pos = 0;
		for (int i = 0; i < piece.length; i++) {
			int length = Math.max(piece[i], 0);
			if (i % 2 == 1) {
				for (int k = 0; k < length; k++) {
					wave[pos + k] = Math.sin(step * k);
				}
			}
			pos += length;
		}
		return wave;
	}

	private byte[] encode8(int[] piece) {
		double[] wave = render(piece);
		byte[] pcm = new byte[wave.length * 2];
		for (int i = 0; i < wave.length; i++) {
			int v = (int) Math.round(wave[i] * 127);
			pcm[2 * i] = (byte) (128 + v);
			pcm[2 * i + 1] = (byte) (128 - v);
		}
		return pcm;
	}

	private short[] encode16(int[] piece) {
		double[] wave = render(piece);
		short[] pcm = new short[wave.length * 2];
		for (int i = 0; i < wave.length; i++) {
			short v = (short) Math.round(wave[i] * Short.MAX_VALUE);
			pcm[2 * i] = v;
			pcm[2 * i + 1] = (short) -v;
		}
		return pcm;
	}
}
