/*
 * Stands in for libjdshcrypt, the native half of com.alraren.devices.NativeCrypt, which can't be had.
 * Only decode is called, and it decodes nothing: it hands its input on unchanged. A stored code is
 * kept in the plain form the drivers parse, a comma list "NN,carrier,pulse,...": the callers
 * (Devices.decodeCode, RemoteControlUtil.decode) put "0" and the algorithm type over its first two
 * characters, so the first value is written with two digits.
 */
#include <jni.h>
#if __has_include("com_alraren_devices_NativeCrypt.h")
#include "com_alraren_devices_NativeCrypt.h"
#endif

JNIEXPORT jstring JNICALL Java_com_alraren_devices_NativeCrypt_decode(JNIEnv *env, jclass cls, jstring in)
{
	return in;
}
