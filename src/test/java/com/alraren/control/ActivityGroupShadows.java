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
 * Lets an ActivityGroup (TabHost with LocalActivityManager) run its tabs' activities under
 * Robolectric as Android does; registered for all tests in robolectric.properties.
 */
public class ActivityGroupShadows {

	/** The launch asks the package manager for the SDK sandbox's package, which Robolectric does not answer; no intent of this app is meant for the sandbox. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class SandboxAuthority {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	/** A tab's activity has the group as its parent, which Android hands it when it is attached. */
	@Implements(Activity.class)
	public static class GroupChild extends ShadowActivity {
		@RealObject
		private Activity activity;

		@Implementation
		@Override
		protected Activity getParent() {
			Activity parent = super.getParent();
			return parent != null ? parent : (Activity) ReflectionHelpers.getField(activity, "mParent");
		}
	}

	/** The group itself, whose current activity is its manager's (Android's own code). */
	@Implements(ActivityGroup.class)
	public static class Group extends GroupChild {
	}

	/** Android's own TabHost, which starts a tab's activity when the tab is shown (Robolectric's keeps a list). */
	@Implements(TabHost.class)
	public static class Tabs extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Tab {
	}
}
