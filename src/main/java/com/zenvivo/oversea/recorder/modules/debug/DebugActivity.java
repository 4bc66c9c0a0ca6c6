/*
 * Debug screen with a switch that turns logging on or off and a button that toggles between test
 * and production server environments. Both choices are saved in KeyValueStore, under LOG_STATUS
 * and environment_state, so they outlast the screen. initView loads the stored log flag into the
 * switch and wires both controls to the static handlers, fetching views through a small id-to-view
 * cache.
 */
package com.zenvivo.oversea.recorder.modules.debug;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.base.BaseActivity;
import com.zenvivo.oversea.recorder.util.Log;
import com.zenvivo.oversea.recorder.util.ServerManager;

import audio.RecordStorage;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

import app.storage.KeyValueStore;

import app.toast.IdeaToast;

public final class DebugActivity extends BaseActivity {
    public Map<Integer, View> viewCache3;

    public DebugActivity() {
        this.viewCache3 = new LinkedHashMap();
    }

    /**
     * Writes the new state to LOG_STATUS and reinitialises logging with the same value, so the
     * stored flag and the live logger stay in step.
     */
    public static final void onLogSwitchChanged(CompoundButton button, boolean isChecked) {
        Log.i("DebugActivity isChecked = " + isChecked);
        if (isChecked) {
            KeyValueStore.getInstance().encode("LOG_STATUS", true);
            Log.init(true);
        } else {
            KeyValueStore.getInstance().encode("LOG_STATUS", false);
            Log.init(false);
        }
    }

    public static final void onChangeEnvironmentClicked(DebugActivity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Flips the stored environment flag. When none is stored yet,
        // RecordStorage.isDebugMode() supplies the starting value. ServerManager is
        // re-initialised only after the new value is written.
        boolean isDebugMode = !KeyValueStore.getInstance().decodeBool("environment_state", RecordStorage.isDebugMode());
        KeyValueStore.getInstance().encode("environment_state", isDebugMode);
        ServerManager.getInstance().init(activity);
        IdeaToast.makeToast(activity, "切换环境成功, 当前为 " + (isDebugMode ? "测试环境" : "正式环境")).show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_debug;
    }

    /**
     * Looks up a view by id, first in viewCache3 and then with findViewById. Only non-null results
     * are cached, so an id missing from the layout is searched again on every call.
     */
    public View findViewCached(int id) {
        Map map = this.viewCache3;
        View view = (View)map.get(id);
        if (view == null) {
            View view2 = this.findViewById(id);
            if (view2 != null) {
                map.put(id, view2);
            }

            view = view2;
        }

        return view;
    }

    @Override
    public void initView() {
        // The switch is set from the stored flag, default false, before its listener is attached,
        // so this first setChecked does not write LOG_STATUS again.
        super.initView();
        ((Switch)this.findViewCached(R.id.logSwitch)).setChecked(KeyValueStore.getInstance().decodeBool("LOG_STATUS", false));
        ((Switch)this.findViewCached(R.id.logSwitch)).setOnCheckedChangeListener((button, isChecked) -> onLogSwitchChanged(button, isChecked));
        ((Button)this.findViewCached(R.id.btnChangeEnvironment)).setOnClickListener((view) -> {
            onChangeEnvironmentClicked(this, view);
        });
    }
}
