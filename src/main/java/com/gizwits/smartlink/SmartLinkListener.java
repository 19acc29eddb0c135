/*
 * Callbacks a smart-link run reports: a found module, completion and timeout.
 */
package com.gizwits.smartlink;

public interface SmartLinkListener {

	abstract void onLinked(SmartLinkedModule module);

	abstract void onCompleted();

	abstract void onTimeOut();
}
