/*
 * Keeps a local copy of the server's interactive events and picks which one to offer next.
 * fetchEvents downloads the list as JSON. saveEvents first sets every stored row inactive (status
 * 0); saveEvent then marks each incoming event active (status 1), inserting unknown ids and
 * reactivating stored ones. nextEvent returns an active event with the lowest count, and
 * incrementCount raises a stored event's count and time, so calls alternating between the two
 * spread over the active events. getRecentEvents lists events counted at least once, newest first.
 */
package com.alraren.control.shake.data;

import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.alraren.control.ApiUrls;
import com.alraren.control.R;
import com.alraren.control.shake.model.Event;
import com.alraren.control.services.area.BaseService;
import com.alraren.control.sys.exception.ApiException;
import com.alraren.control.sys.http.HttpBaseData;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.DateUtils2;
import com.alraren.control.sys.util.JsonUtils;
import com.alraren.control.sys.util.LogUtils;
import com.alraren.control.util.NetworkRequester;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.List;

public class ShakeEventService extends BaseService {
	private EventDao eventDao;
	private NetworkRequester httpClient;
	private String tag = ShakeEventService.class.getSimpleName();

	public ShakeEventService(Context context) {
		super(context);
		eventDao = new EventDao(context);
		httpClient = new NetworkRequester(context);
	}

	public boolean saveEvent(Event event) {
		boolean saved = false;
		if (!ControlUtils.isNull(event)) {
			// Set on the caller's object so that an insert stores it as active.
			event.setStatus(1);
			String where = " where id = " + event.getId();
			List<Event> events = eventDao.queryEvents(where);
			if (ControlUtils.isEmptyList(events)) {
				LogUtils.logInfo(tag, "insert: event :" + event);
				saved = eventDao.insertEvent(event);
			} else {
				// The stored row is updated rather than the incoming one, so its count and time
				// survive; name and url from the server are not copied over.
				Event storedEvent = events.get(0);
				storedEvent.setStatus(1);
				LogUtils.logInfo(tag, "update: event :" + storedEvent);
				saved = eventDao.updateEvent(storedEvent);
			}

		}
		return saved;
	}

	/**
	 * Returns false when the event is null or its id is not stored.
	 */
	public boolean incrementCount(Event event) {
		boolean incremented = false;
		if (!ControlUtils.isNull(event)) {
			String where = " where id = " + event.getId();
			List<Event> events = eventDao.queryEvents(where);
			if (!ControlUtils.isEmptyList(events)) {
				Event storedEvent = events.get(0);
				storedEvent.setCount(storedEvent.getCount() + 1);
				storedEvent.setUpdateTime(DateUtils2.nowString());
				LogUtils.logInfo(tag, "update: event :" + storedEvent);
				incremented = eventDao.updateEvent(storedEvent);
			}

		}
		return incremented;
	}

	public boolean saveEvents(List<Event> events) {
		boolean isNotSave = false;
		if (!ControlUtils.isEmptyList(events)) {
			// Deactivates all rows first, so events missing from the new list stay stored but
			// nextEvent no longer picks them.
			eventDao.resetStatus("");
			int count = 0;
			for (Event e : events) {
				// Catching per event lets one failing row not stop the rest.
				try {

					if (saveEvent(e))
						count++;
				} catch (Exception ex) {
					LogUtils.logError(tag, "error:" + ex.getMessage());
				}
			}
			// The result is inverted: true means no event was saved, for example 0 of 3. A null or
			// empty list returns false.
			isNotSave = count > 0 ? false : true;
		}
		return isNotSave;
	}

	/**
	 * 获得一个互动
	 */
	public Event nextEvent() {
		// The subquery finds the lowest count among active rows; the outer filter keeps active
		// rows at or below it. With counts 2, 0 and 0, one of the two 0-count rows is returned,
		// whichever SQLite yields first. Returns null when no row is active.
		String sql = " where count <= (SELECT min(count) FROM live_event"
				+ " where status>0 ) and status>0 limit 1 ; ";
		List<Event> events = eventDao.queryEvents(sql);
		return ControlUtils.isEmptyList(events) ? null : events.get(0);
	}

	/**
	 * 最近互动历史
	 */
	public List<Event> getRecentEvents() {
		// update_time is text, so rows sort as strings; this matches time order only if the stored
		// strings sort that way.
		String sql = " where count >0 order by update_time desc ;";
		return eventDao.queryEvents(sql);
	}

	public List<Event> fetchEvents() throws ApiException {
		List<Event> events = null;
		String uid = ControlUtils.getAppUid(context);
		// The {appid} placeholder in the endpoint template is replaced with this app's uid.
		String url = ApiUrls.listInteractUrl.replace("{appid}", uid);
		HttpBaseData httpBaseData = httpClient.request(url);
		// A null response returns null instead of throwing, so callers must handle both null and
		// ApiException.
		if (httpBaseData == null) {
			return events;
		}
		if (httpBaseData.getCode() != HttpURLConnection.HTTP_OK) {
			throw new ApiException(tag, "请求竞猜失败", httpBaseData);
		}
		try {
			// The anonymous TypeToken subclass keeps the List<Event> generic type for Gson at run
			// time.
			final Type resType = new TypeToken<List<Event>>() {
			}.getType();
			events = (List<Event>) JsonUtils.fromJson(httpBaseData.getData(), resType);
		} catch (JsonSyntaxException e) {
			throw new ApiException(context.getResources().getString(
					R.string.error_json_resolving), e);
		}
		return events;
	}

}
