/*
 * Shows a grid of episodes for a program, labelling each cell from its episode field and starting
 * playback when a cell is tapped. Views are recycled through a tag-held holder, so getView rebinds
 * the text and click listener on every call. A tap plays the first video's url through
 * PlayUrlThread, or opens JDMediaPlayWebActivity with its pcurl when url is empty. The constructor
 * needs an Activity, since loadScreenWidth casts the context to read the display width.
 */
package com.alraren.control.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alraren.control.R;
import com.alraren.control.activity.JDMediaPlayWebActivity;
import com.alraren.control.entities.PgmInfo;
import com.alraren.control.entities.VideoInfo;
import com.alraren.control.services.android.PlayUrlThread;
import com.alraren.control.sys.util.ControlUtils;

import java.util.List;

/**
 * 
 * 选集Adapter
 * 
 * 
 * 
 */

public class RelatedProgramAdapter extends ArrayAdapter<PgmInfo> {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * 0 selects the "第N集" label form and is also passed to PlayUrlThread; any other value shows
	 * the episode text after a leading space.
	 */
	int displayMode = -1;
	private int year;
	String programName;
	private int screenWidth;
	/**
	 * Overwritten on each tap with the tapped episode's url, so it holds only the latest one.
	 */
	private String playUrl;

	public RelatedProgramAdapter(Activity context, int year,
			List<PgmInfo> pgmInfoList, int displayMode, String programName) {
		super(context, R.layout.related_program_gridview_item, pgmInfoList);
		this.initContext(context);

		this.year = year;
		this.displayMode = displayMode;
		this.programName = programName;

	}

	private void initContext(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.loadScreenWidth(this.context);
	}

	public void loadScreenWidth(Context context) {
		// Display.getWidth is deprecated in the platform but still returns the width in pixels.
		screenWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelatedProgramHolder holder = null;
		PgmInfo pgmInfo = this.getItem(position);

		if (convertView == null) {
			holder = new RelatedProgramHolder();
			convertView = this.inflater.inflate(
					R.layout.related_program_gridview_item, null);
			bindEpisodeView(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (RelatedProgramHolder) convertView.getTag();
		}

		String episodeName = pgmInfo.getEpisode();

		String episodes = null;
		// For episode "12", mode 0 gives "第12集" and any other mode gives " 12".
		if (displayMode == 0)
			episodes = "第" + episodeName + "集";
		else
			episodes = " " + episodeName;

		List<VideoInfo> videoInfoList = pgmInfo.getVideos();
		if (!ControlUtils.isEmptyList(videoInfoList)) {
			VideoInfo videoInfo = videoInfoList.get(0);

			if (videoInfo != null && videoInfo != null) {
				if (ControlUtils.isEmptyString(videoInfo.getUrl())) {
					if (!ControlUtils.isEmptyString(videoInfo.getPcurl())) {

					} else {

					}
				}
			}

		} else {

		}

		// Only year 2016 with mode 0 sets the text size to 18 scaled pixels (the setTextSize
		// default unit); otherwise the size already on the view is left as it is.
		if (2016 == year && displayMode == 0) {
			holder.episodeView.setTextSize(18);
		}

		holder.episodeView.setText(episodes);

		// The listener is replaced on every bind, so a recycled cell plays its current episode
		// rather than the one it showed before.
		bindClickListener(convertView, pgmInfo);

		return convertView;
	}

	public void bindClickListener(View conView, final PgmInfo pgmInfo) {
		conView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// A null or empty video list and a null first video each end in the same "没有播放地址"
				// toast.
				if (!ControlUtils.isEmptyList(pgmInfo.getVideos())) {
					List<VideoInfo> videos = pgmInfo.getVideos();
					int vid = pgmInfo.getVid();
					String episodes = pgmInfo.getEpisode();

					if (!ControlUtils.isEmptyList(videos)) {
						VideoInfo videoInfo = videos.get(0);
						if (videoInfo != null) {
							playUrl = videoInfo.getUrl();

							// Only the first video is used; an empty url falls back to the web
							// page even when pcurl is empty too.
							if (!ControlUtils.isEmptyString(playUrl)) {
								new PlayUrlThread(context, playUrl, vid,
										false, programName, episodes,displayMode)
										.start();
							} else {
								String pcPlayUrl = videoInfo.getPcurl();

								Intent intent = new Intent();
								intent.setClass(context,
										JDMediaPlayWebActivity.class);
								// The vid is sent as a string, next to the episode label and
								// program name under "EPISODES" and "PROGRAM_NAME".
								intent.putExtra("url", pcPlayUrl);
								intent.putExtra("vid", vid + "");
								intent.putExtra("EPISODES", episodes);
								intent.putExtra("PROGRAM_NAME", programName);
								context.startActivity(intent);
							}
						} else {
							Toast.makeText(context, "没有播放地址", Toast.LENGTH_SHORT)
									.show();
						}

					} else {
						Toast.makeText(context, "没有播放地址", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(context, "没有播放地址", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});
	}

	private class RelatedProgramHolder {
		TextView episodeView;
	}

	private void bindEpisodeView(RelatedProgramHolder holder, View convertView) {
		holder.episodeView = (TextView) convertView.findViewById(R.id.episode);
	}
}
