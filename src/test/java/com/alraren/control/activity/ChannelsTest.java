/*
 * Tests the channel guide of a TV remote. Every test makes the remote with TestSupport.tvRemote
 * and opens JDControlMainActivity on its Channels tab with the guide's update service bound. Most
 * tests then go to the editor or the add-channel screens and return with restart and resume, which
 * reloads the list. Screens opened through open or tab go into opened, newest first, and are torn
 * down after each test along with the located-city property. The list is read back by finding
 * TabChannelFragment's pager and inflating each adapter row. IR output is read from
 * PhoneIrEmitter.sent as carrier periods and compared with the digit keys tvRemote stores.
 */
package com.alraren.control.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.alraren.control.TestSupport.idle;
import static com.alraren.control.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.ToggleButton;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.TestSupport;
import com.alraren.control.adapter.TabFragmentStatePagerViewAdapter;
import com.alraren.control.controls.WheelView;
import com.alraren.control.ctrl.model.Operators;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.ctrl.ui.act.JDControlMainActivity;
import com.alraren.control.fragment.TabChannelFragment;
import com.alraren.control.services.android.ChannelPlayUpdateService;
import com.alraren.control.sys.util.ControlUtils;
import com.alraren.control.sys.util.JsonUtils;
import com.alraren.control.util.AppPrefs;
import com.alraren.control.util.PreferenceStore;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.devices.PhoneIrEmitter;
import stubs.server.LocalServer;
import stubs.server.Reply;

