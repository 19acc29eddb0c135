/*
 * Pages through the images carried by the "mResultSinPhoto" parcelable extra in a swipeable
 * gallery, with a title reading "current/total". The download button copies the current image into
 * the camera directory under a millisecond-based PNG name. It then asks the media scanner to index
 * the file and toasts success or failure.
 */
package com.alraren.control.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alraren.control.R;
import com.alraren.control.ctrl.ui.act.RotationActivity;
import com.alraren.control.entities.ImgResult;
import com.alraren.control.entities.ResultSinPhoto;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.DateUtils2;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.util.ImageCache;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.BasePagerAdapter.OnItemChangeListener;
import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;

public class JDSinPictureActivity extends RotationActivity implements View.OnClickListener{
	private ImageView btnBack, btnDownload;
	private GalleryViewPager viewpager;
	/**
	 * Replaced in initView by the list from the intent; indices here match the adapter's pages,
	 * which the download action relies on.
	 */
	private List<ImgResult> imgResults = new ArrayList<ImgResult>();
	private ImageCache sdcManager; 
	private TextView imgTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sin_picture);
		initView();
		initData(); 
	}
	/**
	 * pos is zero-based, so the first of 5 images shows "1/5".
	 */
	public void setPosition(int pos){
		imgTitle.setText((pos+1)+"/"+imgResults.size());
	}

	private void initView() {
		// The extra must be present; setPosition depends on imgResults and imgTitle, so initView
		// has to run before initData.
		imgResults = ((ResultSinPhoto) getIntent().getParcelableExtra("mResultSinPhoto")).getImgResult();
		viewpager = (GalleryViewPager) findViewById(R.id.viewer);
		btnBack = (ImageView)findViewById(R.id.btn_back);
		btnDownload = (ImageView)findViewById(R.id.btn_download);
		imgTitle = (TextView) findViewById(R.id.img_title);
		sdcManager = new ImageCache();

		btnBack.setOnClickListener(this);
		btnDownload.setOnClickListener(this);
		
		UrlPagerAdapter pagerAdapter = new UrlPagerAdapter(this, imgResults);
		pagerAdapter.setOnItemChangeListener(new OnItemChangeListener(){//Add Listener If need
			@Override
			public void onItemChange(int currentPosition) {
			}});
		// Keeps up to 3 pages on each side of the current one loaded, so nearby images stay ready
		// while swiping.
		viewpager.setOffscreenPageLimit(3);
		viewpager.setAdapter(pagerAdapter);
	}

	private void initData() {		
		setPosition(0);
		viewpager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				setPosition(arg0); 
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();break;
		case R.id.btn_download:
			// The pager's current index selects the matching ImgResult.
			ImgResult imgResult = imgResults.get(viewpager.getCurrentItem());
			boolean res = false;
			String name = DateUtils2.currentMillis() + ".png",
					picture = sdcManager.getCameraDir() + name ;
			LogUtils.logInfo("wave", " picture:"+picture);
			// copyTo reports whether the copy succeeded; the media-scan broadcast below is sent
			// either way, and the toast reflects res.
			res = sdcManager.copyTo(imgResult.getImg(), picture);
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
					+ picture)));
			Toast.makeText(getApplication(), res ? "下载成功"
					: "下载失败", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ControlUtils.onResumeAnalytics(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ControlUtils.onPauseAnalytics(this);
	}
}
