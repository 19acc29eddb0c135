package com.alraren.control.entities;

/**
 * A row of live_channel_control: index is id, name is device_id and size is channel_id.
 */
public class Selection {

	private int index;

	private String name;

	private int size;

	public void setIndex(int index) {
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

}
