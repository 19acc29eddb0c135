/*
 * Fills the same header views as ProgramDetailView, but from a ShowDetails object for an on-demand
 * episode, with no timer or handler. The constructor binds the views and fixes the top frame to
 * full width and 5/12 of it in height. Each setProgramInfo call clears playUrl and re-runs
 * refreshView. refreshView takes playUrl from the first video, shows the transmit button when only
 * a PC URL exists, and picks a layout from the episode image tag. The transmit button opens
 * JDMediaPlayerActivity when playUrl is set, and otherwise opens the first video's pcurl in
 * JDMediaPlayWebActivity.
 */
package com.alraren.control.services.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.activity.JDMediaPlayWebActivity;
import com.alraren.control.activity.JDMediaPlayerActivity;
import com.alraren.control.entities.EpisodeImage;
import com.alraren.control.entities.EpisodeList;
import com.alraren.control.entities.PgmInfo;
import com.alraren.control.entities.ShowDetails;
import com.alraren.control.entities.VideoInfo;
import com.alraren.control.image.AppConfig2;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.util.AsyncImageLoader;
import com.alraren.control.util.BitmapUtils;

import java.util.List;

/**
 * Holds the activity, the bound views, the current ShowDetails and the playUrl taken from it.
 */
public class ProgramPlayView {
    private Activity activity;

    private FrameLayout topLogoLayout;
    private ImageView verticalImage;
    private ImageView horizontalImage;
    private TextView programNameView;

    private LinearLayout firstLayout;
    // second_ll is the RelativeLayout that ProgramDetailView binds in the same header layout
    private RelativeLayout secondLayout;
    private RelativeLayout thirdLayout;

    private TextView noImgProgramName;

    private ImageView weiboImage;
    private ImageView transmitButton;

    /**
     * Replaced on each setProgramInfo call; the click listener reads it at click time.
     */
    private ShowDetails programInfo;
    private int screenWidth;
    private int imageHeight;
    private AsyncImageLoader imageLoader;
    private AppConfig2 dataCache;

    /**
     * The first video's url; the click handler uses it to choose between the native player and the
     * web player.
     */
    private String playUrl = null;

    public ProgramPlayView(Activity activity) {
        bindViews(activity);
    }

