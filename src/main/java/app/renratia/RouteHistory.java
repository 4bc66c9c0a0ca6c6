/*
 * Tracks page ids as routes change. Every update sets the current id, while only SHOW events for
 * qualifying ids move the last shown id into previous.
 */
package app.renratia;

import app.tracking.InteractionType;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

// -------------- 维护路由: 记录上一个/当前页面的路由 --------------------
public final class RouteHistory {
    public static final RouteHistory INSTANCE = new RouteHistory();

    public static String previousOid = "";
    public static String currentOid = "";
    public static String lastShowOid = "";

    public final String getPreviousOid() { return previousOid; }

    public final String getCurrentOid() { return currentOid; }

    public final synchronized void updateOid(final String oid, final InteractionType action) {
        Intrinsics.checkParameterIsNotNull(oid, "oid");
        Intrinsics.checkParameterIsNotNull(action, "action");
        currentOid = oid;
        // only update on entry
        if (action == InteractionType.SHOW) {
            // Example: showing "a_b_c" after "x_y_z" leaves previous as "x_y_z". Showing "a_b"
            // changes only the current id. Previous stays empty until two three-part ids have been
            // shown.
            int splits = StringsKt.split(oid, new String[]{"_"}, false, 0).size();
            // 按"_"分隔共3段时才记录
            if (splits == 3) {
                previousOid = lastShowOid;
                lastShowOid = oid;
            }
        }
    }
}
