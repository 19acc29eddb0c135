/*
 * Fills a program-detail header in an activity from a ProgramDetails2 object. The constructor
 * binds the views once and reads the channel id, program name and time from AppConfig2. Each
 * setProgramInfo call re-runs refreshView, which shows the start weekday and time and picks the
 * play URL of the channel matching the cached id. It then chooses one of three header layouts from
 * the first image's tag and starts the progress timer once the program is on air. The timer task
 * posts the progress percentage as message 12 to the caller's Handler every second until it
 * reaches 100. The transmit button opens JDMediaPlayerActivity either directly or through
 * playProgram's on-air check. recycleBitmap cancels the timer and recycles the last loaded bitmap.
 */
package com.alraren.control.services.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alraren.control.R;
import com.alraren.control.activity.JDMediaPlayerActivity;
import com.alraren.control.entities.EpisodeList;
import com.alraren.control.entities.ProgramChannel;
import com.alraren.control.entities.ProgramDetails2;
import com.alraren.control.entities.ProgramImage;
import com.alraren.control.entities.PgmInfo;
import com.alraren.control.entities.VideoInfo;
import com.alraren.control.entities.WeekDays;
import com.alraren.control.image.AppConfig2;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.DateUtils2;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.util.AsyncImageLoader;
import com.alraren.control.util.BitmapUtils;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ProgramDetailView {
    private Activity activity;
    /**
     * Receives the progress updates as messages with what 12 and the percentage in arg1; they are
     * sent from the Timer thread, not the UI thread.
     */
    private Handler handler;
    private FrameLayout topLogoLayout;
    private ImageView verticalImage;
    private ImageView horizontalImage;
    private TextView channelNameView;
    private TextView programNameView;
    private TextView playtimeView;
    private ProgressBar seekBar;

    private LinearLayout firstLayout;
    private RelativeLayout secondLayout, thirdLayout;
    private TextView noImgChannelName, noImgProgramName;

    private ImageView weiboImage;
    private ImageView transmitButton;

    private ProgramDetails2 programInfo;
    /**
     * Both set by measureScreen; imageHeight is screenWidth * 267 / 640, so a 1080-pixel-wide
     * screen gives 450.
     */
    private int screenWidth;
    private int imageHeight;
    /**
     * Holds the bitmap last shown by either image callback; each load replaces it, and
     * recycleBitmap recycles only this one.
     */
    private Bitmap logoBitmap;
    private AsyncImageLoader imageLoader;
    private AppConfig2 dataCache;
    /**
     * Set by refreshView from the cached "channelName", or "" when absent, and passed to the
     * player as the "channelName" extra.
     */
    String channelName;

    private LinearLayout.LayoutParams topLogoParams;

    private String playUrl = null;

    /**
     * Created up front so recycleBitmap can cancel it even if startProgressTimer never scheduled
     * anything; startProgressTimer replaces it.
     */
    private Timer progressTimer = new Timer();
    /**
     * Guards the single progressTask, which java.util.Timer refuses to schedule a second time
     * (IllegalStateException). It only becomes true once the task is actually scheduled.
     */
    private boolean progressStarted = false;
    private int channelId;
    private String channelProgramName;
    private String channelProgramTime;

    /**
     * channelId, channelProgramName and channelProgramTime are read from AppConfig2 once, here, so
     * later cache changes are not seen. channelId stays 0 when the cache holds nothing. A String
     * value must parse as an integer, or parseInt throws NumberFormatException.
     */
    public ProgramDetailView(Activity activity, Handler handler) {
        this.handler = handler;
        // Must run first: it sets this.activity, which measureScreen reads, and it wires the click
        // listeners.
        bindViews(activity);

        Object obj = AppConfig2.getInstance(activity)
                .getAttribute("channelId");
        if (!ControlUtils.isNull(obj)) {
            if (obj instanceof Integer) {
                channelId = (Integer) obj;
            } else if (obj instanceof String) {
                channelId = Integer.parseInt((String) obj);
            }
        }

        channelProgramName = (String) AppConfig2.getInstance(activity)
                .getAttribute("channelProgramName");
        channelProgramTime = (String) AppConfig2.getInstance(activity)
                .getAttribute("channelProgramTime");

    }

    /**
     * Stores the activity before measureScreen, because measureScreen reads the field rather than
     * its argument. It then looks up all header views by id, so the activity's layout must already
     * be set or the casts and the listener calls below act on nulls.
     */
    private void bindViews(Activity activity) {
        this.activity = activity;

        dataCache = AppConfig2.getInstance(this.activity);
        imageLoader = new AsyncImageLoader(this.activity);

        measureScreen(activity);

        firstLayout = (LinearLayout) activity.findViewById(R.id.first_ll);
        secondLayout = (RelativeLayout) activity.findViewById(R.id.second_ll);
        thirdLayout = (RelativeLayout) activity.findViewById(R.id.third_ll);

        noImgChannelName = (TextView) activity
                .findViewById(R.id.noimg_channel_name);
        noImgProgramName = (TextView) activity
                .findViewById(R.id.noimg_program_name);

        verticalImage = (ImageView) activity
                .findViewById(R.id.program_details_vertical);
        horizontalImage = (ImageView) activity
                .findViewById(R.id.program_details_horizontal);

        topLogoLayout = (FrameLayout) activity
                .findViewById(R.id.program_details_top_logo);
        channelNameView = (TextView) activity.findViewById(R.id.channel_name);
        programNameView = (TextView) activity.findViewById(R.id.program_name);

        seekBar = (ProgressBar) activity.findViewById(R.id.seekBar);

        weiboImage = (ImageView) activity.findViewById(R.id.weibo_img);
        weiboImage.setOnClickListener(clickListener);
        transmitButton = (ImageView) activity.findViewById(R.id.transmit);
        transmitButton.setOnClickListener(clickListener);
        playtimeView = (TextView) activity.findViewById(R.id.show_playtime);

    }

    /**
     * Every call repaints the header. The progress timer is started at most once, but a call made
     * before the program goes on air leaves progressStarted false, so a later call can still start
     * it.
     */
    public void setProgramInfo(ProgramDetails2 programInfo) {
        this.programInfo = programInfo;
        refreshView();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.transmit:
                    // At a standardVersion of 30, playback goes through the on-air check in playProgram.
                    // Otherwise the live URL is opened directly whenever one exists.
                    if (com.alraren.control.AppConfig2.standardVersion == 30) {
                        playProgram();
                    } else {

                        // playUrl is only assigned in refreshView, so a click before
                        // setProgramInfo has run finds it empty and does nothing.
                        if (!ControlUtils.isEmptyString(playUrl)) {
                            Intent intent = new Intent(activity,
                                    JDMediaPlayerActivity.class);
                            // 播放直播
                            intent.putExtra("url", playUrl);

                            EpisodeList episodeList = programInfo.getEpisodeList();
                            if (episodeList != null) {
                                String episodes = episodeList.getEpisodeNum();
                                intent.putExtra("EPISODES", episodes);
                            }

                            intent.putExtra("PROGRAM_NAME", programInfo.getProgramName());

                            intent.putExtra("channelName", channelName);
                            intent.putExtra("ENTRY", true);
                            activity.startActivity(intent);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Treats the program as on air when the current time lies strictly between the start and start
     * plus duration. Duration is in seconds, and one hour is assumed when it is null. For example,
     * a 1800-second program starting at a given minute counts as on air for the next 1,800,000 ms,
     * and at the exact start millisecond it still counts as off air. On air, playUrl is opened in
     * JDMediaPlayerActivity. Otherwise a PlayUrlThread is started, or the "no play address" toast
     * is shown.
     */
    private void playProgram() {
        long len = 3600 * 1000;
        if (!ControlUtils.isNull(programInfo.getDuration())) {
            len = programInfo.getDuration() * 1000;
        }
        long start = DateUtils2.toMillis(programInfo.getStartTime());
        long now = DateUtils2.currentMillis();
        // The end check uses len, so a missing duration still gives a one-hour window.
        if (start < now && now < start + len) {
            if (!ControlUtils.isEmptyString(playUrl)) {
                Intent intent = new Intent(activity, JDMediaPlayerActivity.class);
                // 播放直播
                intent.putExtra("url", playUrl);

                EpisodeList episodeList = programInfo.getEpisodeList();
                if (episodeList != null) {
                    String episodes = episodeList.getEpisodeNum();
                    intent.putExtra("EPISODES", episodes);
                }

                intent.putExtra("PROGRAM_NAME", programInfo.getProgramName());

                intent.putExtra("channelName", channelName);
                intent.putExtra("ENTRY", true);
                activity.startActivity(intent);
            }
        } else {
            // Off air, the first PgmInfo supplies vid and episode, and its first video must exist.
            // The URL handed to PlayUrlThread is still the channel's playUrl.
            if (!ControlUtils.isNull(programInfo)) {
                String programName = programInfo.getProgramName();
                EpisodeList episodeList = programInfo.getEpisodeList();
                if (!ControlUtils.isNull(episodeList)) {
                    int type = episodeList.getType();
                    List<PgmInfo> pgmInfoList = episodeList.getPgmInfos();
                    if (!ControlUtils.isEmptyList(pgmInfoList)) {
                        List<VideoInfo> videos = pgmInfoList.get(0)
                                .getVideos();
                        int vid = pgmInfoList.get(0).getVid();
                        String episodes = pgmInfoList.get(0).getEpisode();
                        if (!ControlUtils.isEmptyList(videos)) {
                            if (!ControlUtils.isNull(videos.get(0))) {
                                if (!ControlUtils.isEmptyString(playUrl)) {
                                    // Passes false together with the episode list's type, the
                                    // first entry's vid and episode, and the program name.
                                    new PlayUrlThread(activity, playUrl, vid, false, programName, episodes, type).start();
                                } else {
                                    Toast.makeText(activity, "没有播放地址", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(activity, "没有播放地址", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(activity, "没有播放地址", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(activity, "没有播放地址", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, "没有播放地址", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activity, "没有播放地址", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * set the program details to screen
     */
    private void refreshView() {
        // Does nothing when programInfo is null, leaving the previous content on screen.
        if (!ControlUtils.isNull(programInfo)) {

            if (!ControlUtils.isEmptyString(programInfo.getStartTime())) {
                Date startTimeDate = new Date(DateUtils2.toMillis(programInfo.getStartTime()));
                WeekDays weekDays = new WeekDays(startTimeDate);
                String weekName = ControlUtils.getWeekName(activity,
                        weekDays.getDayOfWeek(startTimeDate));
                // Characters 5 to 15 of the start-time string; it must be at least 16 characters
                // long or substring throws StringIndexOutOfBoundsException.
                String showTime = programInfo.getStartTime().substring(5, 16);
                playtimeView.setText(weekName + "\n" + showTime);
            }
            List<ProgramChannel> channlelist = programInfo.getChannels();

            // The first channel whose id equals the cached channelId wins. With nothing cached,
            // channelId is 0 and only a channel with id 0 matches. With no match, playUrl keeps
            // whatever it held before.
            if(!ControlUtils.isEmptyList(channlelist)){
                for (ProgramChannel channel:channlelist){
                    if(channelId == channel.getChannelId()){
                        playUrl=channel.getPlayUrl();
                        break;
                    }
                }
            }

            // The button is only ever made visible here, never hidden again.
            if (!ControlUtils.isEmptyString(playUrl)) {
                transmitButton.setVisibility(View.VISIBLE);
            }

            if (!ControlUtils.isNull(dataCache.getAttribute("channelName"))) {
                channelName = (String) dataCache.getAttribute("channelName");
            } else {
                channelName = "";
            }
            List<ProgramImage> programImages = programInfo.getImages();
            // With no images, layout three shows the time and program name read from the cache in
            // the constructor, not values from programInfo.
            if (ControlUtils.isEmptyList(programImages)) {
                showLayoutThree();
                noImgChannelName.setText(formatTime(channelProgramTime));
                noImgProgramName.setText(channelProgramName);
            } else if (!ControlUtils.isEmptyList(programImages)) {
                // the first image's tag picks the horizontal or vertical layout
                ProgramImage programImage = programImages.get(0);
                int type = programImage.getImgTag();
                // A tag other than 0 or 1 changes neither the layout nor the images.
                if (type == 0) {
                    showLayoutOne();
                    showHorizontalImage(programImage);
                } else if (type == 1) {
                    showLayoutTwo();
                    // channelNameView receives the formatted time, not the channel name.
                    channelNameView.setText(formatTime(channelProgramTime));
                    programNameView.setText(channelProgramName);
                    showVerticalImage(programImage);
                }
            }
            // 仅仅第一次启动进度条和定时任务~
            if (!progressStarted) {
                startProgressTimer();
            }
        }
    }

    /**
     * show horizontal image
     */
    private void showHorizontalImage(ProgramImage programImage) {
        loadImage(programImage.getImgUrl(), horizontalImage,
                R.drawable.program_datails_logo_horizontal);
    }

    /**
     * show vertical image
     */
    private void showVerticalImage(final ProgramImage programImage) {
        // The frame is sized to full width at the 267:640 ratio, the same height as imageHeight,
        // before the image arrives.
        topLogoParams = new LinearLayout.LayoutParams(screenWidth, screenWidth * 267 / 640);
        topLogoParams.gravity = Gravity.CENTER;
        topLogoLayout.setLayoutParams(topLogoParams);

        // The scaled result is kept in logoBitmap, so recycleBitmap can free it; a null bitmap
        // leaves the view as it was.
        imageLoader.loadImageScaled(programImage.getImgUrl(), verticalImage,
                new AsyncImageLoader.ImageRefreshCallback() {
                    @Override
                    public void refresh(Object view, Bitmap bitmap) {
                        if (bitmap != null) {
                            logoBitmap = BitmapUtils
                                    .scaleBitmapToFill(bitmap,
                                            0, imageHeight);
                            ((ImageView) view)
                                    .setImageBitmap(logoBitmap);
                        }
                    }
                });
    }

    /**
     * Sizes the top frame to the bitmap's aspect at full screen width. For example, a 540×300
     * bitmap on a 1080-pixel screen gives scaler 2.0 and a frame height of 600. Any exception in
     * the callback, such as a view that is not an ImageView, falls back to defaultImg as the
     * background. A null bitmap changes nothing.
     */
    public void loadImage(String url, View imageView, final int defaultImg) {
        imageLoader.loadImageScaled(url, imageView,
                new AsyncImageLoader.ImageRefreshCallback() {
                    @Override
                    public void refresh(Object argImageView, Bitmap bitmap) {
                        if (bitmap != null) {
                            try {
                                logoBitmap = bitmap;
                                ImageView imageView2 = (ImageView) argImageView;
                                int width = logoBitmap.getWidth();
                                int height = logoBitmap.getHeight();
                                float scaler = (float) screenWidth / width;
                                topLogoLayout
                                        .setLayoutParams(new LinearLayout.LayoutParams(
                                                screenWidth,
                                                (int) (scaler * height)));
                                imageView2.setImageBitmap(logoBitmap);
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
     * Schedules the task only while the program is on air. A missing duration or start time, a
     * finished program, or one that has not started all hide the seek bar. At exactly start plus
     * duration the program still counts as on air; the first tick then computes 100 and cancels
     * the timer.
     */
    private void startProgressTimer() {
        if (ControlUtils.isNull(programInfo.getDuration())
                || ControlUtils.isEmptyString(programInfo.getStartTime())) {
            ControlUtils.goneView(seekBar);
            return;
        }
        long dur = programInfo.getDuration() * 1000;
        long startTime = DateUtils2.toMillis(programInfo.getStartTime());
        long now = DateUtils2.currentMillis();
        if (now > startTime + dur) {
            // it is finished
            ControlUtils.goneView(seekBar);
        } else if (now < startTime) {
            // it is incoming
            ControlUtils.goneView(seekBar);
        } else {
            // The first tick comes after 100 ms, then one every 1000 ms.
            progressTimer = new Timer();
            progressTimer.schedule(progressTask, 100, 1000);
            progressStarted = true;
        }
    }

    /**
     * Runs on the Timer's thread, so it only posts to the handler instead of touching views.
     */
    private TimerTask progressTask = new TimerTask() {
        @Override
        public void run() {
            long progress = computeProgress();
            Message msg;
            // message 12 carries the progress percentage in arg1
            handler.removeMessages(12);
            msg = handler.obtainMessage(12);
            msg.what = 12;
            msg.arg1 = (int) progress;
            handler.sendMessage(msg);
            // Stops the timer for good. progressStarted stays true, so refreshView never schedules
            // the task again.
            if (progress >= 100) {
                progressTimer.cancel();
            }
        }
    };

    /**
     * Returns the elapsed share of the program as 0 to 100. The total is one hour when there is no
     * programInfo or no duration. For example, with a duration of 1800 s and 450,000 ms elapsed:
     * 450000 * 100 / 1800000 = 25. With programInfo null, start is 0, so the result is always 100.
     */
    private long computeProgress() {
        long total, start;
        if (ControlUtils.isNull(programInfo)) {
            total = 60 * 60 * 1000;
            start = 0;
        } else {
            if (ControlUtils.isNull(programInfo.getDuration())) {
                total = 60 * 60 * 1000;
            } else {
                total = programInfo.getDuration() * 1000;
            }
            start = DateUtils2.toMillis(programInfo.getStartTime());
        }
        long now = DateUtils2.currentMillis();
        long progress;
        if (now > start + total) {
            progress = 100;
        } else if (now < start) {
            progress = 0;
        } else {
            progress = (now - start) * 100 / total;
            if (progress > 100) {
                progress = 100;
            }
        }
        return progress;
    }

    /**
     * measure screen size to get display window
     */
    public void measureScreen(Context context) {
        // Uses the activity field, not the context argument, so this.activity must already be set.
        DisplayMetrics dMetrics = activity.getResources().getDisplayMetrics();
        screenWidth = dMetrics.widthPixels;
        imageHeight = screenWidth * 267 / 640;

        LogUtils.logInfo("wave", "change before: width:" + screenWidth
                + " height:" + imageHeight);
    }

    /**
     * Returns the 6 characters at positions 10 to 15 of the cached time string, or "" when it is
     * empty. A non-empty value shorter than 16 characters throws StringIndexOutOfBoundsException.
     */
    private String formatTime(String time) {
        if (!ControlUtils.isEmptyString(time)) {
            return time.substring(10, 16);
        }
        return "";
    }

    /**
     * Call when the screen goes away: it stops further progress messages and frees the last loaded
     * bitmap. Cancelling a Timer that never ran a task is allowed.
     */
    public void recycleBitmap() {
        progressTimer.cancel();
        if (logoBitmap != null) {
            logoBitmap.recycle();
        }
    }
}
