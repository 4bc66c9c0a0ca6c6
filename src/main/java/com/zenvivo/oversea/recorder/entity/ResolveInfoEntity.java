/*
 * Wraps an Android ResolveInfo together with a Context and reads its label, icon, activity class
 * name and package name on demand. Label and icon are loaded through the Context's PackageManager.
 * Nothing is cached, so each call goes back to the ResolveInfo. The constructor rejects null
 * arguments, but setItem and setContext accept null, and a null item then makes each of the four
 * derived getters throw.
 */
package com.zenvivo.oversea.recorder.entity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import kotlin.jvm.internal.Intrinsics;

public final class ResolveInfoEntity {
    private Context context;
    private ResolveInfo item;

    /**
     * checkNotNullParameter throws at once if either argument is null, so a fresh instance always
     * starts with both fields set.
     */
    public ResolveInfoEntity(Context context, ResolveInfo item) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(item, "item");
        this.context = context;
        this.item = item;
    }

    public final Context getContext() {
        return this.context;
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    public final CharSequence getTitle() {
        ResolveInfo resolveInfo = this.item;
        Context context = this.context;
        Intrinsics.checkNotNull(resolveInfo);
        // A null context passes a null PackageManager to loadLabel instead of failing here. The
        // label that comes back is then checked for null before it is returned.
        CharSequence loadLabel = resolveInfo.loadLabel(context != null ? context.getPackageManager() : null);
        Intrinsics.checkNotNullExpressionValue(loadLabel, "item!!.loadLabel(context?.packageManager)");
        return loadLabel;
    }

    public final Drawable getIcon() {
        ResolveInfo resolveInfo = this.item;
        Context context = this.context;
        Intrinsics.checkNotNull(resolveInfo);
        // Loaded the same way as the title, with a null-checked result.
        Drawable loadIcon = resolveInfo.loadIcon(context != null ? context.getPackageManager() : null);
        Intrinsics.checkNotNullExpressionValue(loadIcon, "item!!.loadIcon(context?.packageManager)");
        return loadIcon;
    }

    /**
     * Returns the activity's class name from ActivityInfo. A null item yields a null activityInfo,
     * which reaches Intrinsics.checkNotNull before any field is read.
     */
    public final String getId() {
        ResolveInfo resolveInfo = this.item;
        ActivityInfo activityInfo = resolveInfo != null ? resolveInfo.activityInfo : null;
        Intrinsics.checkNotNull(activityInfo);
        String name = activityInfo.name;
        Intrinsics.checkNotNullExpressionValue(name, "item?.activityInfo!!.name");
        return name;
    }

    /**
     * Follows the same path as getId but returns the owning package name. It throws if the item or
     * its activityInfo is null.
     */
    public final String getPackageName() {
        ResolveInfo resolveInfo = this.item;
        ActivityInfo activityInfo = resolveInfo != null ? resolveInfo.activityInfo : null;
        Intrinsics.checkNotNull(activityInfo);
        String packageName = activityInfo.packageName;
        Intrinsics.checkNotNullExpressionValue(packageName, "item?.activityInfo!!.packageName");
        return packageName;
    }

    public final ResolveInfo getItem() {
        return this.item;
    }

    public final void setItem(ResolveInfo resolveInfo) {
        this.item = resolveInfo;
    }
}
