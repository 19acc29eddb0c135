package com.alraren.control.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.alraren.control.TestSupport.idle;
import static com.alraren.control.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.TestSupport;
import com.alraren.control.activity.ChannelProgramListActivity;
import com.alraren.control.activity.JDDevicesActivity;
import com.alraren.control.adapter.TabFragmentStatePagerViewAdapter;
import com.alraren.control.ctrl.AddRemoteTest;
import com.alraren.control.ctrl.business.RemoteControlManager;
import com.alraren.control.ctrl.model.Operators;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.ctrl.ui.act.JDControlMainActivity;
import com.alraren.control.dal.SQLiteDALProgramChannel;
import com.alraren.control.entities.ChannelInfo;
import com.alraren.control.entities.ProgramChannel;
import com.alraren.control.service.impl.ChannelDataManager;
import com.alraren.control.services.android.ChannelPlayUpdateService;
import com.alraren.control.sys.util.JsonUtils;
import com.alraren.control.util.AppPrefs;
import com.alraren.control.util.PreferenceStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import stubs.devices.PhoneIrEmitter;
import stubs.server.GuideRoutes;
import stubs.server.LocalServer;

/** G1 live channels on now, G2 switching the TV's channel, G3 schedules and reminders, G12 collections. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

	private final Context context = RuntimeEnvironment.getApplication();
	@Rule
	public final TestSupport.Screens screens = new TestSupport.Screens();

	/**
	 * The app once a TV remote was added and a city and provider chosen: the remote with IR codes for the
	 * digit keys (the third duration of key d is 21 + d carrier periods) as the DB keeps them, the current
	 * remote, the modules the server's app_page_mod lists for a TV as the app saves them, the provider as
	 * the provider dialog saves it.
	 */
	private RemoteControl tvRemote() throws Exception {
		RemoteControl rc = TestSupport.tvRemote(context);
		chooseProvider();
		return rc;
	}

	/** Beijing and its City Cable, as the provider dialog saves them. */
	private void chooseProvider() {
		AppPrefs.saveCityInfo("Beijing", "", 110100, 110000, context);
		PreferenceStore.saveProvider(context, (Operators) JsonUtils.fromJson(
				"{\"id\":\"1\",\"name\":\"City Cable\",\"area_id\":\"110100\",\"area_name\":\"Beijing\"}", Operators.class));
	}

	/** Opens the remote's screen, the system binding the guide's update service when a tab asks for it. */
	private Activity openRemote(RemoteControl rc) throws Exception {
		ChannelPlayUpdateService service = Robolectric.buildService(ChannelPlayUpdateService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(context, ChannelPlayUpdateService.class), service.onBind(new Intent()));
		Activity main = screens.open(JDControlMainActivity.class, new Intent().putExtra("rcId", rc.getRcId()));
		idle(500);
		return main;
	}

	/** The remote's screen on its Channels tab, once the shown group lists its channels. */
	private Activity openChannels(RemoteControl rc) throws Exception {
		final Activity main = openRemote(rc);
		main.findViewById(R.id.rb_module_channel).performClick();
		waitFor(() -> rows(channelList(main)) > 0);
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

	/** The page a tab's pager shows. */
	private static View page(Fragment tab) {
		ViewPager pager = (ViewPager) tab.getView().findViewById(R.id.pager);
		return pager.getAdapter() == null ? null
				: ((TabFragmentStatePagerViewAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
	}

	/** The list of the group the channel tab shows. */
	private static ListView channelList(Activity main) {
		View page = page(tab(main, TabChannelFragment.class));
		return page == null ? null : (ListView) page.findViewById(R.id.program_gridview);
	}

	private static int rows(AbsListView list) {
		if (list == null || list.getAdapter() == null) {
			return 0;
		}
		return list.getAdapter().getCount() - (list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0);
	}

	/** A view's texts over the rows of a list. */
	private static List<String> texts(AbsListView list, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < rows(list); i++) {
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		}
		return texts;
	}

	/** The programme on now on a channel by the server's schedule, at the test's clock. */
	private static String onNow(int channelId) throws Exception {
		LocalDateTime now = LocalDateTime.now();
		for (GuideRoutes.Programme programme : LocalServer.shared().guide.schedule(channelId, now.toLocalDate())) {
			if (!now.isBefore(programme.start) && now.isBefore(programme.end)) {
				return programme.name;
			}
		}
		return null;
	}

	/** G1: the remote's Channels tab opens on the CCTV group, each channel with its programme on now. */
	@Test
	public void channelsTabListsAGroupWithWhatIsOnNow() throws Exception {
		Activity main = openChannels(tvRemote());
		ListView list = channelList(main);
		assertEquals("CCTV", ((TextView) tab(main, TabChannelFragment.class).getView().findViewById(R.id.collect_title))
				.getText().toString());
		assertEquals(Arrays.asList("CCTV-1 General", "CCTV-5 Sports", "CCTV-13 News"), texts(list, R.id.program_delegate_title_item));
		assertEquals(Arrays.asList("1", "5", "13"), texts(list, R.id.program_delegate_num_item));
		assertEquals(Arrays.asList(onNow(1), onNow(2), onNow(3)), texts(list, R.id.program_delegate_cur_title_item));
	}

	/** G1: a set-top box added from the add tile has the Live tab, which lists the CCTV group with what is on now. */
	@Test
	public void liveTabOfASetTopBoxAddedThroughTheApp() throws Exception {
		Activity home = screens.open(JDDevicesActivity.class, new Intent());
		home.findViewById(R.id.add_fl).performClick();
		Activity driver = AddRemoteTest.next(home);
		driver.findViewById(R.id.step_next).performClick();
		Activity auto = AddRemoteTest.autoMatch(AddRemoteTest.next(driver), 1, 0);
		auto.findViewById(R.id.next_btn).performClick();
		waitFor(() -> auto.findViewById(R.id.finish_btn).getVisibility() == View.VISIBLE);
		auto.findViewById(R.id.finish_btn).performClick();
		waitFor(auto::isFinishing);
		RemoteControl box = new RemoteControlManager(context).getRemoteControlByDeviceId(
				AddRemoteTest.started(auto).getStringExtra("rcId"));
		chooseProvider();

		final Activity main = openRemote(box);
		main.findViewById(R.id.rb_module_play).performClick();
		final TabPlayFragment live = tab(main, TabPlayFragment.class);
		waitFor(() -> page(live) != null && rows((ListView) page(live).findViewById(R.id.program_gridview)) == 3);
		ListView list = (ListView) page(live).findViewById(R.id.program_gridview);
		assertEquals(Arrays.asList("CCTV-1 General", "CCTV-5 Sports", "CCTV-13 News"), texts(list, R.id.program_delegate_title_item));
		assertEquals(Arrays.asList(onNow(1), onNow(2), onNow(3)), texts(list, R.id.program_delegate_cur_title_item));
	}

	/** A set-top box, the current remote (its modules have Columns and Live), with the provider chosen. */
	private RemoteControl setTopBox() throws Exception {
		RemoteControl rc = TestSupport.currentRemote(context, "Living room box", "1");
		chooseProvider();
		return rc;
	}

	/**
	 * G1: a column opened from the Columns tab puts its channel among the recent ones; back on the Live tab,
	 * selecting the recent group (page 1, shown before as the CCTV group's neighbour) lists it.
	 */
	@Test
	public void liveTabRecentGroupListsAChannelOpenedMeanwhile() throws Exception {
		final Activity main = openRemote(setTopBox());
		main.findViewById(R.id.rb_module_play).performClick();
		final TabPlayFragment live = tab(main, TabPlayFragment.class);
		final ViewPager pager = (ViewPager) live.getView().findViewById(R.id.pager);
		waitFor(() -> page(live) != null && rows((ListView) page(live).findViewById(R.id.program_gridview)) == 3);
		final Fragment recentGroup = ((TabFragmentStatePagerViewAdapter) pager.getAdapter()).getItem(1);
		waitFor(() -> recentGroup.getView() != null
				&& ((ListView) recentGroup.getView().findViewById(R.id.program_gridview)).getAdapter() != null);
		final ListView recent = (ListView) recentGroup.getView().findViewById(R.id.program_gridview);
		// the update service's channel load has told every group to reload, before the column is opened
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(sent -> "com.alraren.control.channel.init".equals(sent.getAction())));
		idle(100);
		assertEquals(0, rows(recent));

		main.findViewById(R.id.rb_module_hot).performClick();
		final ViewPager columns = (ViewPager) tab(main, TabHotProgramaFragment.class).getView().findViewById(R.id.pager);
		waitFor(() -> columns.getAdapter() != null && columns.getAdapter().getCount() > 0
				&& ((TabFragmentStatePagerViewAdapter) columns.getAdapter()).getItem(0).getView() != null);
		final GridView grid = (GridView) ((TabFragmentStatePagerViewAdapter) columns.getAdapter()).getItem(0).getView()
				.findViewById(R.id.hot_gridview);
		waitFor(() -> grid.getAdapter() != null);
		// World Tonight, on CCTV-13
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		assertEquals(3, shadowOf(main).getNextStartedActivity().getIntExtra("channelId", 0));

		main.findViewById(R.id.rb_module_play).performClick();
		pager.setCurrentItem(1);
		assertEquals("最近", pager.getAdapter().getPageTitle(1));
		waitFor(() -> texts(recent, R.id.program_delegate_title_item).equals(Arrays.asList("CCTV-13 News")));
	}

	/** G1: programmes kept from an earlier slot are replaced by what is on now when the update service refreshes. */
	@Test
	public void updateServiceRefreshesEndedProgrammes() throws Exception {
		RemoteControl rc = tvRemote();
		ChannelDataManager repository = new ChannelDataManager(context);
		List<ChannelInfo> channels = repository.fetchChannels("");
		for (ChannelInfo channel : channels) {
			channel.setCurrColumnName("Yesterday's show");
			channel.setNextColumnTime(LocalDate.now().minusDays(1) + " 23:00:00");
		}
		repository.saveProgramList(channels);

		final Activity main = openChannels(rc);
		TabChannelFragment tab = tab(main, TabChannelFragment.class);
		tab.mChannelPlayUpdateService.updateChannelPlay("1,2,3", tab.mHandler);
		final List<String> now = Arrays.asList(onNow(1), onNow(2), onNow(3));
		waitFor(() -> texts(channelList(main), R.id.program_delegate_cur_title_item).equals(now));
	}

	/** G2: the remote icon of CCTV-13 sends "1" then "3" as IR through the current remote; the channel goes to the recent group. */
	@Test
	public void remoteIconSendsTheChannelNumberAsIr() throws Exception {
		final Activity main = openChannels(tvRemote());
		ListView list = channelList(main);
		list.getAdapter().getView(2, null, list).findViewById(R.id.control_btn).performClick();
		// each key's durations in carrier periods, the gap after it left out
		final List<List<Long>> keys = new ArrayList<List<Long>>();
		waitFor(() -> {
			List<Long> periods = new ArrayList<Long>();
			synchronized (PhoneIrEmitter.sent) {
				for (int[] frame : PhoneIrEmitter.sent) {
					for (int i = 1; i < frame.length; i++) {
						periods.add(Math.round(frame[i] * frame[0] / 1e6));
					}
				}
			}
			keys.clear();
			for (int i = 0; i + 4 <= periods.size(); i += 4) {
				keys.add(periods.subList(i, i + 3));
			}
			return keys.size() >= 2;
		});
		assertEquals(Arrays.asList(Arrays.asList(343L, 171L, 22L), Arrays.asList(343L, 171L, 24L)), keys);

		ViewPager pager = (ViewPager) tab(main, TabChannelFragment.class).getView().findViewById(R.id.pager);
		pager.setCurrentItem(1);
		assertEquals("最近", pager.getAdapter().getPageTitle(1));
		waitFor(() -> texts(channelList(main), R.id.program_delegate_title_item).contains("CCTV-13 News"));
	}

	/** Opens CCTV-1's schedule from the channel list, as the list's schedule button does. */
	private Activity openSchedule() throws Exception {
		Activity main = openChannels(tvRemote());
		ListView channels = channelList(main);
		channels.getAdapter().getView(0, null, channels).findViewById(R.id.epg_rl).performClick();
		Activity schedule = screens.open(ChannelProgramListActivity.class, shadowOf(main).getNextStartedActivity());
		waitFor(() -> rows(scheduleList(schedule)) > 0);
		return schedule;
	}

	private static ListView scheduleList(Activity schedule) {
		return (ListView) schedule.findViewById(R.id.list_channel_program);
	}

	/** Taps a day of the schedule's week and waits for its programmes, which are the server's for that day. */
	private static List<GuideRoutes.Programme> showDay(Activity schedule, LocalDate day) throws Exception {
		final ListView list = scheduleList(schedule);
		final ListAdapter shown = list.getAdapter();
		String name = day.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH).toLowerCase(Locale.ENGLISH);
		schedule.findViewById(schedule.getResources().getIdentifier("program_list_" + name, "id", schedule.getPackageName()))
				.performClick();
		waitFor(() -> list.getAdapter() != shown);
		List<GuideRoutes.Programme> programmes = LocalServer.shared().guide.schedule(1, day);
		List<String> names = new ArrayList<String>();
		for (GuideRoutes.Programme programme : programmes) {
			names.add(programme.name);
		}
		assertEquals(names, texts(list, R.id.program_list_programname));
		return programmes;
	}

	/**
	 * Shows another day of the week (Saturday on a weekday, else Sunday or, on a Sunday, Monday) and
	 * returns a programme still to come with its row: that day's second, or on a Sunday today's last.
	 */
	private static Object[] laterProgramme(Activity schedule) throws Exception {
		LocalDate today = LocalDate.now();
		LocalDate day = today.with(DayOfWeek.SATURDAY);
		if (today.getDayOfWeek() == DayOfWeek.SATURDAY) {
			day = today.plusDays(1);
		} else if (today.getDayOfWeek() == DayOfWeek.SUNDAY) {
			day = today.minusDays(6);
		}
		List<GuideRoutes.Programme> programmes = showDay(schedule, day);
		int position = 1;
		if (day.isBefore(today)) {
			programmes = showDay(schedule, today);
			position = programmes.size() - 1;
		}
		ListView list = scheduleList(schedule);
		return new Object[] { programmes.get(position), list.getAdapter().getView(position, null, list) };
	}

	/** G3: a channel's schedule on another day of the week; "remind me" on a later programme fires at its start. */
	@Test
	public void scheduleOfAnotherDayAndAReminderThatFires() throws Exception {
		Activity schedule = openSchedule();
		assertEquals("CCTV-1 General", ((TextView) schedule.findViewById(R.id.channel_title)).getText().toString());
		Object[] later = laterProgramme(schedule);
		GuideRoutes.Programme programme = (GuideRoutes.Programme) later[0];
		((View) later[1]).findViewById(R.id.program_list_live).performClick();

		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		assertEquals(programme.start.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(), alarm.getTriggerAtMs());
		shadowOf(alarms).fireAlarm(alarm);
		idle(100);
		List<Notification> shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals(programme.name, shown.get(0).extras.getString(Notification.EXTRA_TITLE));
	}

	/** G3: a reminder tapped off again is dropped with its alarm; a channel without a schedule shows none. */
	@Test
	public void reminderTappedOffIsDroppedAndAnUnknownChannelHasNoSchedule() throws Exception {
		Activity schedule = openSchedule();
		View remind = ((View) laterProgramme(schedule)[1]).findViewById(R.id.program_list_live);
		remind.performClick();
		remind.performClick();
		assertTrue(new SQLiteDALProgramChannel(context).getListChannel("").isEmpty());
		assertNull(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());

		Activity none = screens.open(ChannelProgramListActivity.class, new Intent()
				.putExtra("channelId", 99).putExtra("channelName", "Closed"));
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(context.getString(R.string.app_data_empty), ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows(scheduleList(none)));
	}

	/** G12: the Mine tab opens on the reminders, each with the start of its programme. */
	@Test
	public void mineTabListsTheStoredReminders() throws Exception {
		RemoteControl rc = tvRemote();
		ProgramChannel reminder = new ProgramChannel();
		reminder.setProgramId(12345);
		reminder.setColumnId(12345);
		reminder.setProgramName("Evening News");
		reminder.setStartTime(String.valueOf(LocalDate.now().plusDays(1).atTime(19, 0).atZone(ZoneId.systemDefault())
				.toEpochSecond()));
		reminder.setRemindState(ProgramChannel.REMIND_ON);
		new SQLiteDALProgramChannel(context).insertProgramChannel(reminder);

		Activity main = openRemote(rc);
		main.findViewById(R.id.rb_module_collect).performClick();
		idle(500);
		AbsListView reminders = (AbsListView) page(tab(main, TabCollectFragment.class)).findViewById(R.id.program_gridview);
		assertEquals(Arrays.asList("Evening News"), texts(reminders, android.R.id.text1));
		assertTrue(texts(reminders, android.R.id.text2).get(0).contains("19:00"));
	}
}
