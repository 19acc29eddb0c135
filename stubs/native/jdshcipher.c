/*
 * Stands in for libjdshcipher, the native half of com.alraren.devices.Ciphertext, which can't be had.
 * It decodes nothing: decode and encode hand their input on unchanged, so a command reaches the
 * drivers in the plain comma-separated form they parse ("1,38000,343,171,...").
 */
#include <jni.h>
#if __has_include("com_alraren_devices_Ciphertext.h")
#include "com_alraren_devices_Ciphertext.h"
#endif

JNIEXPORT jint JNICALL Java_com_alraren_devices_Ciphertext_init(JNIEnv *env, jclass cls, jobject ctx)
{
	return 0;
}

JNIEXPORT jstring JNICALL Java_com_alraren_devices_Ciphertext_decode(JNIEnv *env, jclass cls, jstring in)
{
	return in;
}

JNIEXPORT jstring JNICALL Java_com_alraren_devices_Ciphertext_encode(JNIEnv *env, jclass cls, jstring in)
{
	return in;
}
