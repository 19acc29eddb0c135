package com.alraren.control.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.alraren.control.TestSupport.idle;
import static com.alraren.control.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alraren.control.ActivityGroupShadows;
import com.alraren.control.R;
import com.alraren.control.TestSupport;
import com.alraren.control.adapter.TabFragmentStatePagerViewAdapter;
import com.alraren.control.ctrl.model.Operators;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.ctrl.ui.act.JDControlMainActivity;
import com.alraren.control.entities.ProgramWeibo;
import com.alraren.control.fragment.TabChannelFragment;
import com.alraren.control.service.impl.UserServiceImpl2;
import com.alraren.control.services.android.ChannelPlayUpdateService;
import com.alraren.control.services.android.SendWeiboService;
import com.alraren.control.sys.util.JsonUtils;
import com.alraren.control.util.AppPrefs;
import com.alraren.control.util.PreferenceStore;
import com.google.gson.JsonObject;
import com.sina.weibo.sdk.openapi.StatusesAPI;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.LocalServer;

/** G4 programme details with their tabs, G5 the comment stream, G6 writing a comment. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ActivityGroupShadows.RealTabHost.class, ActivityGroupShadows.RealTabSpec.class,
		ActivityGroupShadows.ChildActivity.class, ActivityGroupShadows.Group.class, ActivityGroupShadows.NoSdkSandbox.class })
public class DetailsTest {

	private final Context context = RuntimeEnvironment.getApplication();
	@Rule
	public final TestSupport.Screens screens = new TestSupport.Screens();

	/** Forgets the Weibo user a test signed in with (the screens rule closes the screens after this). */
	@After
	public void forgetWeiboUser() {
		System.clearProperty("weibo.uid");
	}

	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The remote's Channels tab as GuideTest reaches it: the remote with its guide modules, a city and a provider. */
	private ListView channelList() throws Exception {
		RemoteControl rc = TestSupport.tvRemote(context);
		AppPrefs.saveCityInfo("Beijing", "", 110100, 110000, context);
		PreferenceStore.saveProvider(context, (Operators) JsonUtils.fromJson(
				"{\"id\":\"1\",\"name\":\"City Cable\",\"area_id\":\"110100\",\"area_name\":\"Beijing\"}", Operators.class));
		ChannelPlayUpdateService service = Robolectric.buildService(ChannelPlayUpdateService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(context, ChannelPlayUpdateService.class), service.onBind(new Intent()));
		final Activity main = screens.open(JDControlMainActivity.class, new Intent().putExtra("rcId", rc.getRcId()));
		idle(500);
		main.findViewById(R.id.rb_module_channel).performClick();
		final ListView[] list = new ListView[1];
		waitFor(() -> {
			for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
				ViewPager pager = fragment instanceof TabChannelFragment && fragment.getView() != null
						? (ViewPager) fragment.getView().findViewById(R.id.pager) : null;
				if (pager != null && pager.getAdapter() != null) {
					View page = ((TabFragmentStatePagerViewAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
					list[0] = page == null ? null : (ListView) page.findViewById(R.id.program_gridview);
				}
			}
			return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() > 1;
		});
		return list[0];
	}

	/** The details screen started by the intent, once its tabs are built. */
	private TabHost details(Intent intent) throws Exception {
		final TabHost tabs = (TabHost) screens.open(ChannelProgramDetailsActivity.class, intent).findViewById(android.R.id.tabhost);
		waitFor(() -> tabs.getTabWidget().getTabCount() > 0);
		return tabs;
	}

	/** The tags of the tabs, each tab opened in turn; the first is current again afterwards. */
	private static List<String> tags(TabHost tabs) {
		List<String> tags = new ArrayList<String>();
		for (int i = tabs.getTabWidget().getTabCount() - 1; i >= 0; i--) {
			tabs.setCurrentTab(i);
			tags.add(0, tabs.getCurrentTabTag());
		}
		return tags;
	}

	/** A programme of CCTV-1's schedule for today, opened from the schedule screen. */
	private TabHost fromSchedule(String programme) throws Exception {
		TestSupport.tvRemote(context);
		Activity schedule = screens.open(ChannelProgramListActivity.class, new Intent().putExtra("channelId", 1)
				.putExtra("channelName", "CCTV-1 General"));
		final ListView programmes = (ListView) schedule.findViewById(R.id.list_channel_program);
		waitFor(() -> programmes.getAdapter() != null && programmes.getAdapter().getCount() > 0);
		int row = 0;
		while (!programme.equals(((TextView) programmes.getAdapter().getView(row, null, programmes)
				.findViewById(R.id.program_list_programname)).getText().toString())) {
			row++;
		}
		programmes.performItemClick(programmes.getAdapter().getView(row, null, programmes), row, row);
		return details(nextStarted());
	}

	/** The comments tab's activity, once its first page is shown. */
	private static Activity comments(TabHost tabs) throws Exception {
		tabs.setCurrentTabByTag("program_weibo");
		final Activity comments = ((ActivityGroup) tabs.getContext()).getLocalActivityManager().getCurrentActivity();
		waitFor(() -> comments.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
		return comments;
	}

	private static ListView stream(Activity comments) {
		return (ListView) comments.findViewById(R.id.pull_refresh_list);
	}

	/** The texts of the comments a stream shows. */
	private static List<String> texts(ListView stream) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < stream.getAdapter().getCount(); i++) {
			if (stream.getAdapter().getItem(i) instanceof ProgramWeibo) {
				texts.add(((TextView) stream.getAdapter().getView(i, null, stream).findViewById(R.id.program_comment_comment))
						.getText().toString());
			}
		}
		return texts;
	}

	/** The texts of a stream of the server, newest first. */
	private static List<String> serverTexts(String topic) throws Exception {
		List<String> texts = new ArrayList<String>();
		for (JsonObject comment : LocalServer.shared().details.comments(topic)) {
			texts.add(comment.get("topic_text").getAsString());
		}
		return texts;
	}

	/** The comment editor, opened from the comments tab's write button. */
	private JDProgramCommentEditActivity write(Activity comments) {
		comments.findViewById(R.id.weiboimg).performClick();
		return screens.open(JDProgramCommentEditActivity.class, nextStarted());
	}

	/** Runs the send service the editor started, until the comment is sent. */
	private static void send() throws Exception {
		Intent started;
		do {
			// the Application starts the statistics upload too
			started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!SendWeiboService.class.getName().equals(started.getComponent().getClassName()));
		Robolectric.buildService(SendWeiboService.class, started).create().startCommand(0, 1);
	}

	/** G4: the channel list's details open the programme on now with its tabs, on the detail tab. */
	@Test
	public void programmeDetailsOpenFromTheChannelList() throws Exception {
		ListView channels = channelList();
		channels.getAdapter().getView(0, null, channels).findViewById(R.id.details).performClick();
		Intent intent = nextStarted();
		TabHost tabs = details(intent);
		Activity screen = (Activity) tabs.getContext();
		assertEquals("CCTV-1 General", ((TextView) screen.findViewById(R.id.channel_title)).getText().toString());
		assertEquals("program_detail", tabs.getCurrentTabTag());
		final TextView name = (TextView) tabs.getCurrentView().findViewById(R.id.ep_name);
		final String programme = intent.getStringExtra("channelProgramName");
		waitFor(() -> programme.equals(name.getText().toString()));

		List<String> tags = tags(tabs);
		assertEquals(Arrays.asList("program_detail", "program_weibo"), tags.subList(0, 2));
		assertEquals("program_list", tags.get(tags.size() - 1));
	}

	/** G5: the comments tab shows the first page of the show's comments; resting at the list's end loads the next. */
	@Test
	public void commentStreamPagesWhenPulledToTheEnd() throws Exception {
		ListView stream = stream(comments(fromSchedule("Evening News")));
		List<String> all = serverTexts("lanmu:501");
		assertEquals(all.subList(0, 10), texts(stream));

		stream.setSelection(stream.getCount() - 1);
		idle(100);
		((AbsListView.OnScrollListener) stream).onScrollStateChanged(stream, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> texts(stream).size() > 10);
		assertEquals(all.subList(0, Math.min(20, all.size())), texts(stream));
	}

	/** G6: a comment with an emoticon and a camera photo, also posted to Sina Weibo, then heads the stream. */
	@Test
	public void commentWithEmoticonAndPhotoShowsInTheStream() throws Exception {
		AppPrefs.saveAuthInfo(new UserServiceImpl2(context).login("viewer", "viewer01"), context);
		System.setProperty("weibo.uid", "5550001");
		Activity comments = comments(fromSchedule("Evening News"));
		JDProgramCommentEditActivity edit = write(comments);
		EditText text = (EditText) edit.findViewById(R.id.comment_content);
		assertEquals("#Evening#", text.getText().toString());
		text.append(" Great report \uD83D\uDE00");

		edit.findViewById(R.id.photo).performClick();
		Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		CheckBox sina = (CheckBox) edit.findViewById(R.id.comment_sync_sina);
		sina.performClick();
		idle(100);
		assertTrue(sina.isChecked());
		edit.findViewById(R.id.comment_edit_publish).performClick();
		assertTrue(edit.isFinishing());
		send();

		final ListView stream = stream(comments);
		final String comment = "#Evening# Great report \uD83D\uDE00";
		waitFor(() -> texts(stream).indexOf(comment) == 0);
		assertEquals(View.VISIBLE, stream.getAdapter().getView(stream.getHeaderViewsCount(), null, stream)
				.findViewById(R.id.program_weibo_thumbnail).getVisibility());
		JsonObject sent = LocalServer.shared().details.sent.get(LocalServer.shared().details.sent.size() - 1);
		assertEquals("Evening viewer", sent.get("topic_name").getAsString());
		byte[] picture = LocalServer.shared().details.photos.get(sent.get("original_pic").getAsString().replaceFirst("http://[^/]*", ""));
		Bitmap received = BitmapFactory.decodeByteArray(picture, 0, picture.length);
		assertEquals(Arrays.asList(64, 48), Arrays.asList(received.getWidth(), received.getHeight()));
		assertEquals(comment + "( 分享自 @" + context.getString(R.string.app_name) + " )", StatusesAPI.lastStatus);
		assertEquals(64, StatusesAPI.lastPicture.getWidth());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Tabs follow the programme and where it was opened: a show with a quiz gets the quiz tab, one opened from
	 * the schedule has no schedule tab, and a programme the server knows nothing of still opens.
	 */
	@Test
	public void detailTabsFollowTheProgrammeAndWhereItOpened() throws Exception {
		assertEquals(Arrays.asList("program_detail", "program_weibo", "program_interact"), tags(fromSchedule("Evening News")));
		assertEquals(Arrays.asList("program_detail", "program_weibo"), tags(fromSchedule("Prime Time Drama")));
		TabHost unknown = details(new Intent().putExtra("channelId", 1).putExtra("channelName", "CCTV-1 General")
				.putExtra("channelProgramId", 99));
		assertEquals("program_detail", unknown.getCurrentTabTag());
	}

	/** G4: a programme the server has no details for, opened without a channel name (as from a link), shows its tabs; going back at once closes it. */
	@Test
	public void unknownProgrammeWithoutAChannelNameOpensAndClosesAtOnce() throws Exception {
		TestSupport.tvRemote(context);
		ActivityController<ChannelProgramDetailsActivity> screen = Robolectric.buildActivity(ChannelProgramDetailsActivity.class,
				new Intent().putExtra("channelProgramId", 99)).create().start().resume();
		TabHost tabs = (TabHost) screen.get().findViewById(android.R.id.tabhost);
		// only the screen's own tasks run, so the detail tab's first load has not arrived when the user goes back
		for (int i = 0; i < 1000 && tabs.getTabWidget().getTabCount() == 0; i++) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertEquals("program_detail", tabs.getCurrentTabTag());
		screen.pause().stop().destroy();
	}

	/**
	 * Writing needs a login; an empty or overlong comment is refused; a text-only comment on a programme of no
	 * column goes as a form under the programme's own id and shows in its stream.
	 */
	@Test
	public void commentsNeedALoginAndTextOnlyOnesGoAsAForm() throws Exception {
		TabHost tabs = fromSchedule("Night Cinema");
		Activity comments = comments(tabs);
		comments.findViewById(R.id.weiboimg).performClick();
		assertNull(nextStarted());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		assertEquals(JDLoginActivity.class.getName(), nextStarted().getComponent().getClassName());

		AppPrefs.saveAuthInfo(new UserServiceImpl2(context).login("viewer", "viewer01"), context);
		JDProgramCommentEditActivity edit = write(comments);
		EditText text = (EditText) edit.findViewById(R.id.comment_content);
		text.setText("");
		edit.findViewById(R.id.comment_edit_publish).performClick();
		assertEquals(context.getString(R.string.comment_empty), ShadowToast.getTextOfLatestToast());
		text.setText(new String(new char[141]).replace('\0', 'a'));
		edit.findViewById(R.id.comment_edit_publish).performClick();
		assertEquals(context.getString(R.string.comment_more_max_length), ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());

		text.setText("Scary but good");
		edit.findViewById(R.id.comment_edit_publish).performClick();
		send();
		final ListView stream = stream(comments);
		waitFor(() -> texts(stream).contains("Scary but good"));
		int programme = (Integer) com.alraren.control.image.AppConfig2.getInstance(context).getAttribute("channelProgramId");
		assertEquals(Arrays.asList("Scary but good"), serverTexts("pgm:" + programme).subList(0, 1));
		JsonObject sent = LocalServer.shared().details.sent.get(LocalServer.shared().details.sent.size() - 1);
		assertEquals("", sent.get("original_pic").getAsString());
	}
}
