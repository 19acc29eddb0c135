/*
 * Stands in for libwavegen, the native half of com.example.hellojni.GetWave, which turns bytes into
 * a sound for the audio jack. Its modulation is unknown; this one gives the length the callers
 * expect: 8-bit PCM at 44100 Hz, one byte a sample (as FSKPlayer plays it), one 20 ms symbol for
 * each byte, after two header symbols holding ws_len and cs_len, so WavGen(buffer, len, ...) lasts
 * getPlayTime(len, 2) ms (WaveLength). A symbol is a square wave, half a symbol for each nibble,
 * whose half-period is 2 + the nibble in samples.
 */
#include <jni.h>
#if __has_include("com_example_hellojni_GetWave.h")
#include "com_example_hellojni_GetWave.h"
#endif

#define SAMPLE_RATE 44100
#define SYMBOL_MS 20
#define SYMBOL_SAMPLES (SAMPLE_RATE * SYMBOL_MS / 1000)

static void put_symbol(jbyte *out, int value)
{
	int i, nibble;

	for (i = 0; i < SYMBOL_SAMPLES; i++) {
		nibble = i < SYMBOL_SAMPLES / 2 ? (value >> 4) & 0x0f : value & 0x0f;
		out[i] = (jbyte) ((i / (2 + nibble)) % 2 ? 0x40 : 0xc0);
	}
}

JNIEXPORT jbyteArray JNICALL Java_com_example_hellojni_GetWave_WavGen(JNIEnv *env, jclass cls,
		jbyteArray buffer, jshort len, jshort ws_len, jshort cs_len)
{
	jsize n = buffer == NULL ? 0 : (*env)->GetArrayLength(env, buffer);
	jsize i;
	jbyte *data, *wave;
	jbyteArray out;

	if (len < n)
		n = len < 0 ? 0 : len;
	out = (*env)->NewByteArray(env, (n + 2) * SYMBOL_SAMPLES);
	if (out == NULL)
		return NULL;
	wave = (*env)->GetByteArrayElements(env, out, NULL);
	put_symbol(wave, ws_len);
	put_symbol(wave + SYMBOL_SAMPLES, cs_len);
	if (n > 0) {
		data = (*env)->GetByteArrayElements(env, buffer, NULL);
		for (i = 0; i < n; i++)
			put_symbol(wave + (i + 2) * SYMBOL_SAMPLES, data[i]);
		(*env)->ReleaseByteArrayElements(env, buffer, data, JNI_ABORT);
	}
	(*env)->ReleaseByteArrayElements(env, out, wave, 0);
	return out;
}

JNIEXPORT jshort JNICALL Java_com_example_hellojni_GetWave_getPlayTime(JNIEnv *env, jclass cls,
		jshort txt_len, jshort super_len)
{
	return (jshort) ((txt_len + super_len) * SYMBOL_MS);
}