    /**
     * Stores the activity before measureScreen, which casts its argument to Activity. It then
     * fixes the frame size, which the image callbacks later fill at the same width and height.
     */
    private void bindViews(Activity activity) {
        this.activity = activity;

        dataCache=AppConfig2.getInstance(this.activity);
        imageLoader=new AsyncImageLoader(this.activity);

        measureScreen(activity);

        firstLayout=(LinearLayout) activity.findViewById(R.id.first_ll);
        secondLayout=(RelativeLayout) activity.findViewById(R.id.second_ll);
        thirdLayout=(RelativeLayout) activity.findViewById(R.id.third_ll);

        noImgProgramName=(TextView) activity.findViewById(R.id.noimg_program_name);

        verticalImage=(ImageView) activity.findViewById(R.id.program_details_vertical);
        horizontalImage=(ImageView) activity.findViewById(R.id.program_details_horizontal);

        topLogoLayout=(FrameLayout) activity.findViewById(R.id.program_details_top_logo);
        // Fixes the top frame at screenWidth × imageHeight, for example 1080 × 450, before any
        // image arrives.
        topLogoLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, imageHeight));
        programNameView=(TextView) activity.findViewById(R.id.program_name);

        weiboImage=(ImageView) activity.findViewById(R.id.weibo_img);
        transmitButton=(ImageView) activity.findViewById(R.id.transmit);
        // Both buttons share one listener, whose switch acts only on R.id.transmit.
        transmitButton.setOnClickListener(clickListener);
        weiboImage.setOnClickListener(clickListener);
    }

    /**
     * Re-runs refreshView. playUrl is cleared when the new details have no usable first
     * video.
     */
    public void setProgramInfo(ShowDetails programInfo) {
        this.programInfo=programInfo;
        playUrl = null;
        refreshView();
    }

    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.transmit:
                    String episodes = "";
                    int type = 0;

                    // vid comes from ShowDetails as a String and is compared with each PgmInfo's
                    // integer vid in text form, so "42" matches vid 42.
                    String vid = "";
                    String defUrl = "";

                    if (programInfo != null) {
                        vid = programInfo.getVid();
                        EpisodeList elist = programInfo.getPgmExts();
                        if (elist != null) {
                            type = elist.getType();
                            episodes = elist.getEpisodeNum();
                            List<PgmInfo> pgminfo = elist.getPgmInfos();

                            if (!ControlUtils.isEmptyList(pgminfo)) {

                                // The loop stops at the first matching entry even if it has no
                                // videos, leaving defUrl as "".
                                for (PgmInfo pinfo : pgminfo) {
                                    if (pinfo != null) {
                                        int pVid = pinfo.getVid();
                                        String tmpvid = String.valueOf(pVid);
                                        if (!ControlUtils.isEmptyString(vid) && vid.equals(tmpvid)) {
                                            List<VideoInfo> videos = pinfo.getVideos();
                                            if (!ControlUtils.isEmptyList(videos)) {
                                                VideoInfo vdinfo = videos.get(0);
                                                if (vdinfo != null) {
                                                    defUrl = vdinfo.getUrl();
                                                }
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // playUrl is non-empty only after refreshView ran on a non-null programInfo,
                    // since setProgramInfo clears it first. The native player gets the stream URL,
                    // the matched default URL, the episode count and the list type, with ENTRY set
                    // to false.
                    if (!ControlUtils.isEmptyString(playUrl)) {
                        Intent intent = new Intent(activity, JDMediaPlayerActivity.class);
                        // 点播url
                        intent.putExtra("url", playUrl);
                        intent.putExtra("vid", programInfo.getVid());
                        intent.putExtra("defurl", defUrl);
                        intent.putExtra("EPISODES", episodes);
                        intent.putExtra("PROGRAM_NAME", programInfo.getEpName());
                        intent.putExtra("ENTRY", false);
                        intent.putExtra("TYPE", type);
                        activity.startActivity(intent);
                    } else {

                        // Without a stream URL, the first video's pcurl goes to the web player.
                        // When there is no first video, the click does nothing.
                        if (!ControlUtils.isNull(programInfo)) {
                            List<VideoInfo> videos = programInfo.getVideos();
                            if (!ControlUtils.isEmptyList(videos)) {
                                VideoInfo vdinfo = videos.get(0);
                                if (!ControlUtils.isNull(vdinfo)) {
                                    String webUrl = vdinfo.getPcurl();
                                    Intent intent = new Intent(activity, JDMediaPlayWebActivity.class);
                                    intent.putExtra("url", webUrl);
                                    intent.putExtra("vid", programInfo.getVid());
                                    intent.putExtra("EPISODES", episodes);
                                    intent.putExtra("PROGRAM_NAME", programInfo.getEpName());
                                    activity.startActivity(intent);
                                }
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * set the program details to screen
     */
    private void refreshView() {
        if (!ControlUtils.isNull(programInfo)) {

            // playUrl may end up null or empty here when the first video has no url.
            List<VideoInfo> videoInfoList = programInfo.getVideos();
            if (!ControlUtils.isEmptyList(videoInfoList)) {
                VideoInfo vinfo = videoInfoList.get(0);
                if (vinfo != null) {
                    playUrl = vinfo.getUrl();
                    // The transmit button is revealed only in the case where the web player will
                    // be used; this method never changes its visibility otherwise.
                    if (ControlUtils.isEmptyString(playUrl)) {
                        String pcurl = vinfo.getPcurl();
                        if (!ControlUtils.isEmptyString(pcurl)) {
                            transmitButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            if (!ControlUtils.isNull(dataCache
                    .getAttribute("tvo_epg_name"))) {
                String channelName = (String) dataCache.getAttribute("channelName");
            }

            EpisodeImage programImage=programInfo.getEpImgs();

            // With no episode image, layout three shows only the episode name.
            if (ControlUtils.isNull(programImage)) {
                showLayoutThree();
                noImgProgramName.setText(programInfo.getEpName());
            } else if (!ControlUtils.isNull(programImage)) {
                // the image tag picks the horizontal or vertical layout
                int type = programImage.getImgTag();
                // A tag other than 0 or 1 leaves the layouts and images as they were.
                if (type == 0) {
                    showLayoutOne();
                    showHorizontalImage(programImage);
                } else if (type == 1) {
                    showLayoutTwo();
                    programNameView.setText(programInfo.getEpName());
                    showVerticalImage(programImage);
                }
            }
        }
    }

    private void showHorizontalImage(EpisodeImage programImage) {
        loadImage(programImage.getImgSrc(), horizontalImage,
                R.drawable.program_datails_logo_horizontal);
    }

    /**
     * show vertical image
     */
    private void showVerticalImage(final EpisodeImage programImage) {
        // Fills the image to imageHeight; when the load yields no bitmap, the app logo is shown
        // instead.
        imageLoader.loadImageScaled(
                programImage.getImgSrc(), verticalImage,
                new AsyncImageLoader.ImageRefreshCallback() {
                    @Override
                    public void refresh(Object view, Bitmap bitmap) {
                        if (bitmap != null) {
                            Bitmap newBitmap = BitmapUtils
                                    .scaleBitmapToFill(bitmap,
                                            0, imageHeight);
                            ((ImageView) view)
                                    .setImageBitmap(newBitmap);
                        }else{
                            ((ImageView) view).setImageDrawable(activity.getResources().getDrawable(R.drawable.logo));
                        }
                    }
                });
    }

    /**
     * Scales the bitmap to fill screenWidth × imageHeight, matching the frame set in bindViews.
     * Any exception falls back to defaultImg as the background, and a null bitmap leaves the view
     * unchanged.
     */
    public void loadImage(String url, View imageView, final int defaultImg) {
        imageLoader.loadImageScaled(url, imageView,
                new AsyncImageLoader.ImageRefreshCallback() {
                    @Override
                    public void refresh(Object argImageView, Bitmap bitmap) {
                        if (bitmap != null) {
                            try {
                                Bitmap newBitmap = BitmapUtils.scaleBitmapToFill(bitmap, screenWidth, imageHeight);
                                ((ImageView) argImageView).setImageBitmap(newBitmap);
                            } catch (Exception e) {
                                ((ImageView) argImageView).setBackgroundResource(defaultImg);
                            }
                        }
                    }
                });
    }

    private void showLayoutOne() {
        ControlUtils.showView(firstLayout);
        ControlUtils.goneView(secondLayout);
        ControlUtils.goneView(thirdLayout);
    }

    private void showLayoutTwo() {
        ControlUtils.goneView(firstLayout);
        ControlUtils.showView(secondLayout);
        ControlUtils.goneView(thirdLayout);
    }

    private void showLayoutThree() {
        ControlUtils.goneView(firstLayout);
        ControlUtils.goneView(secondLayout);
        ControlUtils.showView(thirdLayout);
    }

    /**
     * measure screen size to get display window
     */
    public void measureScreen(Context context) {
        // The context must be an Activity or the cast throws ClassCastException.
        screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay()
                .getWidth();
        // Integer arithmetic, so a 720-pixel width gives 300.
        imageHeight = screenWidth * 5 / 12;
    }

}
