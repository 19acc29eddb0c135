/*
 * Wraps one Android Editable text buffer, kept by reference and handed back unchanged by
 * getEditable.
 */
package com.alraren.control.entities;

import android.text.Editable;

/**
 * 聊天室
 */
public class ChatRoom {
	Editable editable;

	public ChatRoom(Editable mEditable) {
		this.editable = mEditable;
	}

	public Editable getEditable() {
		return editable;
	}

	@Override
	public String toString() {
		return "ChatRoom [mEditable=" + editable + "]";
	}
}
