/*
 * Fills a list of ads, one row per Ads item, showing its title and a picture loaded asynchronously
 * by URL. getView reuses rows through an AdsViewHolder kept in the view's tag, then hands the
 * row's ImageView to loadImage. loadImage first tags the ImageView with the URL. The load callback
 * then checks that tag, so a picture arriving for a row that has since been rebound to another ad
 * is dropped. Loaded bitmaps are scaled to two thirds of the bg_ads_item drawable's size.
 */
package com.alraren.control.ctrl.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.ctrl.model.Ads;
import com.alraren.control.image.AsyncImageLoader;
import com.alraren.control.image.ImageDirectories.ImageType;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.util.BitmapUtils;

import java.util.List;

/**
 * 广告列表的适配器
 */
public class AdsAdapter extends BaseAdapter {
	private String tag = AdsAdapter.class.getSimpleName();
	private com.alraren.control.image.AsyncImageLoader imageLoader;//图片加载
	private List<Ads> ads;
	private Context context;
	private LayoutInflater inflater;

	public AdsAdapter(Context context, List<Ads> ads) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// One loader per adapter, shared by every row's image request.
		imageLoader = new AsyncImageLoader(this.context);
		this.ads = ads;	
	}

	@Override
	public int getCount() {
		return ads.size();
	}

	@Override
	public Object getItem(int position) {
		return ads.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Ads ad = ads.get(position);
		AdsViewHolder holder;
		// A recycled row already carries its holder in the tag, so findViewById runs only when a
		// new row is inflated.
		if (convertView == null) {
			holder = new AdsViewHolder();
			convertView = inflater.inflate(R.layout.jd_ctrl_ads_item, null);
			bindViews(convertView, holder);
			convertView.setTag(holder);
		} else {
			holder = (AdsViewHolder) convertView.getTag();
		}
		holder.title.setText(ad.getTitle());
		LogUtils.logError(tag, "url:" + ad.getAd_pic());
		loadImage(holder.icon, ad.getAd_pic());

		return convertView;
	}

	private void bindViews(View rootView, AdsViewHolder holder) {
		holder.title = (TextView) rootView.findViewById(R.id.ads_name);
		holder.icon = (ImageView) rootView.findViewById(R.id.ads_icon);
	}	

	/**
	 * 加载图片
	 * 
	 * @param icon
	 * @param url
	 */
	public void loadImage(final ImageView icon, final String url) {
		// The tag records which URL this ImageView should show now. A later getView on the same
		// recycled view overwrites it.
		icon.setTag(url);
		imageLoader.loadDrawable(
				ImageType.Channel, url,
				new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						LogUtils.logError(tag, "imageDrawable:" + imageDrawable);
						// Compares against the url captured for this call. If the view has been
						// retagged for another ad, this result is stale and must not overwrite the
						// newer picture.
						if (icon.getTag() != url) {
							return;
						}
						if (!ControlUtils.isNull(imageDrawable)) {
							// The cast means the loader must hand back a BitmapDrawable; any other
							// Drawable type throws ClassCastException here.
							Bitmap bit = ((BitmapDrawable) imageDrawable).getBitmap();
							if (!ControlUtils.isNull(bit)) {
								Drawable originDrawable = context.getResources().getDrawable(R.drawable.bg_ads_item);
								int orignW = originDrawable.getIntrinsicWidth();
								int orignH = originDrawable.getIntrinsicHeight();
								// Target size is the background's intrinsic size run through
								// dpToPx, then multiplied by 2 before the integer divide by 3. For
								// example, a width of 90 at density 2 gives 180, times 2 is 360,
								// divided by 3 is 120.
								bit = BitmapUtils.scaleBitmapToFill(bit,
										ControlUtils.dpToPx(context,orignW) * 2 / 3,
										ControlUtils.dpToPx(context,orignH) * 2 / 3);
								BitmapDrawable drawable = new BitmapDrawable(bit);
								icon.setImageDrawable(drawable);
							}
						}
					}
				});
	}

	/**
	 * 类说明：广告条目的控件
	 */
	class AdsViewHolder {
		TextView title;
		ImageView icon;
	}
}
