/*
 * Callback reporting permission results as granted, denied, and permanently denied lists.
 */
package com.zenvivo.oversea.recorder.util.permission;

import java.util.List;

public interface OnPermission {

    void hasPermission(List<String> granted, List<String> denied, List<String> deniedForever);

    void noPermission();
}