/** G13 manage my channels, G14 add channels, G15 choose the city and TV provider. */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Controllers are kept newest first, so closeScreens tears down child and later screens before
	 * the screens under them.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@After
	public void closeScreens() {
		System.clearProperty("baidu.location.city");
		for (ActivityController<?> screen : opened) {
			// Skips screens a test has already destroyed, such as the editors.
			if (!screen.get().isDestroyed()) {
				screen.pause().stop().destroy();
			}
		}
	}

	private <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
		opened.add(0, screen);
		return screen;
	}

	/** Beijing and its City Cable, as the provider dialog saves them. */
	private void beijingCityCable() {
		// City id 101 matches the provider's area_id "101".
		// locatedCityListsItsProvidersOrOffersTheCityList expects the same id for a located
		// Beijing.
		AppPrefs.saveCityInfo("北京市", "北京", 101, 1, context);
		PreferenceStore.saveProvider(context, (Operators) JsonUtils.fromJson(
				"{\"id\":\"1\",\"name\":\"City Cable\",\"area_id\":\"101\",\"area_name\":\"北京市\"}", Operators.class));
	}

	/** The remote's screen on its Channels tab, the system binding the guide's update service. */
	private ActivityController<JDControlMainActivity> openChannels(RemoteControl rc) throws Exception {
		// Creates the service and registers its binder for that component, so when the screen
		// binds to the guide's update service it gets this instance.
		ChannelPlayUpdateService service = Robolectric.buildService(ChannelPlayUpdateService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(context, ChannelPlayUpdateService.class), service.onBind(new Intent()));
		ActivityController<JDControlMainActivity> main = open(JDControlMainActivity.class,
				new Intent().putExtra("rcId", rc.getRcId()));
		// Lets the screen's startup work run before the tab click, and again after it so the
		// Channels fragment can build its pager.
		idle(500);
		main.get().findViewById(R.id.rb_module_channel).performClick();
		idle(500);
		return main;
	}

	private static ViewPager pager(Activity main) {
		// Returns null until a TabChannelFragment is attached. This lets wait conditions poll
		// before the tab exists.
		for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
			if (fragment instanceof TabChannelFragment) {
				return (ViewPager) fragment.getView().findViewById(R.id.pager);
			}
		}
		return null;
	}

	/** The list of the channel group the Channels tab shows. */
	private static ListView channelList(Activity main) {
		ViewPager pager = pager(main);
		// Each missing link (no adapter yet, no page view yet) gives a null list, which texts
		// turns into an empty list, so polling never throws while the tab loads.
		View page = pager.getAdapter() == null ? null
				: ((TabFragmentStatePagerViewAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
		return page == null ? null : (ListView) page.findViewById(R.id.program_gridview);
	}

	private static View row(ListView list, int position) {
		// Inflates a fresh row from the adapter instead of reading one on screen. Clicks on it
		// reach only the listeners the adapter sets on the row itself.
		return list.getAdapter().getView(position, null, list);
	}

	/** A view's texts over the rows of the shown group. */
	private static List<String> texts(Activity main, int id) {
		List<String> texts = new ArrayList<String>();
		ListView list = channelList(main);
		if (list != null && list.getAdapter() != null) {
			// Footer rows are left out, so the count covers only channel rows.
			for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
				texts.add(((TextView) row(list, i).findViewById(id)).getText().toString());
			}
		}
		return texts;
	}

	/** The remote's Channels tab on Beijing's City Cable, once it lists the three channels. */
	private ActivityController<JDControlMainActivity> beijingChannels(RemoteControl rc) throws Exception {
		beijingCityCable();
		ActivityController<JDControlMainActivity> main = openChannels(rc);
		waitFor(() -> names(main.get()).size() == 3);
		return main;
	}

	/** A category's channel list under the add-channel screen's "all" tab, once it is loaded. */
	private ListView categoryList(Activity adding, String category) throws Exception {
		// The category tabs are added after their data loads, so the test waits for the wanted tag
		// before switching to it.
		Activity categories = tab(adding, "all").get();
		TabHost categoryTabs = (TabHost) categories.findViewById(android.R.id.tabhost);
		waitFor(() -> shadowOf(categoryTabs).getSpecByTag(category) != null);
		ListView list = (ListView) tab(categories, category).get().findViewById(R.id.category_listview);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	private static List<String> names(Activity main) {
		return texts(main, R.id.program_delegate_title_item);
	}

	/** Each IR key sent so far as its first three durations in carrier periods. */
	private static List<List<Long>> sentKeys() {
		List<Long> periods = new ArrayList<Long>();
		synchronized (PhoneIrEmitter.sent) {
			for (int[] frame : PhoneIrEmitter.sent) {
				for (int i = 1; i < frame.length; i++) {
					// Treats frame[0] as the carrier frequency in Hz and the rest as durations in
					// microseconds, so duration × frequency / 1e6 gives periods. At 38000 Hz, 343
					// periods are about 9026 µs, and 9026 × 38000 / 1e6 rounds back to 343.
					periods.add(Math.round(frame[i] * frame[0] / 1e6));
				}
			}
		}
		List<List<Long>> keys = new ArrayList<List<Long>>();
		// Cuts the periods into groups of four, since each stored key has four durations, and
		// keeps the first three of each. An unfinished last group is dropped.
		for (int i = 0; i + 4 <= periods.size(); i += 4) {
			keys.add(periods.subList(i, i + 3));
		}
		return keys;
	}

	private static List<Long> digit(int d) {
		// The durations tvRemote stores for digit d, so digit(5) is [343, 171, 26].
		return Arrays.asList(343L, 171L, 21L + d);
	}

	/** G13: favourite and hide channels by a long press; a new remote number reaches the list and the TV. */
	@Test
	public void favouriteHideAndRenumberChannels() throws Exception {
		RemoteControl rc = TestSupport.tvRemote(context);
		beijingCityCable();
		ActivityController<JDControlMainActivity> main = openChannels(rc);
		final Activity screen = main.get();
		waitFor(() -> names(screen).equals(Arrays.asList("CCTV-1 General", "CCTV-5 Sports", "CCTV-13 News")));

		// A long press on row 1, CCTV-5, opens the popup where it becomes a favourite. Row 2,
		// CCTV-13, is then hidden the same way.
		row(channelList(screen), 1).findViewById(R.id.details).performLongClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.love_channel).performClick();
		row(channelList(screen), 2).findViewById(R.id.details).performLongClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.hide_channel).performClick();
		waitFor(() -> names(screen).equals(Arrays.asList("CCTV-1 General", "CCTV-5 Sports")));
		// Page 0 is the favourites group, which now holds only CCTV-5. Page 2 is the group that
		// listed all three channels.
		pager(screen).setCurrentItem(0);
		waitFor(() -> names(screen).equals(Arrays.asList("CCTV-5 Sports")));
		pager(screen).setCurrentItem(2);

		// CCTV-1 becomes 101 in the editor of my channels
		screen.findViewById(R.id.home_control).performClick();
		Intent edit = shadowOf(screen).getNextStartedActivity();
		// Stops the remote's screen as the editor would cover it. restart and resume later make it
		// reload the list.
		main.pause().stop();
		final ActivityController<EditActivity> editor = open(EditActivity.class, edit);
		// Tiles are matched by channel id, and CCTV-1 has id 1.
		waitFor(() -> tile(editor.get(), 1) != null);
		tile(editor.get(), 1).findViewById(R.id.relative_info).performClick();
		Dialog wheel = ShadowDialog.getLatestDialog();
		((WheelView) wheel.findViewById(R.id.hour)).setCurrentItem(1);
		((WheelView) wheel.findViewById(R.id.sec)).setCurrentItem(1);
		wheel.findViewById(R.id.ok).performClick();
		editor.get().findViewById(R.id.program_finish).performClick();
		editor.pause().stop().destroy();
		main.restart().resume();
		// The hidden CCTV-13 stays out, so only CCTV-1 as 101 and CCTV-5 as 5 remain.
		waitFor(() -> texts(screen, R.id.program_delegate_num_item).equals(Arrays.asList("101", "5")));

		// Sending channel 101 should emit one key per digit: digit(1) = [343, 171, 22], digit(0) =
		// [343, 171, 21], then digit(1) again.
		row(channelList(screen), 0).findViewById(R.id.control_btn).performClick();
		waitFor(() -> sentKeys().size() >= 3);
		assertEquals(Arrays.asList(digit(1), digit(0), digit(1)), sentKeys());
	}

	/**
	 * Shows a tab of an activity group with its activity as the group's child, as the tab host's
	 * local activity manager does (Robolectric's tab host keeps only the tab's intent).
	 */
	@SuppressWarnings("unchecked")
	private <T extends Activity> ActivityController<T> tab(Activity group, String tag) throws Exception {
		TabHost host = (TabHost) group.findViewById(android.R.id.tabhost);
		// Switches the tab first so the current spec is the tab's own. Its intent then names the
		// child activity to build.
		host.setCurrentTabByTag(tag);
		Intent intent = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
		ActivityController<T> child = Robolectric.buildActivity(
				(Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
		// Sets the parent before setup, so the child's creation already sees the group as its
		// parent.
		shadowOf(child.get()).setParent(group);
		child.setup();
		opened.add(0, child);
		idle(100);
		return child;
	}

	/** G14: a channel found by its name and a custom channel join my channels. */
	@Test
	public void addAChannelFoundByNameAndACustomChannel() throws Exception {
		RemoteControl rc = TestSupport.tvRemote(context);
		ActivityController<JDControlMainActivity> main = beijingChannels(rc);
		final Activity screen = main.get();
		screen.findViewById(R.id.home_control).performClick();
		main.pause().stop();
		Activity editor = open(EditActivity.class, shadowOf(screen).getNextStartedActivity()).get();
		editor.findViewById(R.id.program_add).performClick();
		Activity adding = open(JDAddChannelTabActivity.class, shadowOf(editor).getNextStartedActivity()).get();

		final Activity search = tab(adding, "search").get();
		EditText keyword = (EditText) search.findViewById(R.id.search_edit);
		// Typing alone does not search here; the click on delete_icon is what runs the search for
		// "kids".
		keyword.setText("kids");
		shadowOf(search).setCurrentFocus(keyword);
		search.findViewById(R.id.delete_icon).performClick();
		final ListView found = (ListView) search.findViewById(R.id.search_listView);
		waitFor(() -> found.getAdapter() != null);
		assertEquals(1, found.getAdapter().getCount());
		// Clicking the single match adds Kids Cartoon to my channels. It shows later on page 6,
		// not in the all group.
		row(found, 0).performClick();

		Activity custom = tab(adding, "customChannel").get();
		custom.findViewById(R.id.custom_channel_new).performClick();
		Activity create = open(CreateCustomChannelActivity.class, shadowOf(custom).getNextStartedActivity()).get();
		((EditText) create.findViewById(R.id.custom_channel_name)).setText("Home Videos");
		create.findViewById(R.id.ok).performClick();
		idle(100);
		ListView customs = (ListView) custom.findViewById(R.id.channel_custom__lv);
		// The new custom channel is listed first; its add button then puts it in my channels.
		assertEquals("Home Videos", ((TextView) row(customs, 0).findViewById(R.id.channel_name)).getText().toString());
		row(customs, 0).findViewById(R.id.add_channel_list).performClick();

		adding.findViewById(R.id.back).performClick();
		waitFor(adding::isFinishing);
		main.restart().resume();
		// Returning to the remote's screen reloads the list, which now ends with the custom
		// channel.
		waitFor(() -> names(screen).equals(Arrays.asList("CCTV-1 General", "CCTV-5 Sports", "CCTV-13 News", "Home Videos")));
		pager(screen).setCurrentItem(6);
		waitFor(() -> names(screen).contains("Kids Cartoon"));
	}

	/** Picks a row of a dialog's list of providers. */
	private static void chooseProvider(String name) {
		// Rows are inflated and matched by title text. The item click passes the position as the
		// id. If no row matches, the AssertionError names the provider that was missing.
		ListView providers = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.provider_listview);
		for (int i = 0; i < providers.getAdapter().getCount(); i++) {
			View row = row(providers, i);
			if (name.equals(((TextView) row.findViewById(R.id.provider_item_title)).getText().toString())) {
				providers.performItemClick(row, i, i);
				return;
			}
		}
		throw new AssertionError("no provider " + name);
	}

	/**
	 * G15: on a first start the location is refused, so the city comes from the list: Shanghai, then
	 * Bund Cable of its two providers; the channel list is synced to Bund Cable's channels.
	 */
	@Test
	public void cityAndProviderChosenFromTheListsSyncTheChannels() throws Exception {
		ActivityController<JDControlMainActivity> main = openChannels(TestSupport.tvRemote(context));
		final Activity screen = main.get();
		// Before a city is chosen, the list is empty and the first thing asked for is the location
		// permission.
		assertEquals(Arrays.asList(), names(screen));
		String[] location = { "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION" };
		assertEquals(location[0], shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
		// Denying both permissions makes the screen start the city chooser, which is read as the
		// next started intent.
		screen.onRequestPermissionsResult(ControlUtils.requestCode, location,
				new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED });
		Intent choose = shadowOf(screen).getNextStartedActivity();
		main.pause().stop();
		Activity adding = open(JDAddChannelTabActivity.class, choose).get();

		final Activity provinces = tab(adding, "city").get();
		final TabHost provinceTabs = (TabHost) provinces.findViewById(android.R.id.tabhost);
		// The province tabs load asynchronously, so the test waits for tag area3 before opening
		// it. Its first city must be Shanghai.
		waitFor(() -> shadowOf(provinceTabs).getSpecByTag("area3") != null);
		final ListView cities = (ListView) tab(provinces, "area3").get().findViewById(R.id.category_listview);
		waitFor(() -> cities.getAdapter() != null);
		assertEquals("上海市", ((TextView) row(cities, 0).findViewById(R.id.add_item_title)).getText().toString());
		row(cities, 0).performClick();
		// Choosing the city opens the provider dialog, whose list may fill after the dialog shows,
		// so the test waits for both.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.provider_listview) != null);
		chooseProvider("Bund Cable");
		idle(100);

		adding.findViewById(R.id.back).performClick();
		waitFor(adding::isFinishing);
		main.restart().resume();
		// After the reload, the list shows Bund Cable's two channels, and the chosen city and
		// provider are saved.
		waitFor(() -> names(screen).equals(Arrays.asList("CCTV-1 General", "CCTV-5 Sports")));
		assertEquals("上海市", AppPrefs.getCityInfo(context).getAreaName());
		assertEquals("Bund Cable", PreferenceStore.getProviderName(context));
	}

	/**
	 * G13: a favourite leaves the Favourites group once the removal is confirmed, which then shows its
	 * hint; a hidden channel shows as hidden in the editor and comes back with its Hide toggle.
	 */
	@Test
	public void favouriteRemovedOnConfirmAndHiddenChannelShownAgain() throws Exception {
		RemoteControl rc = TestSupport.tvRemote(context);
		ActivityController<JDControlMainActivity> main = beijingChannels(rc);
		final Activity screen = main.get();
		// CCTV-1 becomes a favourite and CCTV-13 is hidden, so the favourites page lists only
		// CCTV-1.
		row(channelList(screen), 0).findViewById(R.id.details).performLongClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.love_channel).performClick();
		row(channelList(screen), 2).findViewById(R.id.details).performLongClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.hide_channel).performClick();
		pager(screen).setCurrentItem(0);
		waitFor(() -> names(screen).equals(Arrays.asList("CCTV-1 General")));
		row(channelList(screen), 0).findViewById(R.id.details).performLongClick();
		// In the favourites group a long press asks for confirmation; only the positive button
		// removes the favourite.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> names(screen).isEmpty());
		// The empty-favourites hint is a sibling of the list, so it is looked up from the list's
		// parent.
		View hint = ((View) channelList(screen).getParent()).findViewById(R.id.show_lovedesc);
		assertEquals(View.VISIBLE, hint.getVisibility());

		screen.findViewById(R.id.home_control).performClick();
		Intent edit = shadowOf(screen).getNextStartedActivity();
		main.pause().stop();
		final ActivityController<EditActivity> editor = open(EditActivity.class, edit);
		waitFor(() -> tile(editor.get(), 3) != null);
		// CCTV-13, id 3, shows in the editor with its hide toggle on and its edit toggle off.
		// Clicking hide shows it again.
		ToggleButton hide = (ToggleButton) tile(editor.get(), 3).findViewById(R.id.control_option_item);
		assertTrue(hide.isChecked());
		assertTrue(!((ToggleButton) tile(editor.get(), 3).findViewById(R.id.control_edit_item)).isChecked());
		hide.performClick();
		editor.get().findViewById(R.id.program_finish).performClick();
		editor.pause().stop().destroy();
		main.restart().resume();
		pager(screen).setCurrentItem(2);
		waitFor(() -> names(screen).equals(Arrays.asList("CCTV-1 General", "CCTV-5 Sports", "CCTV-13 News")));
	}

	/** The editor of my channels as the help screen opens it, once it lists the channels. */
	private EditChannelActivity openChannelEditor() throws Exception {
		ActivityController<JDControlMainActivity> main = beijingChannels(TestSupport.tvRemote(context));
		main.pause().stop();
		Activity help = open(JDHelpActivity.class, new Intent(context, JDHelpActivity.class)).get();
		// help3 opens the channel editor. The test waits until its list has at least one row.
		help.findViewById(R.id.help3).performClick();
		final EditChannelActivity editor = open(EditChannelActivity.class, shadowOf(help).getNextStartedActivity()).get();
		final ListView list = (ListView) editor.findViewById(android.R.id.list);
		waitFor(() -> list.getAdapter() != null && !list.getAdapter().isEmpty());
		return editor;
	}

	/** G13: back from the channel editor with a channel sync pending (flag 1108) runs it under its progress dialog, then closes. */
	@Test
	public void backFromTheChannelEditorStartsAPendingSync() throws Exception {
		EditChannelActivity editor = openChannelEditor();
		// Sets the pending-sync flag 1108 just before back is pressed.
		AppPrefs.saveEditToHome(1108, context);
		editor.findViewById(R.id.back).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertFalse(editor.isFinishing());
		// Back shows the progress dialog and at once changes the flag to 1102, while the screen
		// stays open until the sync ends.
		assertEquals(1102, AppPrefs.getEditToHome(context));
		waitFor(editor::isFinishing);
		assertFalse(progress.isShowing());
		// When the editor finishes, the same dialog is closed and no other dialog has been shown.
		assertSame(progress, ShadowDialog.getLatestDialog());
	}

	/**
	 * G14: the category lists mark the channels that are already mine, and one switched off there
	 * leaves my list; a search without a match adds nothing, nor does a custom channel without a name.
	 */
	@Test
	public void categoriesMarkMyChannelsAndEmptyInputsAddNothing() throws Exception {
		RemoteControl rc = TestSupport.tvRemote(context);
		ActivityController<JDControlMainActivity> main = beijingChannels(rc);
		final Activity screen = main.get();
		main.pause().stop();
		Activity adding = open(JDAddChannelTabActivity.class,
				new Intent(context, JDAddChannelTabActivity.class).putExtra("TOPTAB", "channel")).get();

		final ListView cctv = categoryList(adding, "city1");
		List<String> marked = new ArrayList<String>();
		for (int i = 0; i < cctv.getAdapter().getCount(); i++) {
			View row = row(cctv, i);
			marked.add(((TextView) row.findViewById(R.id.add_item_title)).getText() + " "
					+ ((ToggleButton) row.findViewById(R.id.add_item_toggleButton)).isChecked());
		}
		// Each channel already in my list shows its toggle on. Clicking row 2 switches CCTV-13
		// off, so it is gone from the list after the reload.
		assertEquals(Arrays.asList("CCTV-1 General true", "CCTV-5 Sports true", "CCTV-13 News true"), marked);
		row(cctv, 2).performClick();

		Activity search = tab(adding, "search").get();
		EditText keyword = (EditText) search.findViewById(R.id.search_edit);
		shadowOf(search).setCurrentFocus(keyword);
		keyword.setText("weather");
		search.findViewById(R.id.delete_icon).performClick();
		// A search with no match ends with the "no data" toast and adds nothing.
		waitFor(() -> "no data".equals(ShadowToast.getTextOfLatestToast()));

		Activity create = open(CreateCustomChannelActivity.class,
				new Intent(context, CreateCustomChannelActivity.class).putExtra("isadd", true)).get();
		// OK with an empty name is refused with a toast, and the create screen stays open.
		create.findViewById(R.id.ok).performClick();
		assertEquals(context.getString(R.string.the_channel_name_can_not_be_empty), ShadowToast.getTextOfLatestToast());
		assertTrue(!create.isFinishing());

		adding.findViewById(R.id.back).performClick();
		waitFor(adding::isFinishing);
		main.restart().resume();
		waitFor(() -> names(screen).equals(Arrays.asList("CCTV-1 General", "CCTV-5 Sports")));
	}

	/**
	 * G14: a channel the Other category lists without its tags (no tag_id) is switched on; once the
	 * channels are synced it shows in my Other group, under the tag the sync brings.
	 */
	@Test
	public void channelListedWithoutTagsJoinsItsGroupOnceSynced() throws Exception {
		ActivityController<JDControlMainActivity> main = beijingChannels(TestSupport.tvRemote(context));
		final Activity screen = main.get();
		main.pause().stop();
		// Replaces the category route with one channel that has no tag_id, so it is switched on
		// without any tags.
		LocalServer.shared().on("live/category_type", request -> Reply.json(JsonParser.parseString(
				"[{\"id\": 8, \"name\": \"Kids Cartoon\", \"control_id\": 105, \"area_id\": 0}]")));
		Activity adding;
		try {
			adding = open(JDAddChannelTabActivity.class,
					new Intent(context, JDAddChannelTabActivity.class).putExtra("TOPTAB", "channel")).get();
			row(categoryList(adding, "city4"), 0).performClick();
		} finally {
			// Restores the channel routes even if opening or the click fails; adding is used after
			// this only when the try block finished.
			LocalServer.shared().channels.register(LocalServer.shared());
		}

		adding.findViewById(R.id.back).performClick();
		waitFor(adding::isFinishing);
		main.restart().resume();
		pager(screen).setCurrentItem(6);
		// After the sync, page 6 lists the channel under the tag the sync supplied.
		waitFor(() -> names(screen).equals(Arrays.asList("Kids Cartoon")));
	}

	/**
	 * G15: a located city that the area table does not know offers the city list; a known one lists
	 * its providers in the provider dialog, and the one chosen there resyncs the channel list.
	 */
	@Test
	public void locatedCityListsItsProvidersOrOffersTheCityList() throws Exception {
		// Granting location lets the screen locate at once. The property gives the city it finds,
		// first "Atlantis", which the area table does not know.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
				"android.permission.ACCESS_COARSE_LOCATION");
		System.setProperty("baidu.location.city", "Atlantis");
		ActivityController<JDControlMainActivity> main = openChannels(TestSupport.tvRemote(context));
		final Activity screen = main.get();
		// An unknown city gets a dialog whose confirm starts the chooser with TOPTAB "gps".
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.confirm) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		Intent choose = shadowOf(screen).getNextStartedActivity();
		assertEquals(JDAddChannelTabActivity.class.getName(), choose.getComponent().getClassName());
		assertEquals("gps", choose.getStringExtra("TOPTAB"));

		// back on the channel tab, the provider is asked for again
		System.setProperty("baidu.location.city", "北京市");
		// Switching to another tab and back makes the Channels tab run its city check again, now
		// with Beijing.
		screen.findViewById(R.id.rb_module_collect).performClick();
		screen.findViewById(R.id.rb_module_channel).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.provider_listview) != null
				&& ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.provider_listview)).getAdapter() != null);
		assertEquals("所在地：北京市", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.gps_city)).getText().toString());
		chooseProvider("Capital IPTV");
		// Capital IPTV's channels replace the list, and the located Beijing is saved with id 101.
		waitFor(() -> names(screen).equals(Arrays.asList("CCTV-1 General", "CCTV-13 News")));
		assertEquals(101, AppPrefs.getCityInfo(context).getId());
	}

	/** The tile of a channel on the editor's shown page. */
	private static View tile(Activity editor, int channelId) {
		ViewGroup grid = (ViewGroup) editor.findViewById(R.id.vgv);
		// Returns null while the grid is missing or the channel is not on the shown page, so
		// waitFor can poll until its tile appears.
		for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
			View tile = grid.getChildAt(i);
			if (String.valueOf(channelId).equals(((TextView) tile.findViewById(R.id.program_id)).getText().toString())) {
				return tile;
			}
		}
		return null;
	}
}
