package com.alraren.control.ctrl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alraren.control.R;
import com.alraren.control.activity.JDCaptureActivity;
import com.alraren.control.activity.JDDevicesActivity;
import com.alraren.control.activity.JDShareActivity;
import com.alraren.control.ctrl.business.RemoteControlDataManager;
import com.alraren.control.ctrl.business.RemoteControlManager;
import com.alraren.control.ctrl.model.RemoteControl;
import com.alraren.control.ctrl.model.RemoteControlData;
import com.alraren.control.ctrl.ui.act.JDShareQRActivity;
import com.alraren.control.ctrl.ui.act.JDWifiConfigActivity;
import com.alraren.control.entities.ShareObject;
import com.alraren.control.others.OthersRulesTest;
import com.alraren.control.others.OthersTest;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXTextObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** R7 share a remote as a QR code and import it by scanning it on home. */
@RunWith(RobolectricTestRunner.class)
public class ShareRemoteTest {

	/**
	 * Shows the picture to the scanner's camera (centred on a white preview frame, its luminance
	 * in the NV21 frame's first plane) and hands back the scanner's result.
	 */
	static Intent scan(Intent intent, Bitmap picture) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		JDCaptureActivity scanner = Robolectric.buildActivity(JDCaptureActivity.class, intent).setup().get();
		Field field = JDCaptureActivity.class.getDeclaredField("mCamera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(scanner);
		Camera.Size size = camera.getParameters().getPreviewSize();
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 255);
		int left = (size.width - picture.getWidth()) / 2;
		int top = (size.height - picture.getHeight()) / 2;
		for (int y = 0; y < picture.getHeight(); y++) {
			for (int x = 0; x < picture.getWidth(); x++) {
				frame[(top + y) * size.width + left + x] = (byte) picture.getPixel(x, y);
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		AddRemoteTest.waitFor(scanner::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
		return shadowOf(scanner).getResultIntent();
	}

	/** Scans from home's top right button; the scanner reads the given text. */
	static void scanned(Activity home, String text) {
		home.findViewById(R.id.top_right).performClick();
		Intent scanner = shadowOf(home).getNextStartedActivityForResult().intent;
		shadowOf(home).clearNextStartedActivities();
		shadowOf(home).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("result", text));
	}

	static Map<String, String> keys(RemoteControl rc) {
		Map<String, String> keys = new HashMap<String, String>();
		for (RemoteControlData key : new RemoteControlDataManager(RuntimeEnvironment.getApplication()).getRemoteControlDataByControl(rc)) {
			keys.put(key.getRcdKey(), key.getRcdValue());
		}
		return keys;
	}

	/**
	 * R7: a saved remote's settings show its QR code, whose share button hands its link and name to
	 * the share screen, which sends both to WeChat; home's scanner reads that picture from the camera
	 * and home imports the remote of its code set, with the same keys, under the shared name.
	 */
	@Test
	public void sharedQrCodeImportsTheRemoteOnHome() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		RemoteControl shared = UseRemoteTest.save("2011");
		Activity panel = UseRemoteTest.openFromHome();
		panel.findViewById(R.id.green_btn).performClick();
		Activity settings = AddRemoteTest.next(panel);
		AddRemoteTest.idle();
		settings.findViewById(R.id.share_qr).performClick();
		Activity share = AddRemoteTest.next(settings);
		assertEquals(JDShareQRActivity.class, share.getClass());
		Bitmap qr = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.ivqr)).getDrawable()).getBitmap();
		shadowOf(context.getPackageManager()).installPackage(OthersRulesTest.packageOf("com.tencent.mm"));
		OthersTest.installMessaging(RuntimeEnvironment.getApplication());
		share.findViewById(R.id.share_btn).performClick();
		Activity shareScreen = AddRemoteTest.next(share);
		assertEquals(JDShareActivity.class, shareScreen.getClass());
		ShareObject offered = (ShareObject) shareScreen.getIntent().getSerializableExtra(JDShareActivity.SHARE_OBJECT);
		assertEquals(shared.getRcName(), offered.getTitle());
		SendMessageToWX.Req wechat = OthersRulesTest.shareToWeChatFriend(shareScreen);
		assertEquals(shared.getRcName(), wechat.message.title);
		String link = ((WXTextObject) wechat.message.mediaObject).text;

		Activity home = Robolectric.buildActivity(JDDevicesActivity.class).setup().get();
		AddRemoteTest.idle();
		home.findViewById(R.id.top_right).performClick();
		Intent scanner = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(JDCaptureActivity.class.getName(), scanner.getComponent().getClassName());
		Intent read = scan(scanner, qr);
		assertEquals(read.getStringExtra("result"), link);
		shadowOf(home).receiveResult(scanner, Activity.RESULT_OK, read);
		GridView grid = (GridView) home.findViewById(R.id.gv);
		// the remotes, then the add tile
		AddRemoteTest.waitFor(() -> grid.getAdapter().getCount() == 3);
		int tile = ((RemoteControl) grid.getAdapter().getItem(0)).getRcId().equals(shared.getRcId()) ? 1 : 0;
		RemoteControl imported = (RemoteControl) grid.getAdapter().getItem(tile);
		assertEquals(shared.getRcName().toLowerCase(), imported.getRcName());
		assertEquals(imported.getRcName(), ((TextView) grid.getAdapter().getView(tile, null, grid).findViewById(R.id.tv_device_name)).getText().toString());
		assertEquals(keys(shared), keys(imported));
		assertEquals(33, keys(imported).size());
	}

	/**
	 * The importer's links: a remote's app link opens home and imports each code set it names,
	 * under the name it gives or, with none, the remote's name and model; a scanned code of
	 * another kind is refused, and the Wi-Fi box's code opens the box's set-up instead.
	 */
	@Test
	public void homeReadsRemoteLinksAndScannedCodes() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("remotemaster://ir-codes.example/irs/1011/Hall/3011"));
		assertEquals(JDDevicesActivity.class.getName(),
				context.getPackageManager().resolveActivity(link, 0).activityInfo.name);
		Activity home = Robolectric.buildActivity(JDDevicesActivity.class, link).setup().get();
		RemoteControlManager remotes = new RemoteControlManager(context);
		AddRemoteTest.waitFor(() -> remotes.getActiveRemoteControls(null).size() == 2);
		Map<String, String> names = new HashMap<String, String>();
		for (RemoteControl rc : remotes.getActiveRemoteControls(null)) {
			names.put(rc.getServerId(), rc.getRcName());
		}
		assertEquals("hall", names.get("1011"));
		assertEquals("Discus DVD player-DS-5", names.get("3011"));

		scanned(home, "http://ir-codes.example/help");
		AddRemoteTest.idle();
		assertEquals("错误的遥控器二维码", ShadowToast.getTextOfLatestToast());
		scanned(home, "http://box.example/ykc");
		assertEquals(JDWifiConfigActivity.class.getName(), AddRemoteTest.started(home).getComponent().getClassName());
		assertEquals(2, remotes.getActiveRemoteControls(null).size());
	}
}
