/*
 * Shows one goods item as a tile in a waterfall layout: an image with a price and title overlay on
 * top. The container first calls setItemWidth, setViewHandler and setAdverType, then
 * startViewThread. That fills the text and decodes the cached image file on a background thread.
 * On the UI thread it then sets the image, computes a height that keeps the image's aspect ratio,
 * and sends message 1 to the view handler so the container can lay the tile out. The bitmap field
 * is shared between the worker and UI threads; recycle frees it and Reload decodes it again. The
 * context must be an Activity, because it is cast for the display size and runOnUiThread.
 */
package com.alraren.control.weiget.waterfall.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.util.BitmapUtils;
import com.alraren.control.entities.TaobaoAdver;
import com.alraren.control.entities.GoodsItem;
import com.alraren.control.framework.util.FileCacheUtil;
import com.alraren.control.framework.util.Logger2;
import com.alraren.control.sys.util.ControlUtils;

import java.io.File;

public class WaterTaobaoFlowView extends FrameLayout implements
		View.OnClickListener, FlowView<GoodsItem> {

	ImageView mImageView;

	/**
	 * Scaled image height for the item width; it stays 0 until an image has loaded and is returned
	 * by getViewHeight.
	 */
	int layoutHeight;

	/**
	 * Written by the worker threads and read on the UI thread; it is null before loading, after
	 * recycle, or when decoding fails.
	 */
	Bitmap bitmap;

	private final Context mContext;
	private GoodsItem mTaobaoAdver;
	private int columnIndex;
	private int rowIndex;
	private Handler viewHandler;
	private int mItemWidth;

	TextView mPrice;

	TextView mTitle;

	public WaterTaobaoFlowView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public WaterTaobaoFlowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public WaterTaobaoFlowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init() {
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		mImageView = new ImageView(getContext());
		mImageView.setAdjustViewBounds(true);
		mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		mImageView.setOnClickListener(this);
		FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// The 2px top and bottom margins separate stacked tiles vertically.
		mLayoutParams.setMargins(0, 2, 0, 2);
		mImageView.setLayoutParams(mLayoutParams);
		addView(mImageView);

		// Added after the image, so the FrameLayout draws the price and title over it.
		View taobaoAdConteView = mInflater.inflate(R.layout.water_item_taobao, null);
		mPrice = (TextView)taobaoAdConteView.findViewById(R.id.taobao_price);
		mTitle = (TextView)taobaoAdConteView.findViewById(R.id.taobao_title);
		// A marquee only scrolls a single-line title, and the view needs to be able to take focus
		// for it to run.
		mTitle.setFocusableInTouchMode(true);
		mTitle.setSingleLine();
		mTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		addView(taobaoAdConteView);
	}
	/**
	 * 获取淘宝广告信息
	 * @return {@link GoodsItem}
	 */
	public GoodsItem getTaobaoAdver() {
		return mTaobaoAdver;
	}

	@Override
	public void setAdverType(GoodsItem taobaoAdver) {
		this.mTaobaoAdver = taobaoAdver;
	}

	@Override
	public void startViewThread() {
		if (mTaobaoAdver != null) {
			mPrice.setText(mTaobaoAdver.getPrice());
			mTitle.setText(mTaobaoAdver.getTitle());
			new TaoBaoItemThread().start();
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void Reload() {
		// Decodes again only when no bitmap is held, for example after recycle. It decodes at full
		// size and does not update layoutHeight or notify the handler.
		if (bitmap == null) {
			new ReloadImageThread().start();
		}
	}

	private class TaoBaoItemThread extends Thread {
		@Override
		public void run() {
			super.run();
			if (mTaobaoAdver != null) {
				TaobaoAdver mTempAdver = mTaobaoAdver.getPicUrl();
				if (mTempAdver != null) {
					File file = FileCacheUtil.getCacheFile(getContext(),mTempAdver
							.getTaobaoSrcUrl());
					Display display = ((Activity)mContext).getWindowManager()
							.getDefaultDisplay();
					int height = display.getHeight() / 2;
					// The size argument is the item width times half the display height; for
					// example, 360 × (1280/2) = 230400.
					bitmap = BitmapUtils.decodeFileScaled(file.getPath(), mItemWidth * height);
					((Activity) mContext).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (bitmap != null) {

								int width = bitmap.getWidth();
								int height = bitmap.getHeight();
								FrameLayout.LayoutParams tempLayoutParams = (FrameLayout.LayoutParams) mImageView
										.getLayoutParams();
								// Multiplying before dividing keeps precision. A 400×600 bitmap at
								// item width 200 gives 600*200/400 = 300.
								layoutHeight = height * getItemWidth() / width;
								// init always sets layout params, so these are normally reused
								// unchanged. The computed height then reaches the container only
								// through the message.
								if (tempLayoutParams == null) {
									tempLayoutParams = new FrameLayout.LayoutParams(
											getItemWidth(), layoutHeight);
								}
								mImageView.setLayoutParams(tempLayoutParams);
								mImageView.setImageBitmap(bitmap);
								// A handler must already be set, because obtainMessage is called
								// on it without a null check.
								Handler vhandler = getViewHandler();
								// 通过handler通知文件加载已经完成，调整布局
								Message message = vhandler.obtainMessage(1,
										width, layoutHeight,
										WaterTaobaoFlowView.this);
								vhandler.sendMessage(message);
							}
						}
					});
				}
			}
		}
	}

	class ReloadImageThread extends Thread {

		@Override
		public void run() {
			if (mTaobaoAdver != null) {
				TaobaoAdver mTempAdver = mTaobaoAdver.getPicUrl();
				if (mTempAdver != null) {
					File file = FileCacheUtil.getCacheFile(getContext(),
							mTempAdver.getTaobaoSrcUrl());
					bitmap = BitmapFactory.decodeFile(file.getPath());
					((Activity) mContext).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (bitmap != null) {
								mImageView.setImageBitmap(bitmap);
							} else {
								Logger2.log("bitmap->" + bitmap);
							}
						}
					});
				}
			}
		}
	}

	@Override
	public void recycle() {
		// The image view is cleared first so it never draws a recycled bitmap. Nulling the field
		// then lets Reload decode it again.
		mImageView.setImageBitmap(null);
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}


	@Override
	public int getItemWidth() {
		return mItemWidth;
	}

	@Override
	public Handler getViewHandler() {
		return viewHandler;
	}

	@Override
	public FlowView<GoodsItem> setViewHandler(Handler viewHandler) {
		this.viewHandler = viewHandler;
		return this;
	}

	@Override
	public void setItemWidth(int itemWidth) {
		mItemWidth = itemWidth;
	}

	@Override
	public int getColumnIndex() {
		return columnIndex;
	}

	@Override
	public void setColumnIndex(int columnIndex) {
		this.columnIndex = columnIndex;
	}

	@Override
	public int getRowIndex() {
		return rowIndex;
	}

	@Override
	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}

	@Override
	public int getViewHeight() {
		return layoutHeight;
	}


	@Override
	public View getCurrView() {
		return this;
	}

	/**
	 * 获取GoodsItem商品的Id
	 */
	@Override
	public int getId() {
		// Overrides View.getId with the item's numeric id; it is 0 when there is no item or the id
		// does not parse.
		int resultId = 0;
		if (mTaobaoAdver != null) {
			try {
				resultId = ControlUtils.parseIntOrDefault(mTaobaoAdver.getNumIid(), 0);
			} catch (NumberFormatException e) {
				// ignore
			}
		}
		return resultId;
	}

	@Override
	public AdverInterface getObjectType() {
		return mTaobaoAdver != null ? mTaobaoAdver.getPicUrl() : null;
	}

}
