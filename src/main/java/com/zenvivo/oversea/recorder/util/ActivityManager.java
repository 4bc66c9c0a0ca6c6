/*
 * Tracks the app's activities on a static stack, where the most recently pushed one counts as
 * current, and can finish one, the current one or all of them. Callers reach it through
 * getInstance or Companion.getInstance; both return the single object that SingletonHolder's
 * static block creates. Because the stack is static, every instance shares it. pushActivity adds
 * entries, popActivity and removeActivity drop entries without finishing them, and finishActivity
 * and finishAllActivity finish activities and drop them.
 */
package com.zenvivo.oversea.recorder.util;

import android.app.Activity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Stack;

public final class ActivityManager {

    private static final Stack<Activity> activityStack = new Stack();

    private static final ActivityManager instance = SingletonHolder.INSTANCE.getHolder();

    public static final ActivityManager getInstance() {
        return Companion.getInstance();
    }

    public final void appExit() {
        finishAllActivity();
    }

    public final Activity currentActivity() {
        // The top of the stack is the last element, so this returns the newest pushed activity, or
        // null when nothing is tracked.
        return activityStack.empty() ? null : activityStack.lastElement();
    }


    public final void finishActivity(Activity activity) {
        // Stack.remove drops only the first matching entry and leaves the stack unchanged when
        // there is no match; a null activity is never finished.
        this.activityStack.remove(activity);
        if (activity != null) {
            activity.finish();
        }

    }


    /**
     * On an empty stack current is null, so nothing is removed or finished.
     */
    public final void finishActivity() {
        Activity current = this.currentActivity();
        this.finishActivity(current);
    }

    public final Activity pushActivity(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        return activityStack.push(activity);

    }

    /**
     * Removes every tracked activity of the given class without finishing it.
     */
    public final void removeActivity(Class<?> cls) {
        // Matches the exact runtime class with ==, so instances of subclasses of cls stay on the
        // stack.
        activityStack.removeIf(activity -> activity != null && activity.getClass() == cls);
    }

    public final void popActivity() {
        // Stack.pop throws EmptyStackException when nothing is tracked.
        this.activityStack.pop();

    }

    public final void finishAllActivity() {
        for (Activity activity : activityStack) {
            if (activity != null) {
                activity.finish();
            }
        }
        // Clearing once after the loop, rather than removing inside the for-each, avoids a
        // ConcurrentModificationException from the stack's iterator.
        activityStack.clear();

    }

    public static final class SingletonHolder {

        public static final SingletonHolder INSTANCE;

        private static final ActivityManager holder;

        private SingletonHolder() {
        }

        public final ActivityManager getHolder() {
            return holder;
        }

        static {
            SingletonHolder holderInstance = new SingletonHolder();
            INSTANCE = holderInstance;
            holder = new ActivityManager();
        }
    }

    public static final class Companion {
        public final ActivityManager getInstance() {
            return instance;
        }

        public static void getInstance$annotations() {
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final ActivityManager.Companion Companion = new ActivityManager.Companion((DefaultConstructorMarker) null);

}
