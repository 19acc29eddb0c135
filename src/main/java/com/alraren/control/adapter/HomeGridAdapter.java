/*
 * Feeds a grid of recommended columns, choosing one of three cell layouts per item. With no column
 * images, only the time and program name are shown. The first image's imgTag picks an image-only
 * layout (0) or an image with time and name (1). Cell width and height come from the screen width
 * and are applied to each new holder's grid layout. The column name is set in every case, and
 * setItems swaps the list and redraws.
 */
package com.alraren.control.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.entities.ChannelNowPlay;
import com.alraren.control.entities.RecommendPlayProgramInfo;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.DateUtils2;
import com.alraren.control.util.ImageHelper;
import com.alraren.control.cache.ImageLoader2;
import com.alraren.control.cache.StorageCache;

import java.util.List;

public class HomeGridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private int screenWidth;
	private int itemWidth;
	private int itemHeight;
	/**
	 * Each loader gets the cell size as its request size before an image is shown in its style;
	 * neither supplies a placeholder bitmap.
	 */
	private ImageLoader2 imageLoaderOne;
	private ImageLoader2 imageLoaderTwo;
	private Context context;
	private List<RecommendPlayProgramInfo> items;

	class GridViewHolder {
		private LinearLayout styleTwoLayout;
		private RelativeLayout styleOneLayout;
		private RelativeLayout styleThreeLayout;
		private TextView columnNameView;
		private TextView broadcastTimeView;
		private LinearLayout gridLayout;
		private ImageView styleOneImage;
		private ImageView styleTwoImage;
		private TextView styleTwoTimeView;
		private TextView styleTwoNameView;
		private TextView styleThreeTimeView;
		private TextView styleThreeNameView;

	}

	public HomeGridAdapter(Context context, List<RecommendPlayProgramInfo> items) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		computeItemSize(this.context);
		this.items = items;

		imageLoaderOne = new ImageLoader2(StorageCache.DirType.Face,
				new ImageLoader2.DefaultBitmapProvider() {
					public Bitmap getDefaultBitmap() {
						return null;
					}
				});
		imageLoaderTwo = new ImageLoader2(StorageCache.DirType.Face,
				new ImageLoader2.DefaultBitmapProvider() {
					public Bitmap getDefaultBitmap() {
						return null;
					}
				});
	}

	public void computeItemSize(Context context) {
		screenWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth();
		// Example: a 1080 px wide display gives itemWidth (1080 - 18) / 2 = 531 and itemHeight 531
		// * 5 / 12 = 221.
		itemWidth = (screenWidth - 18) / 2;
		itemHeight = itemWidth * 5 / 12;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridViewHolder gridViewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.channel_home_gw, null);
			gridViewHolder = createHolder(convertView);
			convertView.setTag(gridViewHolder);
		} else {
			gridViewHolder = (GridViewHolder) convertView.getTag();

			// A recycled view whose tag is null gets a fresh holder, which also reapplies the cell
			// size.
			if (ControlUtils.isNull(gridViewHolder)) {
				gridViewHolder = createHolder(convertView);
				convertView.setTag(gridViewHolder);
			}
		}
		RecommendPlayProgramInfo mRPInfo = items.get(position);

		// String concatenation turns a null field into the text "null", so null names are mapped
		// to blank first.
		String currTime = DateUtils2.formatHourMinute(""
				+ mRPInfo.getCurrColumnTime());

		String columnName = mRPInfo.getLanmuName() == null ? "" : "" + mRPInfo.getLanmuName();

		String currProgramName = mRPInfo.getCurrColumnName() == null ? "" : "" + mRPInfo.getCurrColumnName();

		// 没有栏目图片
		if (ControlUtils.isEmptyList(mRPInfo.getCurrColumnImgs())) {
			showStyleThree(gridViewHolder.styleOneLayout,
					gridViewHolder.styleTwoLayout,
					gridViewHolder.styleThreeLayout);

			gridViewHolder.styleThreeTimeView.setText(currTime);
			gridViewHolder.styleThreeNameView.setText(currProgramName);

		} else {
			List<ChannelNowPlay> currColumnImgs = mRPInfo.getCurrColumnImgs();
			// 风格类型
			int imgTag = currColumnImgs.get(0).getImgTag();

			// 图片地址
			String allImgUrl = currColumnImgs.get(0).getImgBig();

			// The second comma-separated URL is preferred. For "a.jpg,b.jpg" this gives b.jpg, and
			// when the second entry comes back empty the first is used.
			String imgUrl = ControlUtils.getCommaSeparatedItem(allImgUrl, 1);

			// 第二张图为空拿第一张图显示
			if (ControlUtils.isEmptyString(imgUrl)) {
				imgUrl = ControlUtils.getCommaSeparatedItem(allImgUrl, 0);
			}

			// 风格一
			if (imgTag == 0) {
				showStyleOne(gridViewHolder.styleOneLayout,
						gridViewHolder.styleTwoLayout,
						gridViewHolder.styleThreeLayout);

				imageLoaderOne.setRequestSize(itemWidth, itemHeight);
				ImageHelper.getInstance().display(imgUrl, gridViewHolder.styleOneImage);
			}
			// 风格二
			else if (imgTag == 1) {
				showStyleTwo(gridViewHolder.styleOneLayout,
						gridViewHolder.styleTwoLayout,
						gridViewHolder.styleThreeLayout);
				gridViewHolder.styleTwoTimeView.setText(currTime);
				gridViewHolder.styleTwoNameView.setText(currProgramName);
				imageLoaderTwo.setRequestSize(itemWidth, itemHeight);
				ImageHelper.getInstance().display(imgUrl, gridViewHolder.styleTwoImage);
			}

		}
		// The column name is set for every style, since it lies outside the three switched
		// layouts.
		gridViewHolder.columnNameView.setText("" + columnName);

		return convertView;
	}

	// 创建viewholder
	private GridViewHolder createHolder(View convertView) {
		GridViewHolder gridViewHolder = new GridViewHolder();
		bindViews(convertView, gridViewHolder);
		// The size is fixed when the holder is created, so later changes from computeItemSize
		// reach only newly created cells.
		gridViewHolder.gridLayout.setLayoutParams(new LinearLayout.LayoutParams(itemWidth,
				itemHeight));
		return gridViewHolder;
	}

	private void bindViews(View convertView, GridViewHolder gridViewHolder) {
		gridViewHolder.gridLayout = (LinearLayout) convertView
				.findViewById(R.id.grid_home_ll);
		gridViewHolder.styleOneLayout = (RelativeLayout) convertView
				.findViewById(R.id.style_one_rl);

		gridViewHolder.styleTwoLayout = (LinearLayout) convertView
				.findViewById(R.id.style_two_ll);

		gridViewHolder.styleThreeLayout = (RelativeLayout) convertView
				.findViewById(R.id.style_three_rl);
		gridViewHolder.columnNameView = (TextView) convertView
				.findViewById(R.id.channel_home_gw_column_name);
		gridViewHolder.broadcastTimeView = (TextView) convertView
				.findViewById(R.id.channel_home_gw_column_broadcast_time);
		gridViewHolder.styleOneImage = (ImageView) convertView
				.findViewById(R.id.style_one_programa_img);
		gridViewHolder.styleTwoImage = (ImageView) convertView
				.findViewById(R.id.style_two_scolumn_img);
		gridViewHolder.styleTwoTimeView = (TextView) convertView
				.findViewById(R.id.style_two_current_program_play_time);
		gridViewHolder.styleTwoNameView = (TextView) convertView
				.findViewById(R.id.style_two_current_program_name);

		gridViewHolder.styleThreeTimeView = (TextView) convertView
				.findViewById(R.id.style_three_current_program_play_time);
		gridViewHolder.styleThreeNameView = (TextView) convertView
				.findViewById(R.id.style_three_current_program_name);

	}

	// 显示方式1
	private void showStyleOne(RelativeLayout styleOneLayout,
			LinearLayout styleTwoLayout, RelativeLayout styleThreeLayout) {
		// Each of the three showStyle methods leaves exactly one layout visible and sets the other
		// two to gone.
		ControlUtils.showView(styleOneLayout);
		ControlUtils.goneView(styleTwoLayout);
		ControlUtils.goneView(styleThreeLayout);
	}

	// 显示方式2
	private void showStyleTwo(RelativeLayout styleOneLayout,
			LinearLayout styleTwoLayout, RelativeLayout styleThreeLayout) {
		ControlUtils.showView(styleTwoLayout);
		ControlUtils.goneView(styleOneLayout);
		ControlUtils.goneView(styleThreeLayout);
	}

	// 显示方式3
	private void showStyleThree(RelativeLayout styleOneLayout,
			LinearLayout styleTwoLayout, RelativeLayout styleThreeLayout) {
		ControlUtils.showView(styleThreeLayout);
		ControlUtils.goneView(styleTwoLayout);
		ControlUtils.goneView(styleOneLayout);
	}

	// 设置数据
	public void setItems(List<RecommendPlayProgramInfo> items) {
		// The new list is used by reference, and the grid redraws from it at once.
		this.items = items;
		notifyDataSetChanged();
	}

}
