package com.alraren.control;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Shadows that let an activity group's tabs run under Robolectric as on a device: Robolectric's own
 * TabHost shadow only lists the tabs and never starts their activities, its activity shadow answers
 * getParent() from a field that Android's local activity manager never sets, and its package manager
 * cannot answer the SDK-sandbox check of a launch. A test class names them in its @Config (SHADOWS).
 */
public class ActivityGroupShadows {

	public static final Class<?>[] SHADOWS = { RealTabHost.class, RealTabSpec.class, ChildActivity.class, Group.class, NoSdkSandbox.class };

	/** Android's own TabHost. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	/** Android's own TabSpec. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** An activity started by an activity group knows the group as its parent. */
	@Implements(Activity.class)
	public static class ChildActivity extends ShadowActivity {
		@RealObject
		private Activity activity;

		@Implementation
		@Override
		protected Activity getParent() {
			Activity parent = super.getParent();
			return parent != null ? parent : (Activity) ReflectionHelpers.getField(activity, "mParent");
		}
	}

	/** The group itself, whose current activity is its local activity manager's. */
	@Implements(ActivityGroup.class)
	public static class Group extends ChildActivity {
	}

	/** No launch is of an SDK sandbox activity. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}
