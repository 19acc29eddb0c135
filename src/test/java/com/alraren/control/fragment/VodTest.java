package com.alraren.control.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.alraren.control.TestSupport.idle;
import static com.alraren.control.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alraren.control.ActivityGroupShadows;
import com.alraren.control.R;
import com.alraren.control.TestSupport;
import com.alraren.control.adapter.TabFragmentStatePagerViewAdapter;
import com.alraren.control.activity.ChannelProgramDetailsActivity;
import com.alraren.control.activity.ChannelProgramListActivity;
import com.alraren.control.activity.JDGuessingActivity;
import com.alraren.control.activity.JDMediaPlayWebActivity;
import com.alraren.control.activity.JDMediaPlayerActivity;
import com.alraren.control.activity.JDShareActivity;
import com.alraren.control.activity.JDShowBarcodeContentActivity;
import com.alraren.control.activity.JDSinPictureActivity;
import com.alraren.control.activity.TVOChannelProgramDetailsActivity;
import com.alraren.control.activity.TVOProgramMoreActivity;
import com.alraren.control.activity.TVOptionSearchActivity;
import com.alraren.control.ctrl.model.Operators;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.ctrl.ui.act.JDControlMainActivity;
import com.alraren.control.ctrl.ui.widget.CustWebView;
import com.alraren.control.entities.GuessingInfo;
import com.alraren.control.entities.ShareObject;
import com.alraren.control.entities.UserInfo2;
import com.alraren.control.entities.TvOption;
import com.alraren.control.services.android.ChannelPlayUpdateService;
import com.alraren.control.sys.util.JsonUtils;
import com.alraren.control.util.AppPrefs;
import com.alraren.control.util.PreferenceStore;
import com.alraren.control.web.JsBridge;
import com.alraren.control.weiget.PullToRefreshGridView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.vov.vitamio.MediaPlayer;
import stubs.server.LocalServer;
import stubs.server.Reply;
import stubs.server.Request;

