/*
 * Implements INetClient over UDP to a host and port stored by the constructor. open() creates the
 * socket; write and Write send one datagram per call, resolving the host name each time. read and
 * Read each block for one incoming datagram from any sender. Until open() is called, isClosed()
 * returns true.
 */
package et.song.network;

import et.song.network.face.INetClient;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class ETUDPClient implements INetClient {
    private DatagramSocket m_socket = null;
    private String         m_host   = null;
    private int            m_port   = 0;

	public ETUDPClient(String addr,int port) {
	    this.m_host = addr;
	    this.m_port = port;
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
		// Binds to any free local port; no remote address is fixed, so each send names the target.
		// Any earlier socket is closed first.
		if (m_socket != null) m_socket.close();
		m_socket = new DatagramSocket();
		return 0;
	}

	@Override
	public int read(byte[] buffer, int maxcnt) throws Exception {
		// Blocks until a datagram arrives. A datagram longer than maxcnt is cut to fit, and the
		// result is the number of bytes actually stored.
		DatagramPacket packet = new DatagramPacket(buffer,maxcnt);
		m_socket.receive(packet);
		return packet.getLength();
	}

	@Override
	public int write(byte[] buffer, int cnt) throws Exception {
		return Write(buffer,0,cnt);
	}
    
	@Override
    public int Write(byte[] data,int off, int cnt) throws Exception {
		DatagramPacket packet = new DatagramPacket(data,off,cnt,InetAddress.getByName(m_host),m_port);
		m_socket.send(packet);
		// Returns 0 rather than the byte count, as the TCP client does.
		return 0;
    }
    
	@Override
    public int Read(byte[] data, int offset ,int cnt) throws Exception {
	    DatagramPacket packet = new DatagramPacket(data,offset,cnt);
		m_socket.receive(packet);
		return packet.getLength();
    }
}
