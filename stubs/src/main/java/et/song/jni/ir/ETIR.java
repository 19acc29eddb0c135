package et.song.jni.ir;

import java.util.Arrays;

/**
 * Stand-in for the et.song dongle library's ETIR, whose StudyCode turns what a dongle captured while
 * learning into a code. It hands the captured bytes on unchanged (the first len of them), the byte
 * form that BluetoothControlHandler joins into the learned code.
 */
public class ETIR {

	public static byte[] StudyCode(byte[] code, int len) {
		return Arrays.copyOf(code, len);
	}
}
