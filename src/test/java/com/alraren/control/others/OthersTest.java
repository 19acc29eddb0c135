/*
 * Robolectric tests that drive the app's screens and services against the shared local server that
 * LocalServer runs: shaking, sharing, the update offer, the USB monitor, the chat room, push
 * messages and upload of logged actions. The test never lets a click start a screen itself: it
 * reads the Intent the click recorded and builds that activity from it. The helpers poll with
 * await for work done on worker threads or by the server, clear the static click gate before
 * shaking, and register a messaging app for sharing. The @Before step grants storage and gives
 * every media source playable info.
 */
package com.alraren.control.others;

import static com.alraren.control.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.usb.UsbManager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alraren.control.ActivityGroupShadows;
import com.alraren.control.R;
import com.alraren.control.UrlConfig;
import com.alraren.control.activity.JDDevicesActivity;
import com.alraren.control.activity.JDGuessingActivity;
import com.alraren.control.activity.JDShakeActivity;
import com.alraren.control.activity.JDShareActivity;
import com.alraren.control.activity.JDSocketMessageActivity;
import com.alraren.control.activity.USBMonActivity;
import com.alraren.control.dal.SQLiteDALActionLog;
import com.alraren.control.entities.ShareObject;
import com.alraren.control.statistics.service.UploadService;
import com.alraren.control.entities.UserInfo2;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.util.PreferenceStore;
import com.alraren.control.ym.MyPushIntentService;
import com.umeng.message.UTrack;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;

import stubs.server.LocalServer;

import java.util.List;
import java.util.function.BooleanSupplier;

