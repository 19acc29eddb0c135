package et.song.tg.face;

/**
 * An IR transmitter reached as a device: ETUSB, ETWifiClient and the dongle's ETIO. The shared one
 * is AppConfig2.service.
 */
public interface ITg {
	int open() throws Exception;

	int close() throws Exception;

	int ioctl(int func) throws Exception;

	int read(byte[] buffer, int maxcnt) throws Exception;

	int write(byte[] buffer, int cnt) throws Exception;
}
