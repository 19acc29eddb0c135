package et.song.jni.io;

import et.song.tg.face.ITg;

/**
 * Stand-in for the et.song dongle library's ETIO, the built-in IR transmitter that the ANDA driver
 * opens. There is no device: what is written goes nowhere, and read() finds nothing, without waiting.
 */
public class ETIO implements ITg {
	@Override
	public int open() throws Exception {
		return 0;
	}

	@Override
	public int close() throws Exception {
		return 0;
	}

	@Override
	public int ioctl(int func) throws Exception {
		return 0;
	}

	@Override
	public int read(byte[] buffer, int maxcnt) throws Exception {
		return 0;
	}

	@Override
	public int write(byte[] buffer, int cnt) throws Exception {
		return cnt;
	}
}
