/*
 * Lists recently shaken events and, when a shake ends, fetches new events and opens one. onCreate
 * takes the host JDShakeActivity, its dialog helper and a ShakeEventService. onResume refills the
 * shared events list and rebinds the list view. onShakeEnd runs a worker thread that fetches,
 * saves and opens the next event, or posts message 2 to the main-thread handler to show a toast
 * and restart shaking. openEvent sends logged-in users to JDGuessingActivity with an event URL,
 * and everyone else to JDLoginActivity.
 */
package com.alraren.control.shake;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alraren.control.ApiUrls;
import com.alraren.control.R;
import com.alraren.control.activity.JDGuessingActivity;
import com.alraren.control.activity.JDLoginActivity;
import com.alraren.control.activity.JDShakeActivity;
import com.alraren.control.shake.data.ShakeEventService;
import com.alraren.control.shake.model.Event;
import com.alraren.control.statistics.ActionLogManager;
import com.alraren.control.statistics.PageNames;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.sys.util.ProgressDialogHelper;
import com.alraren.control.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ShakeEventFragment extends Fragment implements ShakeListener {

	private ShakeEventService eventService;
	private JDShakeActivity activity;
	private ProgressDialogHelper dialogUtils;
	private ListView listView;
	private Button moreButton;
	/**
	 * The adapter and the row click listener both read this list by position, and loadEvents
	 * refills it in place rather than replacing it.
	 */
	private List<Event> events = new ArrayList<Event>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the host to be a JDShakeActivity, whose dialog helper and shake
		// controls the rest of the fragment uses.
		this.activity = (JDShakeActivity) getActivity();
		this.eventService = new ShakeEventService(this.activity);
		this.dialogUtils = activity.getDialogUtils();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.frag_shake_event, container, false);

		this.listView = (ListView) layout.findViewById(R.id.eventlist);
		this.moreButton = (Button) layout.findViewById(R.id.event_more);

		return layout;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the list reflects the service's current recent events after the
		// user returns from an opened event.
		loadEvents();
	}

	private void loadEvents() {
		// 加载最近摇一摇的活动
		events.clear();
		events.addAll(eventService.getRecentEvents());

		// A fresh adapter and listeners are attached on each load; clicking row n opens
		// events.get(n).
		listView.setAdapter(new ShakeEventAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openEvent(events.get(position));
			}
		});

		// An empty list hides the list view instead of showing an empty one.
		if (events.isEmpty()) {
			listView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.VISIBLE);
		}

		moreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// 跳转到活动列表
				Intent intent = new Intent(activity, JDGuessingActivity.class);
				intent.putExtra("topShow", true);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onShakeStart() {
		ActionLogManager.logAction(PageNames.shakePage, "m_shake_start", "活动");
	}

	@Override
	public void onShakeEnd() {
		ActionLogManager.logAction(PageNames.shakePage, "m_shake_end", "活动 ");
		// Fetching and saving happen on this worker thread; the no-events toast is posted to
		// handler because it touches the UI.
		new Thread() {
			@Override
			public void run() {
				dialogUtils.sendState(1);

				try {
					// Events are fetched at most once a minute, as the other callers of
					// isRapidClickWithin gate; a shake within the minute only opens and closes the
					// dialog.
					if (!ControlUtils.isRapidClickWithin(60000)) {
						List<Event> list = eventService.fetchEvents();
						// A null or empty result from fetchEvents counts as no events and triggers
						// the toast.
						if (!ControlUtils.isEmptyList(list)) {
							eventService.saveEvents(list);
							// Passing null makes openEvent take eventService.nextEvent() from the
							// events just saved.
							openEvent(null);
						} else {
							handler.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					LogUtils.logError("wave", "error:" + e.getMessage());
					handler.sendEmptyMessage(2);
				}

				// Runs on every path, including the rate-limited one and after a caught exception,
				// so it always pairs with the sendState(1) above.
				dialogUtils.sendState(-1);
			}
		}.start();
	}

	/**
	 * A null event means take the next one from the service; a non-null event, as from a list
	 * click, is opened directly.
	 */
	private void openEvent(Event event) {
		try {
			activity.stopShake();

			Intent intent = null;
			// Users who are not logged in get the login screen instead, and no event is counted.
			if (AppUtils.isLoggedIn(activity)) {
				intent = new Intent(activity, JDGuessingActivity.class);
				if (ControlUtils.isNull(event)) {
					event = eventService.nextEvent();
				}
				int id = 0;

				if (!ControlUtils.isNull(event)) {
					id = event.getId();
					// The open is counted only when an event exists, before the URL is chosen.
					eventService.incrementCount(event);
				}
				String url;
				// With no event or a non-positive id the generic interact URL is built: with no
				// event id stays 0, so {proj_id} becomes "0" and {appid} becomes the app uid.
				if (id <= 0) {
					url = ApiUrls.interactNrtgUrl.replace("{proj_id}", id + "").replace("{appid}",
							ControlUtils.getAppUid(activity));
				} else {
					url = event.getUrl();
				}
				LogUtils.logInfo("wave", "url: " + url);
				intent.putExtra("url", url);
				intent.putExtra("topShow", true);
				ActionLogManager.logAction(PageNames.guessPage, "m_guess_event", "摇一摇" + url);
			} else {
				intent = new Intent(activity, JDLoginActivity.class);
			}
			startActivity(intent);
		} catch (Exception e) {}
	}

	/**
	 * Renders the events list; the item id is the event id, and each row shows the event name with
	 * every "<br>" removed.
	 */
	class ShakeEventAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return events.size();
		}

		@Override
		public Object getItem(int arg0) {
			return events.get(arg0);
		}

		@Override
		public long getItemId(int posion) {
			return events.get(posion).getId();
		}

		@Override
		public View getView(int position, View convertview, ViewGroup arg2) {
			if (convertview == null) {
				// A row is inflated only when the list view has no recycled view to reuse.
				convertview = View.inflate(activity, R.layout.event_item, null);

			}
			TextView v = (TextView) convertview.findViewById(R.id.event);
			v.setText(events.get(position).getName().replace("<br>", ""));
			return convertview;
		}
	}

	/**
	 * Created on the fragment's thread, so messages sent from the onShakeEnd worker are handled
	 * there; only what == 2, sent for no events or a failed fetch, does anything.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// 没有活动
			case 2:
				Toast.makeText(activity, "暂无活动", Toast.LENGTH_SHORT).show();
				activity.startShake();
				break;

			default:
				break;
			}
		}
	};

}
