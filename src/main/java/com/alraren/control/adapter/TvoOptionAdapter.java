/*
 * Shows TV options as image tiles sized for a three-column grid, each labelled with the option's
 * name and showing the big image of its first ChannelNowPlay entry. The constructor computes tile
 * width and height once from the screen width and hands them to an ImageLoader2 with caching
 * turned off. getView recycles rows through a tag-held holder and rebinds text, image and click
 * listener every time. A tap opens TVOChannelProgramDetailsActivity with the option's id and name,
 * but only while the network is connected.
 */
package com.alraren.control.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.activity.TVOChannelProgramDetailsActivity;
import com.alraren.control.cache.ImageLoader2;
import com.alraren.control.cache.StorageCache;
import com.alraren.control.entities.ChannelNowPlay;
import com.alraren.control.entities.TvOption;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.UiUtility;
import com.alraren.control.util.DialogHelper;

import java.util.List;

public class TvoOptionAdapter extends ArrayAdapter<TvOption> {
	int itemWidth; // 单元格宽度
	int itemHeight;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Gap between tiles in dp; three columns have four gaps: the left edge, two inner gaps and the
	 * right edge.
	 */
	private int spacingDp = 8;
	private ImageLoader2 imageLoader;

	public TvoOptionAdapter(Context context, List<TvOption> objects) {
		super(context, R.layout.adapter_tvoption_item, objects);

		inflater = LayoutInflater.from(context);
		this.context = context;

		final int ScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
		int columns = 3; // 每行数目
		// With a 1080 px wide screen at density 3, the gaps are 32 dp = 96 px, so the width is
		// (1080 - 96) / 3 = 328 px.
		itemWidth = (ScreenWidth - ControlUtils.dpToPx(context,
				(float) (spacingDp * (columns + 1)))) / columns; // 单元格宽度
		// Scales the whole row width, not one tile, by 150/339: with the numbers above, 984 * 450
		// / 1017 = 435 px after integer division. Multiplying before dividing matters, since 450 /
		// 1017 alone is 0 in integer math.
		itemHeight = (ScreenWidth - ControlUtils.dpToPx(context,
				(float) (spacingDp * (columns + 1))))
				* ControlUtils.dpToPx(context, 150)
				/ ControlUtils.dpToPx(context, 339);

		this.imageLoader = new ImageLoader2(StorageCache.DirType.Face,
				new ImageLoader2.DefaultBitmapProvider() {

					@Override
					public Bitmap getDefaultBitmap() {
						return null;
					}
				});
		imageLoader.setRequestSize(itemWidth, itemHeight);
		imageLoader.setCacheEnabled(false);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TvOption tvOption = getItem(position);
		TvoOptionHolder holder = null;

		if (null == convertView) {

			holder = new TvoOptionHolder();
			convertView = inflater.inflate(R.layout.adapter_tvoption_item, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			// Only the height is fixed to itemHeight; the width is left to wrap content.
			AbsListView.LayoutParams lParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, itemHeight);
			convertView.setLayoutParams(lParams);

			holder.titleView = (TextView) convertView.findViewById(R.id.textView);

			convertView.setTag(holder);
		} else {
			holder = (TvoOptionHolder) convertView.getTag();
		}

		holder.titleView.setText(tvOption.getEpName());

		List<ChannelNowPlay> imgs = tvOption.getEpImgs();
		// An empty image list or a null first entry shows the home_btn drawable instead.
		if (!ControlUtils.isEmptyList(imgs)) {
			ChannelNowPlay channelNowPlay = imgs.get(0);
			if (null != channelNowPlay) {
				String imgUrl = channelNowPlay.getImgBig();
				// The image url is passed to displayImage unchanged, without any check for empty.
				imageLoader.displayImage(imgUrl, holder.imageView);
			} else {
				holder.imageView.setImageResource(R.drawable.home_btn);
			}
		} else {
			holder.imageView.setImageResource(R.drawable.home_btn);
		}

		bindClickListener(convertView, tvOption);

		return convertView;
	}

	public void bindClickListener(View conView, final TvOption tvOption) {
		conView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				DialogHelper helper = new DialogHelper(context);
				// Without a connection, only a toast with the network_except string is shown.
				boolean isNet = helper.isNetworkConnected();
				if (isNet) {
					Intent intent = new Intent();
					intent.setClass(context, TVOChannelProgramDetailsActivity.class);
					intent.putExtra("tvoProgramepid", tvOption.getEpId());
					intent.putExtra("tvo_epg_name", tvOption.getEpName());

					context.startActivity(intent);
				} else {
					UiUtility.showToast(context, context.getResources().getString(R.string.network_except));
				}
			}
		});
	}

	private class TvoOptionHolder {
		ImageView imageView;
		TextView titleView;
	}
}
