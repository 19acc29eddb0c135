// Stand-in for the TouchGallery library: a pager adapter over a list that reports the page shown
// to its OnItemChangeListener.
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Tells the OnItemChangeListener whenever the primary page moves to a new position;
 * currentPosition starts at -1, so the first page shown is reported too.
 */
public abstract class BasePagerAdapter<T> extends PagerAdapter {
	public interface OnItemChangeListener {
		void onItemChange(int currentPosition);
	}

	protected final Context context;
	protected final List<T> items;
	private OnItemChangeListener onItemChangeListener;
	private int currentPosition = -1;

	public BasePagerAdapter(Context context, List<T> items) {
		this.context = context;
		this.items = items;
	}

	public void setOnItemChangeListener(OnItemChangeListener listener) {
		onItemChangeListener = listener;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		if (position != currentPosition) {
			currentPosition = position;
			if (onItemChangeListener != null) {
				onItemChangeListener.onItemChange(position);
			}
		}
	}
}
