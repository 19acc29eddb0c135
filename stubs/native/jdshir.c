/*
 * Stands in for libjdshir, the native half of com.alraren.devices.wavir, which plays an IR command
 * ("1,38000,343,171,...") out of the audio jack to a dongle. There is no dongle here: transmitIR keeps
 * the last command in the system property "jdshir.lastCommand", where a run reads it, and reports
 * success (1).
 */
#include <jni.h>
#if __has_include("com_alraren_devices_wavir.h")
#include "com_alraren_devices_wavir.h"
#endif

JNIEXPORT jint JNICALL Java_com_alraren_devices_wavir_transmitIR(JNIEnv *env, jobject self, jstring command)
{
	jclass sys;
	jmethodID setProperty;

	if (command == NULL)
		return 0;
	sys = (*env)->FindClass(env, "java/lang/System");
	setProperty = (*env)->GetStaticMethodID(env, sys, "setProperty",
			"(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
	(*env)->CallStaticObjectMethod(env, sys, setProperty,
			(*env)->NewStringUTF(env, "jdshir.lastCommand"), command);
	return 1;
}
