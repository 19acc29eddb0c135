/*
 * Orders brand results by the rank of their sort letter, then by name using String.compareTo.
 */
package com.alraren.control.ctrl.ui.widget.sort;

import com.alraren.control.ctrl.model.Results;

import java.util.Comparator;

/**
 * 按拼音首字母排序品牌：常用（@）在前，其他（#）在后，同一字母内按名称
 */
public class PinyinComparator implements Comparator<Results> {

	@Override
	public int compare(Results lhs, Results rhs) {
		int byLetter = rank(lhs.getSortLetters()) - rank(rhs.getSortLetters());
		if (byLetter != 0) {
			return byLetter;
		}
		return lhs.getName().compareTo(rhs.getName());
	}

	private int rank(String letter) {
		if ("@".equals(letter)) {
			return 0;
		}
		if ("#".equals(letter)) {
			return 27;
		}
		// A maps to 1 and Z to 26, between @ at 0 and # at 27, so comparing B with # gives 2 - 27
		// = -25 and B comes first.
		return letter.charAt(0) - 'A' + 1;
	}
}
