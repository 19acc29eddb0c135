package et.song.network.face;

/**
 * A connection to a Wi-Fi transmitter (ETTCPClient, ETUDPClient), wrapped by ETWifiClient.
 */
public interface INetClient {
	boolean isClosed() throws Exception;

	int open() throws Exception;

	int close() throws Exception;

	int ioctl(int func) throws Exception;

	int read(byte[] buffer, int maxcnt) throws Exception;

	int write(byte[] buffer, int cnt) throws Exception;

	int Write(byte[] data, int off, int cnt) throws Exception;

	int Read(byte[] data, int offset, int cnt) throws Exception;
}
