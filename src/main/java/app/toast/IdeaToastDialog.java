/*
 * Toast-like dialog that can be built and shown from any thread. Builder inflates the layout,
 * fills in the text and an optional icon, and prepares a Looper when not on the main thread. show
 * sizes the window, starts any spin animation and schedules an automatic dismiss; on a background
 * thread it then runs that Looper until dismiss quits it. If showing fails, a system Toast with
 * the same message is shown instead.
 */
package app.toast;

import com.zenvivo.oversea.recorder.R;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvivo.oversea.recorder.MyApplication;
import com.zenvivo.oversea.recorder.util.DisplayUtil;
import com.zenvivo.oversea.recorder.util.Log;
import com.zenvivo.oversea.recorder.util.LogUtils;

import java.util.concurrent.TimeUnit;

public class IdeaToastDialog extends Dialog {
    public ImageView iconView;
    public RotateAnimation iconAnimation;
    /**
     * 0 means no automatic dismiss; show schedules one only for a non-zero value.
     */
    public long durationMillis = 0L;
    public String message;
    /**
     * true sizes the window to its content; false fixes the height at 98dp.
     */
    public boolean wrapContent = true;
    /**
     * Set by show only on a non-main thread and cleared by dismiss, which can run on the main
     * thread through the scheduled dismiss. That is why it is volatile: the write must be seen
     * across threads.
     */
    private volatile Looper showLooper;

    public IdeaToastDialog(Context context) {
        super(context, R.style.ToastDialog);
    }

    public static void applyWrapContent(IdeaToastDialog ideaToastDialog, boolean b) {
        ideaToastDialog.setWrapContent(b);
    }

    public static void applyMessage(IdeaToastDialog ideaToastDialog, String message) {
        ideaToastDialog.setMessage(message);
    }

    public static void applyIconAnimation(IdeaToastDialog ideaToastDialog, ImageView iconView, RotateAnimation iconAnimation) {
        ideaToastDialog.setIcon(iconView, iconAnimation);
    }

    public static void applyDuration(IdeaToastDialog ideaToastDialog, long durationMillis) {
        ideaToastDialog.setDuration(durationMillis);
    }

    @Override
    public void dismiss() {
        if(this.iconView != null) {
            // Stops the infinite spin before the window goes away.
            this.iconView.clearAnimation();
        }

        super.dismiss();
        // Lets a background thread that showed this dialog leave its message loop.
        Looper looper = this.showLooper;
        if (looper != null) {
            this.showLooper = null;
            looper.quitSafely();
        }
    }

    public final void setWrapContent(boolean wrap) {
        this.wrapContent = wrap;
    }

