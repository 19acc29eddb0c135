/*
 * Stand-in for a smart TV or TV box on the home Wi-Fi (a device), on the loopback address. It answers
 * UPnP discovery: an SSDP M-SEARCH that reaches it on port 1900 of SSDP_ADDRESS (the SSDP address a run
 * gives the UPnP stack in place of the multicast group, so that no search leaves the machine) gets a
 * reply whose LOCATION is its device description, served over HTTP. It takes keys in its brand's
 * protocol: ALI (TCP 13510: a handshake that hands out the session head, then head + key frames), MI
 * (HTTP GET :6095/controller?action=keyevent&keycode=...), LETV (UDP 9900, {"CONTROL_ACTION":"..."}),
 * and programmes pushed to it (TCP 12345, one JSON line a connection). What arrived is kept in keys and
 * pushes.
 */
package stubs.devices;

import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class SmartTvPeer implements Closeable {
	/** Friendly name and manufacturer: the app tells the protocol from the words in them. */
	public enum Brand {
		ALI("YunOS TV box", "Alibaba"), MI("Xiaomi box 3", "Xiaomi"), LETV("Letv S40 Air", "Letv");

		final String friendlyName;
		final String manufacturer;

		Brand(String friendlyName, String manufacturer) {
			this.friendlyName = friendlyName;
			this.manufacturer = manufacturer;
		}
	}

	private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
	/** Where searches reach the peer: the IPv6 loopback address, the SSDP address a run gives the ControlPoint. */
	public static final String SSDP_ADDRESS = "::1";
	private static final int ALI_HELLO = 10000, ALI_HELLO_REPLY = 10001, ALI_LOGIN = 10200,
			ALI_LOGIN_REPLY = 10201, ALI_KEY = 10500;

	/** Each key as its protocol names it: the Android key code (ALI), the keycode (MI), the action (LETV). */
	public final List<String> keys = Collections.synchronizedList(new ArrayList<String>());
	/** Each pushed line. */
	public final List<String> pushes = Collections.synchronizedList(new ArrayList<String>());
	/** True once an ALI client has finished the handshake. */
	public volatile boolean connected;
	/** How often the device description was fetched. */
	public volatile int descriptionFetches;

	private final Brand brand;
	private final String udn = "uuid:" + UUID.randomUUID();
	private final byte[] head = { 0x00, 0x01, (byte) 0xfd, 0x07, 0x12, 0x34, 0x56, 0x78 };
	private final List<Closeable> open = new CopyOnWriteArrayList<Closeable>();
	private volatile HttpServer description;

	private SmartTvPeer(Brand brand) {
		this.brand = brand;
	}

	public static SmartTvPeer start(Brand brand) throws IOException {
		SmartTvPeer peer = new SmartTvPeer(brand);
		try {
			peer.serveDescription();
			peer.answerSearches();
			peer.takeKeys();
			peer.takePushes();
		} catch (IOException e) {
			peer.close();
			throw e;
		}
		return peer;
	}

	private void serveDescription() throws IOException {
		description = HttpServer.create(new InetSocketAddress(LOOPBACK, 0), 0);
		description.createContext("/description.xml", exchange -> {
			descriptionFetches++;
			reply(exchange, "<?xml version=\"1.0\"?>\n<root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
					+ "<specVersion><major>1</major><minor>0</minor></specVersion><device>"
					+ "<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType>"
					+ "<friendlyName>" + brand.friendlyName + "</friendlyName>"
					+ "<manufacturer>" + brand.manufacturer + "</manufacturer>"
					+ "<modelName>" + brand.name() + "</modelName><UDN>" + udn + "</UDN></device></root>");
		});
		description.start();
	}

	private void answerSearches() throws IOException {
		final DatagramSocket ssdp = new DatagramSocket(null);
		ssdp.setReuseAddress(true);
		ssdp.bind(new InetSocketAddress(SSDP_ADDRESS, 1900));
		open.add(ssdp);
		loop(() -> {
			DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
			ssdp.receive(packet);
			String request = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
			if (request.startsWith("M-SEARCH")) {
				byte[] response = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\n"
						+ "LOCATION: http://" + LOOPBACK.getHostAddress() + ":" + description.getAddress().getPort()
						+ "/description.xml\r\nSERVER: Linux UPnP/1.0 stand-in/1.0\r\nST: upnp:rootdevice\r\n"
						+ "USN: " + udn + "::upnp:rootdevice\r\n\r\n").getBytes(StandardCharsets.UTF_8);
				ssdp.send(new DatagramPacket(response, response.length, packet.getSocketAddress()));
			}
		});
	}

	private void takeKeys() throws IOException {
		switch (brand) {
		case ALI:
			final ServerSocket ali = new ServerSocket(13510, 5, LOOPBACK);
			open.add(ali);
			loop(() -> {
				final Socket client = ali.accept();
				open.add(client);
				once(() -> aliSession(new DataInputStream(client.getInputStream()), client.getOutputStream()));
			});
			break;
		case MI:
			HttpServer mi = HttpServer.create(new InetSocketAddress(LOOPBACK, 6095), 0);
			mi.createContext("/controller", exchange -> {
				String query = exchange.getRequestURI().getQuery();
				if (query != null && query.contains("action=keyevent")) {
					keys.add(query.replaceAll(".*keycode=([^&]*).*", "$1"));
				}
				reply(exchange, "ok");
			});
			mi.start();
			open.add(() -> mi.stop(0));
			break;
		case LETV:
			final DatagramSocket letv = new DatagramSocket(new InetSocketAddress(LOOPBACK, 9900));
			open.add(letv);
			loop(() -> {
				DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
				letv.receive(packet);
				String json = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
				keys.add(JsonParser.parseString(json).getAsJsonObject().get("CONTROL_ACTION").getAsString());
			});
			break;
		}
	}

	/**
	 * A frame is the 8-byte session head, its type and its whole length (4 bytes each, big-endian), then
	 * the body. The hello comes with the client's own head and gets the session head back; every later
	 * frame must carry that head.
	 */
	private void aliSession(DataInputStream in, OutputStream out) throws IOException {
		while (true) {
			byte[] frameHead = new byte[8];
			in.readFully(frameHead);
			int type = in.readInt();
			byte[] body = new byte[in.readInt() - 16];
			in.readFully(body);
			if (type == ALI_HELLO) {
				out.write(aliFrame(ALI_HELLO_REPLY, "{\"status\":0}".getBytes(StandardCharsets.UTF_8)));
			} else if (!Arrays.equals(frameHead, head)) {
				return;
			} else if (type == ALI_LOGIN) {
				out.write(aliFrame(ALI_LOGIN_REPLY, new byte[4]));
				connected = true;
			} else if (type == ALI_KEY) {
				keys.add(String.valueOf(ByteBuffer.wrap(body).getInt()));
			}
		}
	}

	private byte[] aliFrame(int type, byte[] body) {
		return ByteBuffer.allocate(16 + body.length).put(head).putInt(type).putInt(16 + body.length).put(body).array();
	}

	private void takePushes() throws IOException {
		final ServerSocket push = new ServerSocket(12345, 5, LOOPBACK);
		open.add(push);
		loop(() -> {
			try (Socket client = push.accept()) {
				pushes.add(new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8))
						.readLine());
			}
		});
	}

	private interface Step {
		void run() throws IOException;
	}

	/** Runs the step over and over on a daemon thread until the peer is closed. */
	private void loop(final Step step) {
		once(() -> {
			while (description != null) {
				try {
					step.run();
				} catch (IOException | RuntimeException e) {
					// a closed socket ends the loop; a broken message waits for the next one
				}
			}
		});
	}

	private void once(final Step step) {
		Thread thread = new Thread(() -> {
			try {
				step.run();
			} catch (IOException e) {
				// the client went away
			}
		}, "smart-tv-" + brand);
		thread.setDaemon(true);
		thread.start();
	}

	private static void reply(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	@Override
	public void close() {
		if (description != null) {
			description.stop(0);
			description = null;
		}
		for (Closeable closeable : open) {
			try {
				closeable.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}
}