/** G7 columns, G8 video on demand, G9 a show's details and play, G10 quizzes, G11 photo news. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ActivityGroupShadows.RealTabHost.class, ActivityGroupShadows.RealTabSpec.class,
		ActivityGroupShadows.NoSdkSandbox.class })
public class VodTest {

	private final Context context = RuntimeEnvironment.getApplication();
	@Rule
	public final TestSupport.Screens screens = new TestSupport.Screens();

	/**
	 * A tab's activity knows its group as on a device (Robolectric's activity shadow answers getParent()
	 * from a field of its own). Done before the activity's onCreate rather than by a shadow of Activity,
	 * which other test classes' activities could have been given the plain shadow of.
	 */
	@Before
	public void tabsKnowTheirGroup() {
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityPreCreated(Activity activity, Bundle state) {
				Activity group = ReflectionHelpers.getField(activity, "mParent");
				if (group != null) {
					shadowOf(activity).setParent(group);
				}
			}

			public void onActivityCreated(Activity activity, Bundle state) {}
			public void onActivityStarted(Activity activity) {}
			public void onActivityResumed(Activity activity) {}
			public void onActivityPaused(Activity activity) {}
			public void onActivityStopped(Activity activity) {}
			public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
			public void onActivityDestroyed(Activity activity) {}
		});
	}

	/**
	 * The screen of a remote of a device type ("1" set-top box, "4" IPTV box) with the modules the
	 * server lists for it as the app saves them, a city and a provider chosen.
	 */
	private Activity openRemote(String type) throws Exception {
		RemoteControl rc = TestSupport.currentRemote(context, "Living room box", type);
		AppPrefs.saveCityInfo("Beijing", "", 110100, 110000, context);
		PreferenceStore.saveProvider(context, (Operators) JsonUtils.fromJson(
				"{\"id\":\"1\",\"name\":\"City Cable\",\"area_id\":\"110100\",\"area_name\":\"Beijing\"}", Operators.class));
		ChannelPlayUpdateService service = Robolectric.buildService(ChannelPlayUpdateService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(context, ChannelPlayUpdateService.class), service.onBind(new Intent()));
		Activity main = screens.open(JDControlMainActivity.class, new Intent().putExtra("rcId", rc.getRcId()));
		idle(500);
		return main;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Fragment> T tab(Activity main, Class<T> type) {
		for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
			if (type.isInstance(fragment)) {
				return (T) fragment;
			}
		}
		return null;
	}

	/** Shows a module's tab from the bottom bar and gives its pager once the pager lists the given number of pages. */
	private static ViewPager modulePager(Activity main, int module, Class<? extends Fragment> type, int pages) throws Exception {
		main.findViewById(module).performClick();
		ViewPager pager = (ViewPager) tab(main, type).getView().findViewById(R.id.pager);
		waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == pages);
		return pager;
	}

	/** G7: the Columns tab lists the server's column categories and, under News, its recommended programmes; G4 a column's details and its channel's schedule. */
	@Test
	public void columnsTabListsTheServersColumns() throws Exception {
		Activity main = openRemote("1");
		final ViewPager pager = modulePager(main, R.id.rb_module_hot, TabHotProgramaFragment.class, 5);
		assertEquals("News", pager.getAdapter().getPageTitle(0));
		assertEquals("Variety", pager.getAdapter().getPageTitle(4));
		final Fragment page = ((TabFragmentStatePagerViewAdapter) pager.getAdapter()).getItem(0);
		waitFor(() -> page.getView() != null);
		View news = page.getView();
		final GridView grid = (GridView) news.findViewById(R.id.hot_gridview);
		waitFor(() -> grid.getAdapter() != null);
		// the first five in the banner, the rest in the grid below
		HotFragment.ImageFragmentAdapter top = (HotFragment.ImageFragmentAdapter) ((ViewPager) news.findViewById(R.id.viewpager)).getAdapter();
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < top.getCount(); i++) {
			shown.add(top.getItemPosition(i).getCurrColumnName());
		}
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			shown.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.channel_home_gw_column_name)).getText().toString());
		}
		assertEquals(Arrays.asList("Evening News", "Midday News", "Noon Report", "Sports News", "City Evening", "World Tonight",
				"City Replay"), shown);
		// a column opens its programme's details
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(ChannelProgramDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("World Tonight", details.getStringExtra("channelProgramName"));
		// and the details' schedule is its channel's
		Activity screen = Robolectric.buildActivity(ChannelProgramDetailsActivity.class, details).setup().get();
		screen.findViewById(R.id.program_details_epg).performClick();
		Intent schedule = shadowOf(screen).getNextStartedActivity();
		assertEquals(3, schedule.getIntExtra("channelId", 0));
		Activity list = Robolectric.buildActivity(ChannelProgramListActivity.class, schedule).setup().get();
		assertEquals("CCTV-13 News", ((TextView) list.findViewById(R.id.channel_title)).getText().toString());
	}

	/** The names a grid of shows lists. */
	private static List<String> shows(AbsListView grid) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			names.add(((TvOption) grid.getAdapter().getItem(i)).getEpName());
		}
		return names;
	}

	/** G8: the On demand tab lists a category's shows, the most watched first; its search finds a show by a word of its title. */
	@Test
	public void onDemandTabListsShowsAndSearchFindsOneByAWord() throws Exception {
		Activity main = openRemote("1");
		final ViewPager pager = modulePager(main, R.id.rb_module_vod, TabTvOptionFragment.class, 4);
		assertEquals("Series", pager.getAdapter().getPageTitle(0));
		final Fragment series = ((TabFragmentStatePagerViewAdapter) pager.getAdapter()).getItem(0);
		waitFor(() -> series.getView() != null);
		final PullToRefreshGridView grid = (PullToRefreshGridView) series.getView().findViewById(R.id.pull_refresh_grid);
		waitFor(() -> shows(grid.getRefreshableView()).size() == 2);
		assertEquals(Arrays.asList("Dragon Valley", "Palace of Jade"), shows(grid.getRefreshableView()));
		grid.getRefreshableView().getAdapter().getView(0, null, grid.getRefreshableView()).performClick();
		assertEquals(101, shadowOf(main).getNextStartedActivity().getIntExtra("tvoProgramepid", 0));

		tab(main, TabTvOptionFragment.class).getView().findViewById(R.id.home_right_img).performClick();
		Activity search = screens.open(TVOptionSearchActivity.class, shadowOf(main).getNextStartedActivity());
		EditText text = (EditText) search.findViewById(R.id.search_edit);
		// the field typed into has the focus (Robolectric keeps an activity's focus apart)
		shadowOf(search).setCurrentFocus(text);
		text.setText("dragon");
		search.findViewById(R.id.home_right_img).performClick();
		final AbsListView found = ((PullToRefreshGridView) search.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
		waitFor(() -> !shows(found).isEmpty());
		assertEquals(Arrays.asList("Dragon Valley", "Dragon Riders"), shows(found));
	}

	/** The texts of a view's children, one view id each. */
	private static List<String> texts(ViewGroup parent, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < parent.getChildCount(); i++) {
			texts.add(((TextView) parent.getChildAt(i).findViewById(id)).getText().toString());
		}
		return texts;
	}

	/** A show's details tab once its details are in. */
	private Activity openDetails(int epId, final String name) throws Exception {
		final TVOChannelProgramDetailsActivity details = screens.open(TVOChannelProgramDetailsActivity.class, new Intent()
				.putExtra("tvoProgramepid", epId).putExtra("tvo_epg_name", name));
		waitFor(() -> details.getLocalActivityManager().getCurrentActivity() instanceof TVOProgramMoreActivity);
		final Activity more = details.getLocalActivityManager().getCurrentActivity();
		waitFor(() -> name.equals(((TextView) more.findViewById(R.id.ep_name)).getText().toString()));
		return more;
	}

	/** Opens the list of all episodes of a details tab and taps the nth, as it is labelled. */
	private static void playEpisode(Activity more, int n, String label) throws Exception {
		more.findViewById(R.id.show_back_to_see_linear_layout).performClick();
		final GridView grid = ((PullToRefreshGridView) ShadowDialog.getLatestDialog().findViewById(R.id.pull_refresh_grid))
				.getRefreshableView();
		waitFor(() -> grid.getAdapter() != null);
		View episode = grid.getAdapter().getView(n - 1, null, grid);
		assertEquals(label, ((TextView) episode.findViewById(R.id.episode)).getText().toString());
		episode.performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
	}

	/** G9: a show's details with its hosts and related shows; an episode of the list plays in the player; its quiz tab opens. */
	@Test
	public void detailsListEpisodesAndOnePlays() throws Exception {
		Activity more = openDetails(101, "Dragon Valley");
		assertEquals(Arrays.asList("Li Na", "Wang Tao"), texts((ViewGroup) more.findViewById(R.id.program_details_moderators), R.id.moderator_name));
		assertEquals(Arrays.asList("Palace of Jade", "Dragon Riders"),
				texts((ViewGroup) more.findViewById(R.id.program_details_moderators_related), R.id.related_text));
		playEpisode(more, 3, "第3集");
		screens.open(JDMediaPlayerActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(LocalServer.shared().vod.streamUrl(101003), MediaPlayer.lastDataSource);

		// the show has quizzes: its third tab is the quiz page
		TVOChannelProgramDetailsActivity details = (TVOChannelProgramDetailsActivity) more.getParent();
		TabHost tabs = (TabHost) details.findViewById(android.R.id.tabhost);
		assertEquals(3, tabs.getTabWidget().getTabCount());
		context.getSharedPreferences(AppPrefs.suncamServerPrefs, Context.MODE_PRIVATE).edit()
				.putString(UserInfo2.KEY_COOKIE_AUTH, "viewer-cookie").commit();
		tabs.setCurrentTab(2);
		assertTrue(details.getLocalActivityManager().getCurrentActivity() instanceof JDGuessingActivity);
	}

	/** G9 rules: a show without quizzes has no quiz tab; without a stream it offers its page over the picture and its episodes play as web pages. */
	@Test
	public void showsWithoutAStreamPlayAsWebPages() throws Exception {
		Activity more = openDetails(102, "Palace of Jade");
		assertEquals(2, ((TabHost) more.getParent().findViewById(android.R.id.tabhost)).getTabWidget().getTabCount());
		assertEquals(View.VISIBLE, more.findViewById(R.id.transmit).getVisibility());
		playEpisode(more, 2, "第2集");
		Activity web = screens.open(JDMediaPlayWebActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(LocalServer.shared().vod.pageUrl(102002), shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	/** G9 rules: a series still airing, whose count reads "更新至10集", shows its details without the episode label. */
	@Test
	public void seriesStillAiringShowsItsDetailsWithoutTheEpisodeLabel() throws Exception {
		Activity more = openDetails(107, "Robot School");
		assertEquals(View.GONE, more.findViewById(R.id.ep_time).getVisibility());
	}

	/** G9 rules: an episode page the server answers with an empty body (no page) leaves the list of episodes up, still loading. */
	@Test
	public void episodeListStaysLoadingOnAnEmptyAnswer() throws Exception {
		Activity more = openDetails(101, "Dragon Valley");
		final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
		LocalServer.shared().on("vod/paging", request -> {
			asked.add(request.param("pnum") + " " + request.param("pn"));
			return Reply.html("");
		});
		try {
			more.findViewById(R.id.show_back_to_see_linear_layout).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			// the app's loads run one after another: once this one has run, the dialog's has ended
			final CountDownLatch loaded = new CountDownLatch(1);
			AsyncTask.SERIAL_EXECUTOR.execute(loaded::countDown);
			waitFor(() -> loaded.getCount() == 0);
			idle(100);
			assertEquals(Arrays.asList("1-30 1"), asked);
			assertTrue(dialog.isShowing());
			assertEquals(View.VISIBLE, dialog.findViewById(R.id.loading_layout).getVisibility());
			assertNull(((PullToRefreshGridView) dialog.findViewById(R.id.pull_refresh_grid)).getRefreshableView().getAdapter());
		} finally {
			// the server's own routes back
			LocalServer.shared().vod.register(LocalServer.shared());
		}
	}

	/** A page of episodes as the server gives one for a show airing daily: the days of a month (pnum), page pn of ps. */
	private static Reply dailyPage(Request request) {
		LocalDate first = LocalDate.parse(request.param("pnum") + "-01");
		int size = request.intParam("ps", 20);
		int from = (request.intParam("pn", 1) - 1) * size + 1;
		JsonArray days = new JsonArray();
		for (int day = from; day < from + size && day <= first.lengthOfMonth(); day++) {
			JsonObject episode = new JsonObject();
			episode.addProperty("episode", first.withDayOfMonth(day).toString());
			episode.addProperty("vid", 103000 + first.getMonthValue() * 100 + day);
			days.add(episode);
		}
		JsonObject page = new JsonObject();
		page.addProperty("type", 1);
		page.addProperty("total_count", first.lengthOfMonth());
		page.add("pgm_infos", days);
		return Reply.json(page);
	}

	/** The labels a grid of episodes shows. */
	private static List<String> episodes(GridView grid) {
		List<String> labels = new ArrayList<String>();
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			labels.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.episode)).getText().toString().trim());
		}
		return labels;
	}

	/**
	 * G9 rules: a month of a show airing daily lists more than a page; the date arrow tapped to the next month while
	 * this month's next page is still loading shows that month from its first page, and nothing of the late page.
	 */
	@Test
	public void dateArrowDuringAPullShowsTheOtherMonthFromItsFirstPage() throws Exception {
		Activity more = openDetails(103, "Happy Kitchen");
		final CountDownLatch late = new CountDownLatch(1);
		final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
		LocalServer.shared().on("vod/paging", request -> {
			asked.add(request.param("pnum") + " " + request.param("pn"));
			if ("2026-03".equals(request.param("pnum")) && "2".equals(request.param("pn"))) {
				late.await(5, TimeUnit.SECONDS);
			}
			return dailyPage(request);
		});
		try {
			more.findViewById(R.id.show_back_to_see_linear_layout).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			PullToRefreshGridView pull = (PullToRefreshGridView) dialog.findViewById(R.id.pull_refresh_grid);
			final GridView grid = pull.getRefreshableView();
			waitFor(() -> episodes(grid).size() == 24);
			assertEquals("2026-03-01", episodes(grid).get(0));
			// scrolled to its end, a finger pulls the grid up for March's next page
			grid.setSelection(23);
			idle(100);
			pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 400, 0));
			pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 50, 0));
			pull.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 50, 0));
			waitFor(() -> asked.contains("2026-03 2"));
			dialog.findViewById(R.id.date_left).performClick();
			late.countDown();
			waitFor(() -> asked.size() == 3);
			assertEquals("2026-04 1", asked.get(2));
			waitFor(() -> episodes(grid).size() == 24);
			idle(500);
			List<String> april = new ArrayList<String>();
			for (int day = 1; day <= 24; day++) {
				april.add(LocalDate.of(2026, 4, day).toString());
			}
			assertEquals(april, episodes(grid));
			assertEquals("2026-04", ((TextView) dialog.findViewById(R.id.date_title)).getText().toString());
		} finally {
			late.countDown();
			// the server's own routes back
			LocalServer.shared().vod.register(LocalServer.shared());
		}
	}

	/** The bridge a tab's or screen's web view gives its page as window.yaokan. */
	private static JsBridge yaokan(WebView web) {
		return (JsBridge) shadowOf(web).getJavascriptInterface("yaokan");
	}

	/** G10: the quiz page's "open" call opens the quiz, whose "show" call offers it for sharing. */
	@Test
	public void quizPageOpensAQuizThatOffersItselfForSharing() throws Exception {
		Activity main = openRemote("4");
		main.findViewById(R.id.rb_module_guess).performClick();
		idle(100);
		WebView quizzes = tab(main, GuessingFragment.class).getmWebView();
		assertTrue(shadowOf(quizzes).getLastLoadedUrl().contains("/mobile.php?mod=interact&code=lgm&"));
		String quiz = "http://" + LocalServer.shared().host() + "/quiz.html?id=1";
		yaokan(quizzes).callJsObject("open", "{\"url\":\"" + quiz + "\"}");
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(JDGuessingActivity.class.getName(), opened.getComponent().getClassName());

		Activity page = screens.open(JDGuessingActivity.class, opened);
		WebView web = ((CustWebView) page.findViewById(R.id.webview)).getWebView();
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(quiz));
		View share = page.findViewById(R.id.top_right);
		assertEquals(View.GONE, share.getVisibility());
		yaokan(web).callJsObject("show", "{\"title\":\"Who lifts the cup?\",\"content\":\"Guess the winner\",\"url\":\""
				+ quiz + "\",\"img\":\"\"}");
		idle(100);
		assertEquals(View.VISIBLE, share.getVisibility());
		share.performClick();
		ShareObject offered = (ShareObject) shadowOf(page).getNextStartedActivity().getSerializableExtra(JDShareActivity.SHARE_OBJECT);
		assertEquals("Who lifts the cup?", offered.getTitle());
	}

	/** G11: the photo page's "open" call shows the group it hands over full screen, picture by picture. */
	@Test
	public void photoPageOpensAGroupFullScreen() throws Exception {
		Activity main = openRemote("1");
		main.findViewById(R.id.rb_module_photo).performClick();
		idle(100);
		WebView photos = tab(main, PhotoFragment.class).getmWebView();
		String url = shadowOf(photos).getLastLoadedUrl();
		assertTrue(url.contains("/mobile.php?mod=photo&code=list_photo&"));
		String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
		JsonArray groups = JsonParser.parseString(page.substring(page.indexOf("var groups = ") + 13, page.indexOf(";</script>")))
				.getAsJsonArray();
		yaokan(photos).callJsObject("open", groups.get(0).toString());

		Activity pictures = screens.open(JDSinPictureActivity.class, shadowOf(main).getNextStartedActivity());
		ViewPager viewer = (ViewPager) pictures.findViewById(R.id.viewer);
		assertEquals(2, viewer.getAdapter().getCount());
		assertEquals("1/2", ((TextView) pictures.findViewById(R.id.img_title)).getText().toString());
		viewer.setCurrentItem(1);
		assertEquals("2/2", ((TextView) pictures.findViewById(R.id.img_title)).getText().toString());
	}

	/** G10 rules: each quiz tab lists the quizzes of its tag; a viewer not signed in is asked to; a signed-in one gets the quiz page. */
	@Test
	public void quizTabsListTheirQuizzesAndOpenThemForSignedInViewers() throws Exception {
		Activity main = openRemote("1");
		final ViewPager pager = modulePager(main, R.id.rb_module_interact, TabInteractiveFragment.class, 5);
		List<String> titles = new ArrayList<String>();
		ListView local = null;
		for (int i = 0; i < 5; i++) {
			pager.setCurrentItem(i);
			final Fragment page = ((TabFragmentStatePagerViewAdapter) pager.getAdapter()).getItem(i);
			waitFor(() -> page.getView() != null);
			ListView list = (ListView) page.getView().findViewById(R.id.guess_listView);
			for (int j = 0; list.getAdapter() != null && j < list.getAdapter().getCount(); j++) {
				titles.add(i + " " + ((GuessingInfo) list.getAdapter().getItem(j)).getTitle());
			}
			local = i == 2 ? list : local;
		}
		// tags 1, 2, 3 (Beijing's own quiz), 5, 4
		assertEquals(Arrays.asList("0 Who lifts the cup?", "1 Singer Contest: tonight's champion", "2 City quiz: name the bridge",
				"3 Singer Contest: tonight's champion", "4 Cartoon trivia"), titles);

		local.performItemClick(local.getAdapter().getView(0, null, local), 0, 0);
		assertEquals(context.getString(R.string.app_no_login), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(shadowOf(main).getNextStartedActivity());
		context.getSharedPreferences(AppPrefs.suncamServerPrefs, Context.MODE_PRIVATE).edit()
				.putString(UserInfo2.KEY_COOKIE_AUTH, "viewer-cookie").commit();
		local.performItemClick(local.getAdapter().getView(0, null, local), 0, 0);
		Activity quiz = screens.open(JDShowBarcodeContentActivity.class, shadowOf(main).getNextStartedActivity());
		assertEquals("http://" + LocalServer.shared().host() + "/quiz.html?id=3",
				shadowOf((WebView) quiz.findViewById(R.id.show_barcode)).getLastLoadedUrl());
	}
}
