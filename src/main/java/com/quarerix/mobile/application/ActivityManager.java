/*
 * Keeps a process-wide list of open activities behind a lazily created singleton. Screens push and
 * pop themselves, and lookups read the newest entry or search by exact class.
 */
package com.quarerix.mobile.application;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of the app's open screens.
 */
public class ActivityManager {

    private static ActivityManager instance;
    /**
     * Stack extends Vector, so each single add, remove or read is synchronized; iterating in
     * getActivity is not.
     */
    private final Stack<Activity> activityStack = new Stack<Activity>();

    public static synchronized ActivityManager getScreenManager() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void pushActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void popActivity(Activity activity) {
        // Removes the first equal entry; popping an activity that was never pushed does nothing.
        activityStack.remove(activity);
    }

    /** The screen on top, or null. */
    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /** The open screen of that class, or null. */
    public Activity getActivity(Class<?> cls) {
        for (Activity activity : activityStack) {
            // Needs an exact class match, so an instance of a subclass of cls is not found; the
            // oldest matching screen is returned first.
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    public Stack<Activity> getStack() {
        // The live stack rather than a copy, so a caller that changes it changes the manager's
        // state.
        return activityStack;
    }
}
