/*
 * Narrows a list of remote controls down to one by testing one key code at a time. start() picks
 * the first key of the first candidate. next() drops every candidate whose key has that same code,
 * while previous() keeps only those candidates and moves on to the following key. One OsmResult is
 * reused and changed by each call, and an indexStep of -1 means matching has ended. start() must
 * run first, because next() and previous() read that result.
 */
package com.alraren.control.ctrl.match;

import com.alraren.control.ctrl.model.Key;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.sys.util.ControlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 对键值进行匹配处理.<br/>
 * 
 * 
 */
public class KeyMatcher {

	/**
	 * Full list kept so reset() can rebuild the candidates from it.
	 */
	private List<RemoteControl> allControls;
	/** osm当前匹配结果集合 */
	private List<RemoteControl> candidates;

	private OsmResult result;

	public KeyMatcher(List<RemoteControl> controls) {
		this.allControls = controls;
		candidates = new ArrayList<RemoteControl>(allControls.size());
		candidates.addAll(allControls);

	}

	/**
	 * 开始匹配第一条.
	 * 
	 * @return
	 */
	public OsmResult start() {
		if (candidates == null || candidates.size() == 0) {
			return null;
		} else {
			RemoteControl control = candidates.get(0);
			result = new OsmResult();
			return fillResult(control, false);
		}
	}

	/**
	 * 排除与当前按键编码相同的遥控器，进入下一条数据.
	 * 
	 * @return
	 */
	public OsmResult next() {
		// Once past the first key with a single candidate left, nothing is removed; indexStep -1
		// reports the end instead.
		if (result.getIndexStep() > 0 && candidates.size() == 1) {
			result.setIndexStep(-1);
			return result;
		} else {
			for (int i = 0; i < candidates.size(); i++) {
				RemoteControl control = candidates.get(i);
				Key key = control.getKey(result.getKey());
				if (result.getCode().equals(key)) {
					candidates.remove(control);
					// Steps back after a removal so the element shifted into this slot is not
					// skipped.
					i--;
				}
			}
			if (ControlUtils.isEmptyList(candidates)) {
				return null;
			} else {
				return fillResult(candidates.get(0), false);
			}
		}
	}

	/**
	 * 保留与当前按键编码相同的遥控器，进入下一个按键.
	 * 
	 * @return
	 */
	public OsmResult previous() {
		for (int i = 0; i < candidates.size(); i++) {
			RemoteControl control = candidates.get(i);
			Key key = control.getKey(result.getKey());
			if (!result.getCode().equals(key)) {
				candidates.remove(control);
				i--;
			}
		}
		if (ControlUtils.isEmptyList(candidates)) {
			return null;
		} else {
			OsmResult osmResult = fillResult(candidates.get(0), true);
			// A lone survivor is final: -1 marks completion and the list is emptied, so any later
			// next() or previous() returns null.
			if (candidates.size() == 1) {
				osmResult.setIndexStep(-1);
				candidates.remove(0);
			}
			return osmResult;
		}
	}

	/**
	 * 封装osm结果集.
	 * 
	 * @param control
	 * @param isPrevious
	 */
	private OsmResult fillResult(RemoteControl control, boolean isPrevious) {
		result.setCount(candidates.size());
		result.setControl(control);
		result.setRemoteId(control.getServerId());

		// The cast assumes getKeys() returns a HashMap.
		HashMap<String, Key> map = (HashMap<String, Key>) control.getKeys();

		Iterator<String> iterator = map.keySet().iterator();

		Key[] keys = new Key[map.size()];
		String[] keyNames = new String[map.size()];
		boolean hasReverseKeys = false;
		while (iterator.hasNext()) {
			String key = iterator.next();
			Key k = map.get(key);
			if (key.contains("_r") && !hasReverseKeys) {
				hasReverseKeys = true;
			}
			// Each getOrder() must be a distinct index below the map size, or a slot stays null or
			// the store throws.
			keys[k.getOrder()] = k;
			keyNames[k.getOrder()] = key;
		}

		int step = result.getIndexStep() + (isPrevious ? 1 : 0);
		// 含有"_r"按键时按键成对出现，数组下标为步数的两倍
		int index = step;
		if (hasReverseKeys) {
			// For example, step 2 reads index 4 when paired keys are present.
			index = step * 2;
		}
		// Only previous() checks this bound. With 6 paired keys, moving from step 2 to step 3
		// gives index 6, and 6 < 7, so -1 ends matching instead of reading past the array.
		if (isPrevious && keys.length < index + 1) {
			result.setIndexStep(-1);
			return result;
		} else {
			Key key = keys[index];
			result.setIndexStep(step);
			result.setCode(key);
			result.setKey(keyNames[index]);
			result.setReverse(hasReverseKeys);
			return result;
		}
	}

	public OsmResult getResult() {
		return result;
	}

	/**
	 * Restores all candidates but leaves result and its step unchanged; start() creates a fresh
	 * result.
	 */
	public void reset() {
		candidates = new ArrayList<RemoteControl>(allControls.size());
		candidates.addAll(allControls);
	}

	public int getCandidateCount() {
		// Reports 1 while candidates is null.
		return candidates != null ? candidates.size() : 1;
	}

}
