/*
 * Implements INetClient over TCP to a fixed host and port, resolved when the object is
 * constructed. open() connects, and Read/Write go straight to the socket's streams; read/write are
 * the same calls with offset 0. open() must come before any I/O, and isClosed() reports true until
 * then.
 */
package et.song.network;

import et.song.network.face.INetClient;

import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class ETTCPClient implements INetClient {
	
	private InetSocketAddress m_address;
	private Socket            m_socket;
	public ETTCPClient(String addr,int port) {
		m_address = new InetSocketAddress(addr,port);
	}

	private InputStream getInputStream() throws Exception {
		return m_socket.getInputStream();
	}

	private OutputStream getOutputStream() throws Exception {
		return m_socket.getOutputStream();
	}

	@Override
	public boolean isClosed() throws Exception {
		return m_socket == null || m_socket.isClosed();
	}

	@Override
	public int close() throws Exception {
		m_socket.close();
		return 0;
	}

	@Override
	public int ioctl(int func) throws Exception {
		return 0;
	}

	@Override
	public int open() throws Exception {
		// Each call makes a new connected socket and closes any earlier one.
		if (m_socket != null) m_socket.close();
		m_socket = new Socket(m_address.getAddress(),m_address.getPort());
		return 0;
	}

	@Override
	public int read(byte[] buffer, int maxcnt) throws Exception {
		return Read(buffer,0,maxcnt);
	}

	@Override
	public int write(byte[] buffer, int cnt) throws Exception {
		return Write(buffer,0,cnt);
	}
    
	@Override
    public int Write(byte[] data,int off, int cnt) throws Exception {
		// A new buffer wraps the socket stream on each call and is flushed at once, so nothing is
		// held between calls. It returns 0 rather than the count written.
		BufferedOutputStream outputstream = new BufferedOutputStream(getOutputStream());
		outputstream.write(data,off,cnt);
		outputstream.flush();
		return 0;
    }
    
	@Override
    public int Read(byte[] data, int offset ,int cnt) throws Exception {
		// Blocks until some data arrives. It may return fewer than cnt bytes, and returns -1 at
		// end of stream.
		return getInputStream().read(data,offset,cnt);
    }
}
