package com.alraren.crypt;

import java.io.ByteArrayOutputStream;

/**
 * Builds the frames the Wi-Fi IR box plays (DriverWifi writes them as "cmd_key"). A frame is
 * 'Y' 'K' 0x11, the pause between codes (2 bytes, big-endian, in tens of carrier cycles), the
 * carrier in kHz (1 byte), then the code's durations in carrier cycles, 2 bytes big-endian each,
 * burst first. The box answers every frame with 'Y' 'K' 0x15.
 * <p>
 * A code is either a stored comma list "algorithm,carrier Hz,duration,..." or, when learned by the
 * box, its hex bytes: algorithm, carrier kHz, durations as above.
 * <p>
 * The batch pieces go into one frame after the pause (DriverWifi.sendCMD(List, int)): the first
 * byte of each is its carrier. Codes from encodeForBatch follow each other with a 0 duration
 * between them, where the box pauses. Codes from encodeForBatchWithSpeed carry their pause in
 * their last silence instead; their second byte, 0xFF, is kept for the first code only and tells
 * the box so.
 */
public class CommandCrypt {
	private static final int MAX_DURATION = 0x7FFF;
	private static final int MAX_PAUSE = 21000;
	private static final int STREAM = 0xFF;

	/**
	 * One code in a frame of its own, with no pause.
	 */
	public byte[] encode(String code) {
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		frame.write('Y');
		frame.write('K');
		frame.write(0x11);
		frame.write(0);
		frame.write(0);
		int[] durations = parse(code, frame);
		writeDurations(frame, durations);
		return frame.toByteArray();
	}

	/**
	 * Carrier, durations and, unless last, the 0 duration that ends the code.
	 */
	public byte[] encodeForBatch(String code, boolean isLast) {
		ByteArrayOutputStream piece = new ByteArrayOutputStream();
		int[] durations = parse(code, piece);
		writeDurations(piece, durations);
		if (!isLast) {
			writeDurations(piece, new int[] { 0 });
		}
		return piece.toByteArray();
	}

	/**
	 * Carrier, 0xFF and durations; unless last, the last duration grows by the pause of speed ms
	 * (at most 21000 cycles in all).
	 */
	public byte[] encodeForBatchWithSpeed(String code, boolean isLast, int speed) {
		ByteArrayOutputStream piece = new ByteArrayOutputStream();
		int[] durations = parse(code, piece);
		piece.write(STREAM);
		if (!isLast && durations.length > 0) {
			int carrierKHz = piece.toByteArray()[0] & 0xFF;
			int last = durations[durations.length - 1] + speed * carrierKHz;
			durations[durations.length - 1] = Math.min(last, MAX_PAUSE);
		}
		writeDurations(piece, durations);
		return piece.toByteArray();
	}

	/**
	 * Writes the code's carrier in kHz to out and returns its durations.
	 */
	private int[] parse(String code, ByteArrayOutputStream out) {
		if (code.contains(",")) {
			String[] values = code.split(",");
			int carrier = values.length > 1 ? parseInt(values[1]) : 0;
			out.write(Math.max(1, Math.min(255, Math.round(carrier / 1000f))));
			int[] durations = new int[Math.max(values.length - 2, 0)];
			for (int i = 0; i < durations.length; i++) {
				durations[i] = parseInt(values[i + 2]);
			}
			return durations;
		}
		int length = code.length() / 2;
		int[] bytes = new int[length];
		for (int i = 0; i < length; i++) {
			bytes[i] = Integer.parseInt(code.substring(2 * i, 2 * i + 2), 16);
		}
		out.write(length > 1 ? bytes[1] : 0);
		int[] durations = new int[Math.max(length - 2, 0) / 2];
		for (int i = 0; i < durations.length; i++) {
			durations[i] = (bytes[2 + 2 * i] << 8) | bytes[3 + 2 * i];
		}
		return durations;
	}

	private void writeDurations(ByteArrayOutputStream out, int[] durations) {
		for (int d : durations) {
			int value = Math.max(0, Math.min(MAX_DURATION, d));
			out.write(value >> 8);
			out.write(value & 0xFF);
		}
	}

	private int parseInt(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
