/*
 * Stands in for libjdshcrypt, the native half of com.alraren.devices.NativeCrypt, which can't be had.
 * It decodes nothing: decode, simpleEncode and simpleDecode hand their input on unchanged. A stored
 * code is kept in the plain form the drivers parse, a comma list "NN,carrier,pulse,...": the callers
 * (Devices.decodeCode, RemoteControlUtil.decode) put "0" and the algorithm type over its first two
 * characters, so the first value is written with two digits. encode(int[]) writes that form.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#if __has_include("com_alraren_devices_NativeCrypt.h")
#include "com_alraren_devices_NativeCrypt.h"
#endif

JNIEXPORT jint JNICALL Java_com_alraren_devices_NativeCrypt_init(JNIEnv *env, jclass cls, jobject ctx)
{
	return 0;
}

JNIEXPORT jstring JNICALL Java_com_alraren_devices_NativeCrypt_encode(JNIEnv *env, jclass cls, jintArray in)
{
	jsize n, i;
	jint *values;
	char *text;
	size_t len = 0;
	jstring out;

	if (in == NULL)
		return NULL;
	n = (*env)->GetArrayLength(env, in);
	text = malloc((size_t) n * 12 + 1);
	if (text == NULL)
		return NULL;
	text[0] = '\0';
	values = (*env)->GetIntArrayElements(env, in, NULL);
	for (i = 0; i < n; i++)
		len += sprintf(text + len, i == 0 ? "%02d" : ",%d", (int) values[i]);
	(*env)->ReleaseIntArrayElements(env, in, values, JNI_ABORT);
	out = (*env)->NewStringUTF(env, text);
	free(text);
	return out;
}

JNIEXPORT jstring JNICALL Java_com_alraren_devices_NativeCrypt_decode(JNIEnv *env, jclass cls, jstring in)
{
	return in;
}

JNIEXPORT jstring JNICALL Java_com_alraren_devices_NativeCrypt_simpleEncode(JNIEnv *env, jclass cls, jstring in)
{
	return in;
}

JNIEXPORT jstring JNICALL Java_com_alraren_devices_NativeCrypt_simpleDecode(JNIEnv *env, jclass cls, jstring in)
{
	return in;
}
