package com.alraren.control.ctrl.driver.fsk;

import android.media.AudioFormat;

import java.io.IOException;

/**
 * How FSKEncoder turns an IR command into sound for the audio-jack dongle. The command arrives as
 * durations in samples at sampleRate, alternating silence and burst. A burst is a tone of toneKHz
 * kHz on the left channel with its inverse on the right, so the dongle's LEDs across the two
 * channels flash at twice the tone (40 kHz for 20, near the 38 kHz IR carrier). With correction
 * on, each burst is played correction samples shorter and the silence after it that much longer,
 * for the dongle stretches every burst it sees.
 */
public class FSKConfig {
	public final int sampleRate;
	public final int pcmFormat;
	public final int correction;
	public final int toneFrequency;

	/**
	 * @throws IOException when the output can't be played: a PCM format other than 8 or 16 bit, a
	 *             channel configuration other than mono (one signal), or a tone at or above half
	 *             the sample rate.
	 */
	public FSKConfig(int sampleRate, int pcmFormat, int channels, int correction, int toneKHz)
			throws IOException {
		if (pcmFormat != AudioFormat.ENCODING_PCM_8BIT && pcmFormat != AudioFormat.ENCODING_PCM_16BIT) {
			throw new IOException("unsupported PCM format " + pcmFormat);
		}
		if (channels != AudioFormat.CHANNEL_CONFIGURATION_MONO && channels != AudioFormat.CHANNEL_OUT_MONO) {
			throw new IOException("unsupported channel configuration " + channels);
		}
		if (toneKHz <= 0 || toneKHz * 1000 * 2 >= sampleRate) {
			throw new IOException("tone of " + toneKHz + " kHz can't be played at " + sampleRate + " Hz");
		}
		this.sampleRate = sampleRate;
		this.pcmFormat = pcmFormat;
		this.correction = correction;
		this.toneFrequency = toneKHz * 1000;
	}
}
