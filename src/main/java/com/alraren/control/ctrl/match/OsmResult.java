/*
 * Mutable holder for KeyMatcher's current state: the remote being tested, the key name and code to
 * try, the step, the candidate count and whether the keys come in reverse pairs. KeyMatcher reuses
 * one instance across calls, and indexStep -1 means matching ended.
 */
package com.alraren.control.ctrl.match;

import com.alraren.control.ctrl.model.Key;
import com.alraren.control.ctrl.model.RemoteControl;

/**
 * OSM匹配结果类.<br/>
 * 匹配出来结果为此对象.
 * 
 * 
 */
public class OsmResult {

	private String key;
	/** 当前匹配的按键步数 */
	private int indexStep;
	private RemoteControl control;
	private Key code;
	/** 是否含有反向("_r")按键 */
	private boolean reverse;
	private int count;
	/** 遥控器ID */
	private String remoteId;

	public void setRemoteId(String remoteId) {
		this.remoteId = remoteId;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getIndexStep() {
		return indexStep;
	}

	public void setIndexStep(int indexStep) {
		this.indexStep = indexStep;
	}

	public void setReverse(boolean reverse) {
		this.reverse = reverse;
	}

	public Key getCode() {
		return code;
	}

	public void setCode(Key code) {
		this.code = code;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public RemoteControl getControl() {
		return control;
	}

	public void setControl(RemoteControl control) {
		this.control = control;
	}

	@Override
	public String toString() {
		// count and remoteId have setters but no getters, so this is the only place their values
		// are read.
		return "OSMResult [key=" + key + ", rId=" + remoteId + ", count=" + count + ", indexStep=" + indexStep + ", isReverse=" + reverse + ", code=" + code + ", control=" + control + "]";
	}

}
