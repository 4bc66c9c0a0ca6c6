package com.zenvivo.oversea.recorder.entity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import db.k_2;

/**
 * Wraps one resolved activity so a list can show its label and icon and tell entries apart by
 * package and class name.
 */
public final class ResolveInfoEntity {
    private Context context;
    private ResolveInfo item;

    public ResolveInfoEntity(Context context, ResolveInfo item) {
        k_2.e(context, "context");
        k_2.e(item, "item");
        this.context = context;
        this.item = item;
    }

    public final Context getContext() {
        return this.context;
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    /**
     * The label is loaded through the context's PackageManager. With a null context, null is
     * passed to loadLabel.
     */
    public final CharSequence getTitle() {
        ResolveInfo resolveInfo = this.item;
        Context context = this.context;
        k_2.c(resolveInfo);
        CharSequence loadLabel = resolveInfo.loadLabel(context != null ? context.getPackageManager() : null);
        k_2.d(loadLabel, "item!!.loadLabel(context?.packageManager)");
        return loadLabel;
    }

    /**
     * Same lookup as getTitle, but for the icon.
     */
    public final Drawable getIcon() {
        ResolveInfo resolveInfo = this.item;
        Context context = this.context;
        k_2.c(resolveInfo);
        Drawable loadIcon = resolveInfo.loadIcon(context != null ? context.getPackageManager() : null);
        k_2.d(loadIcon, "item!!.loadIcon(context?.packageManager)");
        return loadIcon;
    }

    /**
     * Returns the activity's class name from ActivityInfo. A null item yields a null activityInfo,
     * which reaches k_2.c before any field is read.
     */
    public final String getId() {
        ResolveInfo resolveInfo = this.item;
        ActivityInfo activityInfo = resolveInfo != null ? resolveInfo.activityInfo : null;
        k_2.c(activityInfo);
        String name = activityInfo.name;
        k_2.d(name, "item?.activityInfo!!.name");
        return name;
    }

    /**
     * Like getId, but returns the package that owns the activity.
     */
    public final String getPackageName() {
        ResolveInfo resolveInfo = this.item;
        ActivityInfo activityInfo = resolveInfo != null ? resolveInfo.activityInfo : null;
        k_2.c(activityInfo);
        String packageName = activityInfo.packageName;
        k_2.d(packageName, "item?.activityInfo!!.packageName");
        return packageName;
    }

    public final ResolveInfo getItem() {
        return this.item;
    }

    public final void setItem(ResolveInfo resolveInfo) {
        this.item = resolveInfo;
    }
}
