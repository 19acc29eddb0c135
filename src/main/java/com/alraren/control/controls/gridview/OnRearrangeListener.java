package com.alraren.control.controls.gridview;

/**
 * Told when a DraggableGridView child is dropped on another place, before the children are
 * reordered: getChildAt(oldIndex) is still the moved child.
 */
public interface OnRearrangeListener {

	void onRearrange(int oldIndex, int newIndex);
}
