/*
 * Keeps two process-wide stacks of activities, a main one and a pending one, so that either group
 * can be finished with one call. Both stacks are static and are created on the first push to each;
 * the singleton instance only gives access to them. finishAll and finishAllPending keep taking the
 * top element and finishing it, which empties the stack from newest to oldest.
 */
package com.alraren.control.sys;

import android.app.Activity;

import java.util.Stack;

/**
 * activity栈控制
 * 
 * 
 */
public class ActivityStack {
	private static ActivityStack instance;
	/**
	 * Stays null until the first push, which is why the finish methods check it for null before
	 * looping.
	 */
	private static Stack<Activity> activityStack;
	private static Stack<Activity> pendingStack;

	private ActivityStack() {
	}

	public synchronized static ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	/**
	 * Asks the activity to finish and then removes it from the given stack; a null activity is
	 * ignored.
	 */
	public void finishActivity(Stack<Activity> st,Activity activity) {
		if (activity != null) {
			activity.finish();
			st.remove(activity);
		}
	}

	public Activity topActivity(Stack<Activity> st) {
		Activity activity = null;
		if (!st.empty()) {
			activity = st.lastElement();
		}
		return activity;
	}

	public void push(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		activityStack.add(activity);
	}

	public void finishAll() {
		if (activityStack != null) {
			// The loop ends when topActivity returns null, which happens once the stack is empty.
			while (true) {
				Activity activity = topActivity(activityStack);
				if (activity == null) {
					break;
				}
				finishActivity(activityStack, activity);
			}
		}
	}
	
	public void pushPending(Activity activity) {
		if (pendingStack == null) {
			pendingStack = new Stack<Activity>();
		}
		pendingStack.add(activity);
	}

	public void finishAllPending() {
		if (pendingStack != null) {
			while (true) {
				Activity activity = topActivity(pendingStack);
				if (activity == null) {
					break;
				}
				finishActivity(pendingStack, activity);
			}
		}
	}
	
}
