/*
 * Adapts an INetClient, such as the TCP or UDP client, to the ITg channel interface by forwarding
 * every call unchanged. Results and exceptions from open, read, write and close come straight from
 * the wrapped client. The capitalized Write and Read add offset-based and whole-array forms.
 */
package et.song.jni.wifi;

import et.song.network.face.INetClient;
import et.song.tg.face.ITg;

public final class ETWifiClient implements ITg{

	private INetClient       mClient = null;

	public ETWifiClient(INetClient client){
		mClient = client;
	}

	@Override
	public int close() throws Exception {
		return mClient.close();
	}

	@Override
	public int ioctl(int func) throws Exception {
		return mClient.ioctl(func);
	}

	@Override
	public int open() throws Exception {
		return mClient.open();
	}

	@Override
	public int read(byte[] buffer, int maxcnt) throws Exception {
		return mClient.read(buffer,maxcnt);
	}

	@Override
	public int write(byte[] buffer, int cnt) throws Exception {
		return mClient.write(buffer,cnt);
	}
	
    public boolean isClosed() throws Exception{
    	return mClient.isClosed();
    }
    
    /**
     * Sends the whole array, the same as write(data, data.length).
     */
    public int Write(byte[] data) throws Exception {
    	return mClient.write(data,data.length);
    }
    
    public int Write(byte[] data, int off, int cnt) throws Exception {
    	return mClient.Write(data,off,cnt);
    }
    
    public int Read(byte[] data, int offset, int cnt) throws Exception {
    	return mClient.Read(data,offset,cnt);
    }
    


}