    public final void setIcon(ImageView iconView, RotateAnimation iconAnimation) {
        this.iconView = iconView;
        this.iconAnimation = iconAnimation;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final void setDuration(long dur) {
        this.durationMillis = dur;
    }

    @Override
    public void show() {
        try {
            // Only a background caller records its looper. On the main thread showLooper stays
            // null, and dismiss quits nothing.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                this.showLooper = Looper.myLooper();
            }
            super.show();
            // Both are set only when Builder created a spin animation, which needs a non-zero icon
            // together with spinning.
            if(iconView != null && iconAnimation != null) {
                iconView.setAnimation(iconAnimation);
                iconView.startAnimation(iconAnimation);
            }

            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            if (this.wrapContent) {
                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            } else {
                // Icon toasts, built with wrapContent false, get a fixed 98dp height converted to
                // pixels, while the width still follows the content.
                layoutParams.height = DisplayUtil.dip2px(getContext(), 98.0F);
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            layoutParams.gravity = Gravity.CENTER;
            getWindow().setAttributes(layoutParams);
            if (durationMillis != 0L) {
                // The dismiss is posted to the main thread; for example, a 1500 ms toast closes
                // itself 1.5 s after show.
                io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(this::dismiss, durationMillis, TimeUnit.MILLISECONDS);
            }

            return;
        } catch (Exception e) {
            // On any failure the error is logged, and a short system Toast then shows the message
            // stored by build.
            LogUtils.e(e.getMessage());
            // 显示系统自带Toast
            Toast.makeText(MyApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
        } finally {
            // 非主线程时进入Looper消息循环
            if (Looper.myLooper() != Looper.getMainLooper()) {
                // Looper.loop() blocks this thread until its looper quits, so on a background
                // thread show() returns only after dismiss quits it. This pairs with Looper.prepare in build.
                Looper.loop();
            }
        }
    }

    /**
     * Collects the settings for one dialog. setLayout or setContentView2 must run before build,
     * because build uses contentView without a null check, and any exception there makes it return
     * null.
     */
    public static class Builder {
        public boolean cancelable = true;
        public String message;
        public View contentView;
        public boolean spinning;
        public int iconResId;
        public long durationMillis;
        public Context context;
        /**
         * Holds the dialog from the last build so that the detach listener can reach it.
         */
        public IdeaToastDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public IdeaToastDialog build(boolean wrapContent) {
            try {
                // 在子线程中展示时需要先调用 Looper.prepare()
                if (Looper.myLooper() == Looper.getMainLooper()){
                    //  主线程无需处理
                } else {
                    // 子线程走这里
                    Log.i("IdeaToastDialog", "在子线程展示的弹窗");
                    // If this thread already has a looper, prepare throws, and build returns null
                    // through the catch below.
                    Looper.prepare();
                }
                dialog = new IdeaToastDialog(context);
                dialog.setContentView(contentView);
                applyWrapContent(dialog, wrapContent);
                // The inflated layout must contain tvToastText, and imgToastImg when an icon is
                // set; otherwise the lookup fails and build returns null.
                TextView textView = contentView.findViewById(R.id.tvToastText);
                textView.setText(message);

                applyMessage(dialog, message);
                // An icon id of 0 leaves the image view untouched and also skips the spin,
                // whatever spinning says.
                if (this.iconResId != 0) {
                    ImageView imageView = contentView.findViewById(R.id.imgToastImg);
                    imageView.setImageResource(this.iconResId);
                    imageView.setVisibility(View.VISIBLE);
                    if (spinning) {
                        // Pivot type 1 is Animation.RELATIVE_TO_SELF, so 0.5 and 0.5 rotate the
                        // icon about its own centre, one full turn every 2000 ms, repeating until
                        // cleared.
                        RotateAnimation animation = new RotateAnimation(0.0F, 360.0F, 1, 0.5F, 1, 0.5F);
                        animation.setDuration(2000L);
                        animation.setRepeatCount(Animation.INFINITE);
                        animation.setInterpolator(new LinearInterpolator());
                        animation.setFillAfter(true);
                        applyIconAnimation(dialog, imageView, animation);
                    }
                }

                // A zero duration is not copied, which leaves the dialog's default of 0 and so no
                // auto-dismiss.
                if (this.durationMillis != 0L) {
                    applyDuration(dialog, durationMillis);
                }

                dialog.setCancelable(cancelable);
                contentView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    public void onViewAttachedToWindow(View v) {
                    }

                    // When the content view leaves its window while the dialog is still showing,
                    // the dialog is dismissed, which also quits its looper if it has one.
                    public void onViewDetachedFromWindow(View v) {
                        if(getDialog(Builder.this) != null && getDialog(Builder.this).isShowing()) {
                            getDialog(Builder.this).dismiss();
                        }

                    }
                });
                return dialog;
            } catch (Exception e) {
                return null;
            }
        }

        public static IdeaToastDialog getDialog(Builder builder) {
            return builder.dialog;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setLayout(int layoutResId) {
            // Inflates with no parent, so the root's own layout attributes are not applied until
            // the dialog sets the view as its content.
            View view = LayoutInflater.from(context).inflate(layoutResId, null);
            return setContentView2(view);
        }

        public Builder setContentView2(View view) {
            this.contentView = view;
            return this;
        }

        public Builder setSpinning(boolean spinning) {
            this.spinning = spinning;
            return this;
        }

        public Builder setIconResId(int iconResId) {
            this.iconResId = iconResId;
            return this;
        }

        public Builder setDurationMillis(long durationMillis) {
            this.durationMillis = durationMillis;
            return this;
        }
    }
}
