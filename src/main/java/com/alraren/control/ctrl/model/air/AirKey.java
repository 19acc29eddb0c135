package com.alraren.control.ctrl.model.air;

/**
 * One value of an air conditioner function: its position in that function's list (index) and the
 * token it stands for (name), e.g. index 1 / "h" for heating or index 10 / "26" for 26 degrees.
 */
public class AirKey {
	private int index;
	private String name;

	public AirKey(int index, String name) {
		this.index = index;
		this.name = name;
	}

	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return "AirKey [index=" + index + ", name=" + name + "]";
	}
}
