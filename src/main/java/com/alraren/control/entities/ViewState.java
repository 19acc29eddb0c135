/*
 * Holds a view's playing and locked flags and its title as plain mutable state; both flags start
 * false and the title starts null.
 */
package com.alraren.control.entities;

public class ViewState {
	private boolean playing;

	private boolean locked;

	private String title;

	public ViewState() {
	}

	public boolean isPlaying() {
		return playing;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
