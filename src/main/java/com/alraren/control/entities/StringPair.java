package com.alraren.control.entities;

/**
 * Two strings; the merchant activation puts the app id in first and the invite code in second.
 */
public class StringPair {

	private String first;

	private String second;

	public String getFirst() {
		return first;
	}

	public void setFirst(String first) {
		this.first = first;
	}

	public String getSecond() {
		return second;
	}

	public void setSecond(String second) {
		this.second = second;
	}

}
