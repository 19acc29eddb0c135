// Stand-in for the TouchGallery library: one ImageView a page, showing the picture at each item's
// URL through Universal Image Loader. The app pages its ImgResult items.
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alraren.control.entities.ImgResult;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class UrlPagerAdapter extends BasePagerAdapter<ImgResult> {
	public UrlPagerAdapter(Context context, List<ImgResult> items) {
		super(context, items);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView view = new ImageView(context);
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ImageLoader.getInstance().displayImage(items.get(position).getImg(), view);
		return view;
	}
}
