/*
 * Stands in for libet_jni_usb, the native half of et.song.jni.usb.ETUSB, which hands init_232 the
 * setup of the USB IR dongle's serial chip: eight vendor control transfers, four values each
 * (request type, request, value, index), asked for one value at a time by USBCheck(index, time).
 * There is no such chip here: the transfers are plain vendor requests numbered 0 to 7, writes
 * (0x40) except the fifth and seventh, which read two bytes (0xC0) as the Java caller expects.
 * The time argument is not used.
 */
#include <jni.h>
#if __has_include("et_song_jni_usb_ETUSB.h")
#include "et_song_jni_usb_ETUSB.h"
#endif

JNIEXPORT jint JNICALL Java_et_song_jni_usb_ETUSB_USBCheck(JNIEnv *env, jclass cls, jint index, jlong param)
{
	int transfer = index / 4;

	switch (index % 4) {
	case 0:
		return (transfer == 4 || transfer == 6) ? 0xC0 : 0x40;
	case 1:
		return 0x01;
	case 2:
		return transfer;
	default:
		return 0;
	}
}