/** O1-O7: share, shake, about and update, chat room, push, statistics, USB monitor. */
@RunWith(RobolectricTestRunner.class)
public class OthersTest {
	/**
	 * The one Application for the whole run: preferences, services, broadcasts and started
	 * activities are all read back through its shadow.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Wraps the IOException from reaching the shared server in an AssertionError, so tests that
	 * build URLs for the app need no throws clause.
	 */
	static String host() {
		try {
			return LocalServer.shared().host();
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Idles the main looper until the condition holds (worker threads and the local server). */
	static void await(BooleanSupplier condition) {
		// Checks the condition before each wait, so a condition that already holds costs nothing.
		// Otherwise it allows at most 250 rounds of a 20 ms sleep, which lets worker threads move,
		// plus idle(10), which runs posted main-looper work. That is roughly five seconds of wall
		// time.
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			idle(10);
		}
		// Reached on success or once the rounds run out, so a condition that never holds fails
		// here and not later.
		assertTrue(condition.getAsBoolean());
	}

	/** Storage is granted (home's update check and the screens that ask for it); sounds play whatever they hold. */
	@Before
	public void grantStorageAndPlayAnySound() {
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// A plain MediaInfo for any data source, so ShadowMediaPlayer accepts whatever sound a
		// screen sets.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	/** The once-a-minute gate of the shake and other screens is static: a new run starts it afresh. */
	static void openRapidClickGate() throws Exception {
		// Goes by the field's exact name in ControlUtils. Setting it to 0 makes the last click lie
		// far in the past, so the first shake of a run is not blocked by one from an earlier test.
		java.lang.reflect.Field last = ControlUtils.class.getDeclaredField("lastRapidClickTimeWithInterval");
		last.setAccessible(true);
		last.setLong(null, 0);
	}

	static void shake(Activity activity) {
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Two accelerometer readings about 100 ms of looper time apart: first at rest with gravity
		// on z, then 30 on x and y with z reversed. The jump between the two is the shake.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 0, 9.8f }).build());
		idle(100);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 30, 30, -9.8f }).build());
	}

	/** O2: the side menu opens the shake screen; a shake brings the server's next event, kept in the history. */
	@Test
	public void shakeBringsTheNextEventAndKeepsIt() throws Exception {
		// The sign-in cookie is written to the suncam_server preferences before any screen starts,
		// so it is there when the shake screen asks the server.
		app.getSharedPreferences("suncam_server", Context.MODE_PRIVATE).edit().putString(UserInfo2.KEY_COOKIE_AUTH, "auth-1").commit();
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// The sensor must be added before the screen is built. Without it, getDefaultSensor in
		// shake() returns null and no listener would hear the events.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		openRapidClickGate();

		Activity home = Robolectric.buildActivity(JDDevicesActivity.class).setup().get();
		home.findViewById(R.id.shake).performClick();
		Intent open = shadowOf(home).getNextStartedActivity();
		ActivityController<JDShakeActivity> controller = Robolectric.buildActivity(JDShakeActivity.class, open).setup();
		JDShakeActivity screen = controller.get();

		shake(screen);
		// Runs 2100 ms of main-looper time after the shake, then waits for the server's reply to
		// start the event page.
		idle(2100);
		await(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent event = shadowOf(screen).getNextStartedActivity();
		assertEquals(JDGuessingActivity.class.getName(), event.getComponent().getClassName());
		assertTrue(event.getStringExtra("url").endsWith("proj_id=101"));

		// Pausing and resuming runs the screen's resume step again before the history list is
		// read.
		controller.pause().resume();
		ListView history = (ListView) screen.findViewById(R.id.eventlist);
		assertEquals(1, history.getAdapter().getCount());
		assertEquals("Guess tonight's match score", ((TextView) history.getAdapter().getView(0, null, history)
				.findViewById(R.id.event)).getText().toString());
	}

	/** A messaging app that takes plain-text shares, as the share list looks for. */
	public static void installMessaging(Application app) {
		// Only the fields the share list shows or launches with are filled: package, activity name
		// and label.
		ResolveInfo messaging = new ResolveInfo();
		messaging.activityInfo = new ActivityInfo();
		messaging.activityInfo.packageName = "com.android.mms";
		messaging.activityInfo.name = "com.android.mms.ui.ComposeMessageActivity";
		messaging.activityInfo.applicationInfo = new ApplicationInfo();
		messaging.activityInfo.applicationInfo.packageName = "com.android.mms";
		messaging.activityInfo.applicationInfo.nonLocalizedLabel = "Messaging";
		// The Intent shape (ACTION_SEND, DEFAULT category, text/plain) must match the query the
		// share screen makes, or the resolve info is never returned.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND)
				.addCategory(Intent.CATEGORY_DEFAULT).setType("text/plain"), messaging);
	}

	/** O1: sharing a programme hands the messaging app its text and link. */
	@Test
	public void shareCarriesTheProgrammeTextAndLink() {
		installMessaging(app);
		ShareObject programme = new ShareObject();
		programme.setTitle(app.getString(R.string.app_name) + "分享");
		programme.setContent("Evening news, 19:00 on CCTV-1");
		programme.setUrl("http://" + host() + "/p/1001");
		Activity share = Robolectric.buildActivity(JDShareActivity.class, new Intent(app, JDShareActivity.class)
				.putExtra(JDShareActivity.SHARE_OBJECT, programme)).setup().get();

		ListView targets = (ListView) share.findViewById(R.id.share_list);
		assertEquals("Messaging", ((TextView) targets.getAdapter().getView(0, null, targets)
				.findViewById(R.id.share_name_text)).getText().toString());
		// Position 0 is the only target, since installMessaging adds exactly one.
		shadowOf(targets).performItemClick(0);
		Intent sent = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.android.mms", sent.getComponent().getPackageName());
		assertEquals(programme.getTitle() + ": Evening news, 19:00 on CCTV-1 " + programme.getUrl(),
				sent.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(share.isFinishing());
	}

	/** O3: home announces the version the server offers; once current, About's check finds none. */
	@Test
	public void updateOfferedIsAnnouncedNoneWhenCurrent() throws Exception {
		// This edits the server's in-memory update.json, which every test shares, to offer version
		// 2. The finally block puts back 1 and "1.0" even when an assertion fails, so later tests
		// find the app current.
		JsonObject offer = LocalServer.shared().store.file("update.json").getAsJsonObject();
		offer.addProperty("version_code", 2);
		offer.addProperty("version_name", "2.0");
		AlertDialog announced;
		Activity home;
		try {
			home = Robolectric.buildActivity(JDDevicesActivity.class).setup().get();
			// Home's update check runs off the main thread, so the dialog appears only after the
			// server answers.
			await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			announced = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(app.getString(R.string.update_version) + " 2.0", shadowOf(announced).getMessage().toString());
			announced.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle(10);
			Intent download = shadowOf(home).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, download.getAction());
			assertEquals("http://" + host() + "/files/remote.apk", download.getDataString());
		} finally {
			offer.addProperty("version_code", 1);
			offer.addProperty("version_name", "1.0");
		}

		home.findViewById(R.id.about).performClick();
		// About opens a PopupWindow, not an activity, so its button is reached through the popup's
		// content view.
		PopupWindow about = shadowOf(app).getLatestPopupWindow();
		about.getContentView().findViewById(R.id.check_for_updates_tv).performClick();
		await(() -> app.getString(R.string.no_new_version).equals(ShadowToast.getTextOfLatestToast()));
		// The same dialog is still the latest one, so the check made with version 1 showed no new
		// offer.
		assertSame(announced, ShadowAlertDialog.getLatestAlertDialog());
	}

	/** O7: a plugged USB device starts the monitor, which tells the app's USB receiver and closes. */
	@Test
	public void usbMonitorAnswersAnAttach() {
		// setPackage limits the query to the app's own activities.
		Intent attached = new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).setPackage(app.getPackageName());
		List<ResolveInfo> monitors = app.getPackageManager().queryIntentActivities(attached, 0);
		assertEquals(USBMonActivity.class.getName(), monitors.get(0).activityInfo.name);

		// created only: the app's USB receiver, which gets the relay, is the USB connection's own concern
		Activity monitor = Robolectric.buildActivity(USBMonActivity.class, attached).create().get();
		// The monitor closes during create, so the test stops at create.
		assertTrue(monitor.isFinishing());
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The relay is the last broadcast sent.
		assertEquals("intent_action_usb_inserted", sent.get(sent.size() - 1).getAction());
		// A registered receiver must match the relay's action.
		assertTrue(shadowOf(app).hasReceiverForIntent(sent.get(sent.size() - 1)));
	}

	/** O4: home's side menu opens the room; a typed message with a picked emoticon, once sent, shows in the room and leaves the input empty. */
	@Test
	@Config(shadows = { ActivityGroupShadows.RealTabHost.class, ActivityGroupShadows.RealTabSpec.class })
	public void sentMessageShowsInTheRoom() throws Exception {
		Activity home = Robolectric.buildActivity(JDDevicesActivity.class).setup().get();
		home.findViewById(R.id.chat_room).performClick();
		Intent open = shadowOf(home).getNextStartedActivity();
		Activity room = Robolectric.buildActivity(JDSocketMessageActivity.class, open).setup().get();
		EditText input = (EditText) room.findViewById(R.id.msg);
		input.setText("Good evening ");
		// The cursor is put at the end so the picked emoticon goes after the typed text.
		input.setSelection(input.length());
		room.findViewById(R.id.icon).performClick();
		GridView faces = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.face_gridview1);
		faces.performItemClick(faces.getAdapter().getView(0, null, faces), 0, faces.getAdapter().getItemId(0));

		room.findViewById(R.id.send).performClick();
		// Lets the posted send and list update run before the list is read.
		idle(100);
		ListView messages = (ListView) room.findViewById(R.id.msg_list);
		assertEquals(1, messages.getAdapter().getCount());
		Spanned sent = (Spanned) ((TextView) messages.getAdapter().getView(0, null, messages)
				.findViewById(R.id.face_item_title)).getText();
		assertEquals("Good evening [0]", sent.toString());
		assertEquals(1, sent.getSpans(0, sent.length(), ImageSpan.class).length);
		// An empty input shows the send step cleared it.
		assertEquals("", input.getText().toString());
	}

	/** O5: a pushed message that names an event opens the event's page, marked as reached by a push. */
	@Test
	public void pushMessageOpensItsDetail() throws Exception {
		String page = "http://" + host() + "/mobile.php?mod=interact&code=nrtg&proj_id=102";
		// Two levels of JSON: custom goes in body as a string, and body goes in the "body" extra
		// as a string. Its push_type "web" and content_ex carry the page to open.
		JSONObject custom = new JSONObject().put("push_type", "web").put("content_ex", page);
		JSONObject body = new JSONObject().put("title", "Vote now").put("text", "The singers are on stage")
				.put("custom", custom.toString());
		Robolectric.buildService(MyPushIntentService.class, new Intent(app, MyPushIntentService.class)
				.putExtra("body", body.toString())).create().startCommand(0, 1);

		// The service starts the page from the application context, so the Intent is read from the
		// app's shadow.
		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent detail = shadowOf(app).getNextStartedActivity();
		assertEquals(JDGuessingActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(page, detail.getStringExtra("url"));
		assertTrue(detail.getBooleanExtra("push", false));
		// UTrack.lastClicked keeps the title of the message the service reported as clicked.
		assertEquals("Vote now", UTrack.lastClicked.title);
	}

	/** O6: an action logged on home (opening help) is stored, uploaded by the service the app starts, and kept by the server. */
	@Test
	public void loggedActionIsUploadedAndHeldByTheServer() throws Exception {
		// The server's list is shared across tests. Counting it first lets the test pick out the
		// entry this run adds at index before.
		List<JsonObject> held = LocalServer.shared().others.actions;
		int before = held.size();
		Activity home = Robolectric.buildActivity(JDDevicesActivity.class).setup().get();
		home.findViewById(R.id.help).performClick();
		SQLiteDALActionLog stored = new SQLiteDALActionLog(app);
		// Waits until the help click's action has a row in the local log.
		await(() -> stored.getLastId() > 0);

		// The last upload date is set far in the past before the upload service runs.
		PreferenceStore.putString(app, UploadService.uploadTimeKey, "2000-01-01");
		Intent upload = null;
		// Keeps the last UploadService Intent home started. If there is none, upload stays null.
		for (Intent started : shadowOf(app).getAllStartedServices()) {
			if (started.getComponent().getClassName().equals(UploadService.class.getName())) {
				upload = started;
			}
		}
		Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
		await(() -> held.size() > before);
		JsonObject action = held.get(before);
		assertEquals("app_help", action.get("action").getAsString());
		assertEquals(UrlConfig.helpMainUrl, action.get("detail").getAsString());
		assertEquals(ControlUtils.getAppUid(app), action.get("appid").getAsString());
		// The local log emptying shows the uploaded rows were removed after the server kept them.
		await(() -> stored.getActionLogs(Long.MAX_VALUE).isEmpty());
	}
}
