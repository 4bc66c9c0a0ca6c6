/*
 * Splash screen that holds the app for about a second, then opens MainActivity. initData requests
 * fresh app config and, when the policy is neither agreed nor already shown, shows the privacy
 * popup. Either popup choice, or skipping the popup, leads to jump, which starts statistics,
 * records a launch event and starts a one-second Timer. When the countdown ends the timer posts a
 * SeekEvent carrying resultCode, and getEventBus opens MainActivity on the main thread when the
 * event's position equals resultCode.
 */
package com.zenvivo.oversea.recorder.ui.activity;

import android.content.Intent;

import app.account2.BaseEvent;
import app.analytics.CbasTracker;
import app.dialog2.PrivacyPolicyManager;

import com.zenvivo.oversea.recorder.PrivacyCacheHolder;
import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.base.BaseActivity;
import com.zenvivo.oversea.recorder.util.AppConfigUtils;
import com.zenvivo.oversea.recorder.util.StatusBarUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import recorder.SeekEvent;

/**
 * 加载页
 **/
public final class SplashActivity extends BaseActivity {

    /**
     * The first tick fires after 1000 ms and takes 1 down to 0, so navigation happens after one
     * tick.
     */
    public int countdown = 1;
    public final Timer timer = new Timer();
    /**
     * Carried in the posted SeekEvent. getEventBus acts only on events whose position equals this
     * value.
     */
    public int resultCode;

    @Subscribe(threadMode = ThreadMode.MAIN)
    private final void jump() {
        PrivacyCacheHolder.Companion.getInstanceLazy().initStatistics(this);
        CbasTracker.instance.trackStart("VC_vc_appstart");
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread. The post hands off to the event bus, whose MAIN
                // thread mode moves navigation back onto the main thread.
                countdown--;
                if (countdown <= 0) {
                    // Cancelling stops further ticks, so the event is posted only once.
                    timer.cancel();
                    EventBus.getDefault().post(new SeekEvent(resultCode));
                }
            }
        }, 1000, 1000);
    }


    public final void navigateToMain() {
        // finish removes the splash from the back stack, so Back from MainActivity does not return
        // to it.
        startActivity(new Intent(this,MainActivity.class));
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void getEventBus(BaseEvent eventBus) {
        if (eventBus instanceof SeekEvent) {
            if (((SeekEvent) eventBus).getPosition() == this.resultCode) {
                navigateToMain();
            }
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void initData() {
        super.initData();
        StatusBarUtil.transparencyBar(this);
        AppConfigUtils.getInstance().requestNewConfig(this);
        // Refusing and agreeing run the same steps, so a refusal still marks the popup as shown
        // and lets startup continue.
        if (!PrivacyPolicyManager.getInstance().isPolicyAgreed() && !PrivacyPolicyManager.getInstance().isPolicyDialogShown()) {
            PrivacyPolicyManager.getInstance().showPolicyPopup(this, new PrivacyPolicyManager.PolicyListener() {
                @Override
                public void onRefuse() {

                    PrivacyPolicyManager.getInstance().setPolicyDialogShown(true);
                    jump();

                }

                @Override
                public void onAgree() {
                    PrivacyPolicyManager.getInstance().setPolicyDialogShown(true);
                    jump();
                }
            });
        } else {
            jump();
        }


    }
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void initView() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.splash;
    }

    @Override
    public boolean shouldAdaptStatusBar() {
        return false;
    }

}
