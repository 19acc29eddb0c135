/*
 * Robolectric tests of the launcher's splash screen and the home screen, each building its
 * activities directly and moving time on with idle before checking which activity was started
 * next. The splash is checked on a first start, where the guide's enter button leads home, and
 * once the guide flag is saved, where a countdown leads home by itself and a start picture fetched
 * from the shared local server shows on the next build. The home tests first seed a saved remote
 * or the server's ad reply, then read the grid, the tab row and the tab pages.
 */
package com.alraren.control.activity;

import static com.alraren.control.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.TestSupport;
import com.alraren.control.UrlConfig;
import com.alraren.control.ctrl.adscache.AdsStore;
import com.alraren.control.ctrl.business.RemoteControlManager;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.ctrl.ui.act.JDDriverActivity;
import com.alraren.control.ctrl.ui.act.WebViewActivity;
import com.alraren.control.util.AppPrefs;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubs.server.LocalServer;
import stubs.server.Reply;

/** S1 start and S2 home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** S1: the launcher from the manifest shows the guide on a first start; entering leads home. */
	@Test
	public void launcherShowsTheGuideThenHome() {
		// setPackage limits the query to this app, so launchers.get(0) is its own launcher entry
		// and not another app's.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		assertEquals(SplashActivity.class.getName(), launchers.get(0).activityInfo.name);

		// Building with the launcher intent starts the splash as a launch from the home screen
		// would; setup runs it through to resumed.
		Activity splash = Robolectric.buildActivity(SplashActivity.class, main).setup().get();
		// Three seconds let the splash show the guide before its enter button is pressed.
		idle(3000);
		splash.findViewById(R.id.guide_enter).performClick();
		idle(100);
		assertEquals(JDDevicesActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * S1: once the guide was seen, the countdown runs and the splash goes home by itself; the start
	 * picture the server offers is downloaded and the next start shows it.
	 */
	@Test
	public void laterStartsCountDownToHome() throws Exception {
		// Saving 1 marks the guide as seen, which sends the splash down the countdown path
		// instead.
		AppPrefs.saveStartGuide(RuntimeEnvironment.getApplication(), 1);
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Button timer = (Button) splash.findViewById(R.id.timer_btn);
		idle(1100);
		// substring(1) drops one leading character, so this check holds only while the count is a
		// single digit followed by the step_time text.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.step_time), timer.getText().toString().substring(1));
		assertTrue(timer.getText().toString().startsWith("2"));
		// One second in, the count reads 2; two more seconds let it run out and start home.
		idle(2000);
		assertEquals(JDDevicesActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

		// The start picture is fetched in the background, so the test waits until its JSON is
		// saved before it builds a second splash.
		TestSupport.waitFor(() -> !AppPrefs.getStringPref(splash, AppPrefs.startingImageJsonKey).isEmpty());
		ImageView picture = (ImageView) Robolectric.buildActivity(SplashActivity.class).setup().get().findViewById(R.id.splash);
		// A 640-pixel-high bitmap on the second splash shows that it uses the picture the first
		// run saved.
		assertEquals(640, ((BitmapDrawable) picture.getDrawable()).getBitmap().getHeight());
	}

	/** S2: home lists the saved remotes; the add tile and the side menu open what they name. */
	@Test
	public void homeListsRemotesAndOpensWhatItNames() {
		RemoteControl rc = new RemoteControl();
		rc.setRcName("Living room TV");
		rc.setRcNameCH("Living room TV");
		rc.setRcSBType("2");
		rc.setConnType("osstandard");
		// The remote is saved before home is built, so home's first load already lists it at grid
		// position 0.
		new RemoteControlManager(RuntimeEnvironment.getApplication()).addRemoteControl(rc, "", true);

		Activity home = Robolectric.buildActivity(JDDevicesActivity.class).setup().get();
		idle(500);
		GridView grid = (GridView) home.findViewById(R.id.gv);
		assertEquals("Living room TV", ((TextView) grid.getAdapter().getView(0, null, grid)
				.findViewById(R.id.tv_device_type)).getText().toString());

		home.findViewById(R.id.add_fl).performClick();
		assertEquals(JDDriverActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		home.findViewById(R.id.help).performClick();
		Intent help = shadowOf(home).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
		assertEquals(UrlConfig.helpMainUrl, help.getStringExtra(WebViewActivity.URL_PARAM));
	}

	/**
	 * S2: of two home tabs the server offers (Discover: order 1, id 13; Offers: order 2, id 11), tapping
	 * Offers shows its page and hides Discover's.
	 */
	@Test
	public void secondHomeTabShowsItsOwnPage() throws Exception {
		String host = LocalServer.shared().host();
		LocalServer.shared().on("live/get_ads", request -> Reply.json(JsonParser.parseString("{\"2\": ["
				+ "{\"adid\": 13, \"position\": 2, \"title\": \"Discover\", \"adtype\": 2, \"linkurl\": \"http://" + host + "/discover.html\", \"adorder\": 1},"
				+ "{\"adid\": 11, \"position\": 2, \"title\": \"Offers\", \"adtype\": 2, \"linkurl\": \"http://" + host + "/mall.html\", \"adorder\": 2}]}")));
		// The finally block puts the server's own routes back even if the wait fails, since every
		// later test uses the same shared server.
		try {
			Robolectric.buildActivity(SplashActivity.class).setup();
			// Home is built only once the splash has written the offer to the ads store.
			TestSupport.waitFor(() -> new AdsStore(RuntimeEnvironment.getApplication()).readAdsFile().contains("Offers"));
		} finally {
			// the server's own routes back
			LocalServer.shared().start.register(LocalServer.shared());
		}

		Activity home = Robolectric.buildActivity(JDDevicesActivity.class).setup().get();
		idle(500);
		ViewGroup tabs = (ViewGroup) home.findViewById(R.id.radiogroup);
		// Child 0 is the remotes tab, so child 2 is the second tab the server offered.
		assertEquals("Offers", ((TextView) tabs.getChildAt(2)).getText().toString());
		tabs.getChildAt(2).performClick();
		idle(500);
		// the pages in tab order: the remotes, Discover, Offers
		ViewGroup pages = (ViewGroup) home.findViewById(R.id.framelayout);
		// Child 1 is Discover's page, which must be hidden once Offers's page, child 2, is shown.
		assertEquals(View.GONE, pages.getChildAt(1).getVisibility());
		assertEquals(View.VISIBLE, pages.getChildAt(2).getVisibility());
		assertEquals("Offers", ((TextView) pages.getChildAt(2).findViewById(R.id.top_center)).getText().toString());
	}
}
