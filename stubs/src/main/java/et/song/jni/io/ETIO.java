package et.song.jni.io;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import et.song.tg.face.ITg;

/**
 * Stand-in for the et.song dongle library's ETIO, the built-in IR transmitter that the ANDA driver
 * opens. There is no device: what is written is kept until a run takes it (takeWritten()), and read()
 * hands back, without waiting, the bytes a run feeds it (feed()).
 */
public class ETIO implements ITg {
	private static final ByteArrayOutputStream sent = new ByteArrayOutputStream();
	private static byte[] pending = new byte[0];

	public static synchronized byte[] takeWritten() {
		byte[] data = sent.toByteArray();
		sent.reset();
		return data;
	}

	public static synchronized void feed(byte[] data) {
		byte[] joined = Arrays.copyOf(pending, pending.length + data.length);
		System.arraycopy(data, 0, joined, pending.length, data.length);
		pending = joined;
	}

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
		synchronized (ETIO.class) {
			int n = Math.min(Math.min(maxcnt, buffer.length), pending.length);
			System.arraycopy(pending, 0, buffer, 0, n);
			pending = Arrays.copyOfRange(pending, n, pending.length);
			return n;
		}
	}

	@Override
	public int write(byte[] buffer, int cnt) throws Exception {
		synchronized (ETIO.class) {
			sent.write(buffer, 0, cnt);
			return cnt;
		}
	}
}
