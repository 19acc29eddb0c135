/*
 * Robolectric tests that check rules of the app's shake, channel recognition, WeChat sharing, push
 * handling and action-log upload features against the real activities and services. Each test
 * builds its screen or service, drives it with clicks, shakes or start commands, then reads what
 * it started or stored from Robolectric shadows. The polling, shaking and messaging helpers come
 * from OthersTest, and the application object is shared by every test. Static state, such as the
 * upload address and system properties, is changed only inside try/finally so that later tests see
 * the original values.
 */
package com.alraren.control.others;

import static com.alraren.control.others.OthersTest.await;
import static com.alraren.control.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.widget.ListView;
import android.widget.TextView;

import com.alraren.control.ApiUrls;
import com.alraren.control.R;
import com.alraren.control.activity.ChannelProgramDetailsActivity;
import com.alraren.control.activity.JDDevicesActivity;
import com.alraren.control.activity.JDLoginActivity;
import com.alraren.control.activity.JDShakeActivity;
import com.alraren.control.activity.JDShareActivity;
import com.alraren.control.dal.SQLiteDALActionLog;
import com.alraren.control.entities.ShareObject;
import com.alraren.control.service.impl.ChannelDataManager;
import com.alraren.control.shake.data.ShakeEventService;
import com.alraren.control.shake.model.Event;
import com.alraren.control.statistics.ActionLogManager;
import com.alraren.control.statistics.service.UploadService;
import com.alraren.control.sys.util.DateUtils2;
import com.alraren.control.util.AppPrefs;
import com.alraren.control.util.PreferenceStore;
import com.alraren.control.util.ProviderDialog;
import com.alraren.control.ym.MyPushIntentService;
import com.alraren.control.ym.NotificationService;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The rules the O1, O2, O5 and O6 jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class OthersRulesTest {
	/**
	 * The one application context used for preferences, shadows and services; in shareRules a
	 * local variable of the same name hides it after the home screen's share is read.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Runs before each test, so every test starts with storage granted and a media player that
	 * takes any sound source.
	 */
	@Before
	public void grantStorageAndPlayAnySound() {
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Registers an empty MediaInfo for every data source, so that setting any sound on a
		// shadowed MediaPlayer does not fail.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	/**
	 * Keeps the events' order, so that comparing with Arrays.asList checks order as well as
	 * membership.
	 */
	private static List<Integer> ids(List<Event> events) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Event event : events) {
			ids.add(event.getId());
		}
		return ids;
	}

	/** The server lists running events only; the least opened active one comes next; history keeps the opened ones. */
	@Test
	public void eventsComeLeastOpenedFirstAndOnlyListedOnesStayActive() throws Exception {
		ShakeEventService events = new ShakeEventService(app);
		List<Event> listed = events.fetchEvents();
		assertEquals(Arrays.asList(101, 102), ids(listed));
		// Both events start unopened, so 101, listed first, comes next; once it is opened it has
		// count 1 against 102's 0, so 102 comes next and only 101 shows in history.
		events.saveEvents(listed);
		assertEquals(101, events.nextEvent().getId());
		events.incrementCount(events.nextEvent());
		assertEquals(102, events.nextEvent().getId());
		assertEquals(Arrays.asList(101), ids(events.getRecentEvents()));

		// Saving only the first event drops 102 from the active set, so 101 is next even though it
		// has already been opened once.
		events.saveEvents(listed.subList(0, 1));
		assertEquals(101, events.nextEvent().getId());
	}

	/** Shaking when not logged in opens the login screen; a second shake within the minute fetches nothing. */
	@Test
	public void shakeNeedsALoginAndFetchesOnceAMinute() throws Exception {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// Without an accelerometer registered, the shake screen would have no sensor to listen to.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		OthersTest.openRapidClickGate();
		ActivityController<JDShakeActivity> controller = Robolectric.buildActivity(JDShakeActivity.class).setup();
		JDShakeActivity screen = controller.get();

		OthersTest.shake(screen);
		idle(2100);
		await(() -> shadowOf(screen).peekNextStartedActivity() != null);
		// getNextStartedActivity consumes the login intent, so the later null check sees only
		// activities started after this point.
		assertEquals(JDLoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// Pauses and resumes the screen before it is shaken a second time within the same minute.
		controller.pause().resume();
		OthersTest.shake(screen);
		idle(2100);
		// The real sleep and the short idle give any background fetch time to post a result, so a
		// null afterwards means nothing was started.
		Thread.sleep(300);
		idle(10);
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	/**
	 * With Chongqing's cable provider chosen, whose channels the app then downloads under a loading
	 * dialog that closes when they are in, the TV channel the audio is recognised as opens its
	 * programme; an unknown sound says nothing was found.
	 */
	@Test
	public void recognisedChannelOpensItsProgramme() throws Exception {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		ActivityController<JDShakeActivity> controller = Robolectric.buildActivity(JDShakeActivity.class).setup();
		JDShakeActivity screen = controller.get();
		// 401 is the city code, and the operators loaded on the next line are the ones listed for
		// that same code.
		AppPrefs.saveCityInfo("重庆市", "重庆", 401, 4, app);
		ProviderDialog providers = new ProviderDialog(screen, new ChannelDataManager(app).getOperators(401), 0, new Handler());
		providers.show();
		ListView list = (ListView) providers.findViewById(R.id.provider_listview);
		// Clicking row 0 picks the first operator, and that click opens the loading dialog read on
		// the next line.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// Waits until both the channel is stored and the dialog has closed, so the recognition
		// below can match it.
		await(() -> new ChannelDataManager(app).getChannel(26) != null && !loading.isShowing());
		screen.findViewById(R.id.live).performClick();
		idle(10);

		// The property is cleared in finally, so the second shake runs without it and takes the
		// no-result path.
		System.setProperty("syntec.channel", "cctv1");
		try {
			OthersTest.shake(screen);
			idle(2100);
			await(() -> shadowOf(screen).peekNextStartedActivity() != null);
		} finally {
			System.clearProperty("syntec.channel");
		}
		Intent programme = shadowOf(screen).getNextStartedActivity();
		assertEquals(ChannelProgramDetailsActivity.class.getName(), programme.getComponent().getClassName());
		// Channel 26 is the one the operator download was awaited for above.
		assertEquals(26, programme.getIntExtra("channelId", 0));
		assertEquals("CCTV-1 General", programme.getStringExtra("channelName"));

		controller.pause().resume();
		OthersTest.shake(screen);
		idle(2100);
		TextView result = (TextView) screen.findViewById(R.id.live_result);
		await(() -> app.getString(R.string.live_noresult).equals(result.getText().toString()));
	}

	/** WeChat shares go to a friend or to moments as picked; the side menu shares the app with its download link. */
	@Test
	public void shareRules() throws Exception {
		// Registers the package as installed, so the share screen finds WeChat.
		shadowOf(app.getPackageManager()).installPackage(packageOf("com.tencent.mm"));
		OthersTest.installMessaging(app);
		ShareObject quiz = new ShareObject();
		quiz.setContent("Guess the score");
		quiz.setUrl("http://example.test/q/1");
		Activity share = Robolectric.buildActivity(JDShareActivity.class, new Intent(app, JDShareActivity.class)
				.putExtra(JDShareActivity.SHARE_OBJECT, quiz)).setup().get();
		SendMessageToWX.Req sent = shareToWeChatFriend(share);
		assertEquals(SendMessageToWX.Req.WXSceneSession, sent.scene);
		assertEquals("Guess the score", sent.message.description);

		Activity home = Robolectric.buildActivity(JDDevicesActivity.class).setup().get();
		home.findViewById(R.id.friends_recommended).performClick();
		// The share object travels as a Serializable extra of the intent the side menu starts.
		ShareObject app = (ShareObject) shadowOf(home).getNextStartedActivity().getSerializableExtra(JDShareActivity.SHARE_OBJECT);
		assertTrue(app.getContent().startsWith("Try " + home.getString(R.string.app_name) + ","));
		// The download link is the configured address with {appid} replaced by the app_uid string.
		assertTrue(app.getContent().endsWith(ApiUrls.appDownloadUrl.replace("{appid}", home.getString(R.string.app_uid))));
	}

	/** O1 rules: a share whose picture address serves a page, not a picture, still goes to WeChat, without a thumbnail. */
	@Test
	public void weChatShareWhosePictureIsAPageGoesOutWithoutAThumbnail() throws Exception {
		shadowOf(app.getPackageManager()).installPackage(packageOf("com.tencent.mm"));
		OthersTest.installMessaging(app);
		ShareObject quiz = new ShareObject();
		quiz.setContent("Guess the score");
		quiz.setUrl("http://example.test/q/1");
		// Points the picture at an HTML page on the helpers' host, so there is no image to turn
		// into a thumbnail.
		quiz.setImgUrl("http://" + OthersTest.host() + "/discover.html");
		Activity share = Robolectric.buildActivity(JDShareActivity.class, new Intent(app, JDShareActivity.class)
				.putExtra(JDShareActivity.SHARE_OBJECT, quiz)).setup().get();
		SendMessageToWX.Req sent = shareToWeChatFriend(share);
		assertEquals("Guess the score", sent.message.description);
		assertNull(sent.message.thumbImage);
	}

	/** Picks the WeChat friend row of a share screen and returns what the WeChat stand-in was sent. */
	public static SendMessageToWX.Req shareToWeChatFriend(Activity share) {
		ListView targets = (ListView) share.findViewById(R.id.share_list);
		int friend = -1;
		for (int i = 0; i < targets.getAdapter().getCount(); i++) {
			// No break, so the last row whose label ends with the suffix wins; if none matches,
			// friend stays -1.
			if (((TextView) targets.getAdapter().getView(i, null, targets).findViewById(R.id.share_name_text))
					.getText().toString().endsWith("好友")) {
				friend = i;
			}
		}
		// Clears the last request so that one left by an earlier share cannot satisfy the wait
		// below.
		WXAPIFactory.lastReq = null;
		shadowOf(targets).performItemClick(friend);
		// Waits for both the request and the share screen finishing, so the returned request is
		// the one this click produced.
		await(() -> WXAPIFactory.lastReq != null && share.isFinishing());
		return (SendMessageToWX.Req) WXAPIFactory.lastReq;
	}

	/**
	 * Builds the smallest PackageInfo that installPackage accepts, with the label set so the app
	 * shows as WeChat.
	 */
	public static android.content.pm.PackageInfo packageOf(String name) {
		android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
		info.packageName = name;
		info.applicationInfo = new android.content.pm.ApplicationInfo();
		info.applicationInfo.packageName = name;
		info.applicationInfo.nonLocalizedLabel = "WeChat";
		return info;
	}

	private void push(JSONObject custom) throws Exception {
		// custom goes in as JSON text, not a nested object, so the service reads it from a string
		// inside body.
		JSONObject body = new JSONObject().put("title", "t").put("text", "x").put("custom", custom.toString());
		Robolectric.buildService(MyPushIntentService.class, new Intent(app, MyPushIntentService.class)
				.putExtra("body", body.toString())).create().startCommand(0, 1);
	}

	/** A programme push opens that channel's programme; a topic starts the notification service; anything else opens nothing. */
	@Test
	public void pushRules() throws Exception {
		// content_id and content_ex are sent as strings but must arrive as the int extras
		// channelId 26 and channelProgramId 7001.
		push(new JSONObject().put("push_type", "program").put("content_id", "26").put("content_ex", "7001"));
		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent programme = shadowOf(app).getNextStartedActivity();
		assertEquals(ChannelProgramDetailsActivity.class.getName(), programme.getComponent().getClassName());
		assertEquals(26, programme.getIntExtra("channelId", 0));
		assertEquals(7001, programme.getIntExtra("channelProgramId", 0));

		// Clears earlier starts, so the next started service is the one this topic push caused.
		shadowOf(app).clearStartedServices();
		push(new JSONObject().put("topic", "appName:startService"));
		await(() -> shadowOf(app).peekNextStartedService() != null);
		assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		push(new JSONObject().put("note", "no topic"));
		// After the sleep and idle, with both queues already drained above, a null shows this push
		// started nothing.
		Thread.sleep(300);
		idle(10);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertNull(shadowOf(app).getNextStartedService());
	}

	private void runUpload() {
		// Starts the upload with flags 0 and start id 1, then sleeps so its background work can
		// finish before the checks.
		Robolectric.buildService(UploadService.class, new Intent(app, UploadService.class)).create().startCommand(0, 1);
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			// An interruption fails the test at once rather than letting the checks run early.
			throw new AssertionError(e);
		}
	}

	/** A refused upload keeps the logs for the next day's try; after a day's upload nothing goes until the next day. */
	@Test
	public void failedUploadKeepsTheLogsAndOneUploadADay() throws Exception {
		ActionLogManager.logAction("m_shake", "m_shake_start", "活动");
		SQLiteDALActionLog stored = new SQLiteDALActionLog(app);
		// Waits until the logged action is in the database, so the upload has something to send.
		await(() -> stored.getLastId() > 0);
		// A past date marks the last upload as long ago, so the service tries to upload today.
		PreferenceStore.putString(app, UploadService.uploadTimeKey, "2000-01-01");
		String url = ApiUrls.uploadActionsUrl;
		// The URL is a static field, so the finally block restores it for every later test.
		ApiUrls.uploadActionsUrl = url.replace("upload_actions", "no_such_call");
		try {
			runUpload();
		} finally {
			ApiUrls.uploadActionsUrl = url;
		}
		assertEquals(1, stored.getActionLogs(Long.MAX_VALUE).size());
		// The date stays unchanged, so a refused upload does not count as the day's upload.
		assertEquals("2000-01-01", PreferenceStore.getString(app, UploadService.uploadTimeKey));

		// Today's date, formatted as the service stores it, marks today's upload as done, so this
		// run must leave the logs in place.
		PreferenceStore.putString(app, UploadService.uploadTimeKey,
				DateUtils2.formatDate(new Date(DateUtils2.currentMillis()), DateUtils2.dateFormat));
		runUpload();
		assertFalse(stored.getActionLogs(Long.MAX_VALUE).isEmpty());
	}
}
