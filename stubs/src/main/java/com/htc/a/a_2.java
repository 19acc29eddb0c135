// Stand-in for HTC's IR SDK: one IR command, (repeat count, carrier frequency, frame).
package com.htc.a;

import java.io.Serializable;

public class a_2 implements Serializable {
	private static final long serialVersionUID = 1L;

	private final int repeat;
	private final int frequency;
	private final int[] frame;

	public a_2(int repeat, int frequency, int[] frame) {
		this.repeat = repeat;
		this.frequency = frequency;
		this.frame = frame;
	}

	public int a() {
		return repeat;
	}

	public int b() {
		return frequency;
	}

	public int[] c() {
		return frame;
	}
}
