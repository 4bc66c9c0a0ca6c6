/*
 * Shows a full-width notice whose title, icon and message depend on a duration in seconds, a card
 * type, a count and a limited flag. The constructor stores these values, sizes the window and
 * replaces its background, then bindViews and bindContent fill in the title, icon and message.
 * Every interactive element only dismisses the dialog: the window's decor view, the root layout,
 * the close text and the confirm text. None of them reports a result.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.util.DisplayUtil;
import com.zenvivo.oversea.recorder.util.StatusBarUtil;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

public final class TimeCardDialog extends Dialog {

    /**
     * 0 selects the square icon_sugar image and a message built from the raw seconds. Any other
     * value selects a duration-based icon and a message with the duration text and the count.
     */
    public final int cardType;

    public final int count;

    /**
     * In seconds. Drives both the minutes-or-hours text and the icon lookup.
     */
    public final int durationSeconds;

    /**
     * Chooses between the two title strings. The bridge constructor passes false when bit 16 of
     * its mask is set.
     */
    public final boolean isLimited;

    public TextView closeText;

    public TextView confirmText;

    public ImageView iconView;

    public TextView messageText;

    public ConstraintLayout rootLayout;

    public TextView titleText;

    // Default-argument bridge: bit 16 of the mask selects the default for isLimited
    public TimeCardDialog(Context context, int durationSeconds, int cardType, int count, boolean isLimited, int mask, DefaultConstructorMarker marker) {
        this(context, durationSeconds, cardType, count, (mask & 16) != 0 ? false : isLimited);
    }

    public TimeCardDialog(Context context, int durationSeconds, int cardType, int count, boolean isLimited) {
        super(context, R.style.Theme_IdeaDialog);
        Intrinsics.checkNotNullParameter(context, "context");
        this.durationSeconds = durationSeconds;
        this.cardType = cardType;
        this.count = count;
        this.isLimited = isLimited;
        // The content is set before the window is sized and before bindViews, because findViewById
        // searches this content.
        setContentView(R.layout.dialog_time_card_layout);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params;
            Window window2 = getWindow();
            if (window2 != null) {
                params = window2.getAttributes();
                if (params != null) {
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    // Full width, with a height equal to the screen height minus the status bar
                    // height.
                    params.height = DisplayUtil.screenHeight(context) - StatusBarUtil.getStatusBarHeight(context);
                }
            } else {
                params = null;
            }
            window.setAttributes(params);
        }
        Window window3 = getWindow();
        if (window3 != null) {
            // Replaces the theme's window background with the R.color.translate colour resource.
            window3.setBackgroundDrawableResource(R.color.translate);
        }
        Window window4 = getWindow();
        View decorView;
        if (window4 != null && (decorView = window4.getDecorView()) != null) {
            // Taps that reach the decor view dismiss the dialog. The root layout gets its own
            // dismissing listener in bindContent.
            decorView.setOnClickListener(view -> {
                onBackgroundClick(this, view);
            });
        }
        bindViews();
        bindContent();
    }

    public static final void onBackgroundClick(TimeCardDialog dialog, View view) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        dialog.dismiss();
    }

    public final void bindViews() {
        this.messageText = (TextView) findViewById(R.id.tv_chat);
        this.confirmText = (TextView) findViewById(R.id.tv_receive);
        this.iconView = (ImageView) findViewById(R.id.img_time);
        this.closeText = (TextView) findViewById(R.id.tv_close);
        this.rootLayout = (ConstraintLayout) findViewById(R.id.cl_root);
        this.titleText = (TextView) findViewById(R.id.tv_title);
    }

    /**
     * Maps six exact durations to icons: 1800 to img_05, 3600 to img_1, 7200 to img_2, 10800 to
     * img_3, 18000 to img_5 and 36000 to img_10. Null or any other value, such as 5400, returns
     * null.
     */
    public final Integer iconForDuration(Integer seconds) {
        if (seconds == null || seconds.intValue() != 1800) {
            if (seconds == null || seconds.intValue() != 3600) {
                if (seconds == null || seconds.intValue() != 7200) {
                    if (seconds == null || seconds.intValue() != 10800) {
                        if (seconds == null || seconds.intValue() != 18000) {
                            if (seconds == null || seconds.intValue() != 36000) {
                                return null;
                            }
                            return Integer.valueOf(R.mipmap.img_10);
                        }
                        return Integer.valueOf(R.mipmap.img_5);
                    }
                    return Integer.valueOf(R.mipmap.img_3);
                }
                return Integer.valueOf(R.mipmap.img_2);
            }
            return Integer.valueOf(R.mipmap.img_1);
        }
        return Integer.valueOf(R.mipmap.img_05);
    }

    public final void bindContent() {
        if (this.isLimited) {
            TextView textView = this.titleText;
            if (textView != null) {
                textView.setText(getContext().getString(R.string.gift_text_taozhanka));
            }
        } else {
            TextView textView2 = this.titleText;
            if (textView2 != null) {
                textView2.setText(getContext().getString(R.string.gift_text_sugar));
            }
        }
        String durationText = "";
        // Integer division truncates: 1800 gives 30 followed by the minutes string, and 5400 gives
        // 1 followed by the hours string. Only the non-zero card type message uses this text.
        if (this.durationSeconds < 3600) {
            durationText = durationText + (this.durationSeconds / 60) + getContext().getResources().getText(R.string.gift_text_minites);
        } else {
            durationText = durationText + (this.durationSeconds / 3600) + getContext().getResources().getText(R.string.gift_text_hours);
        }
        // Both sides of the icon are set from icon_sugar_size. The message placeholder receives
        // durationSeconds unconverted, not durationText.
        if (this.cardType == 0) {
            ImageView sugarIcon = this.iconView;
            ViewGroup.LayoutParams layoutParams2 = sugarIcon != null ? sugarIcon.getLayoutParams() : null;
            if (layoutParams2 != null) {
                Resources resources3 = getContext().getResources();
                layoutParams2.width = resources3 != null ? Integer.valueOf(resources3.getDimensionPixelSize(R.dimen.icon_sugar_size)) : null;
            }
            if (layoutParams2 != null) {
                Resources resources4 = getContext().getResources();
                layoutParams2.height = resources4 != null ? Integer.valueOf(resources4.getDimensionPixelSize(R.dimen.icon_sugar_size)) : null;
            }
            View view = this.iconView;
            if (view != null) {
                view.setLayoutParams(layoutParams2);
            }
            View view2 = this.iconView;
            if (view2 != null) {
                view2.setBackgroundResource(R.mipmap.icon_sugar);
            }
            TextView textView3 = this.messageText;
            if (textView3 != null) {
                kotlin.jvm.internal.StringCompanionObject companion = kotlin.jvm.internal.StringCompanionObject.INSTANCE;
                String string = getContext().getString(R.string.text_receive_gift_yue_dou);
                Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.stri…ext_receive_gift_yue_dou)");
                Object[] objArr = {Integer.valueOf(this.durationSeconds)};
                String format = String.format(string, Arrays.copyOf(objArr, objArr.length));
                Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
                textView3.setText(format);
            }
        } else {
            // A known duration gets an icon icon_time_width wide and icon_sugar_size tall. When
            // the lookup returns null, the icon's size and background are left as the layout set
            // them.
            Integer iconRes = iconForDuration(Integer.valueOf(this.durationSeconds));
            if (iconRes != null) {
                int res = iconRes.intValue();
                ImageView timeIcon = this.iconView;
                ViewGroup.LayoutParams layoutParams4 = timeIcon != null ? timeIcon.getLayoutParams() : null;
                if (layoutParams4 != null) {
                    Resources resources5 = getContext().getResources();
                    layoutParams4.width = resources5 != null ? Integer.valueOf(resources5.getDimensionPixelSize(R.dimen.icon_time_width)) : null;
                }
                if (layoutParams4 != null) {
                    Resources resources6 = getContext().getResources();
                    layoutParams4.height = resources6 != null ? Integer.valueOf(resources6.getDimensionPixelSize(R.dimen.icon_sugar_size)) : null;
                }
                View view3 = this.iconView;
                if (view3 != null) {
                    view3.setLayoutParams(layoutParams4);
                }
                View view4 = this.iconView;
                if (view4 != null) {
                    view4.setBackgroundResource(res);
                }
            }
            TextView textView4 = this.messageText;
            if (textView4 != null) {
                kotlin.jvm.internal.StringCompanionObject companion2 = kotlin.jvm.internal.StringCompanionObject.INSTANCE;
                String string2 = getContext().getString(R.string.text_receive_gift_time_card);
                Intrinsics.checkNotNullExpressionValue(string2, "context.getString(R.stri…t_receive_gift_time_card)");
                // The string takes two arguments in order. For 7200 seconds and count 3, these are
                // 2 followed by the hours string, then 3.
                Object[] objArr2 = {durationText, Integer.valueOf(this.count)};
                String format2 = String.format(string2, Arrays.copyOf(objArr2, objArr2.length));
                Intrinsics.checkNotNullExpressionValue(format2, "format(format, *args)");
                textView4.setText(format2);
            }
        }
        TextView textView5 = this.closeText;
        if (textView5 != null) {
            textView5.setOnClickListener(view5 -> {
                onCloseClick(this, view5);
            });
        }
        TextView textView6 = this.confirmText;
        if (textView6 != null) {
            textView6.setOnClickListener(view6 -> {
                onConfirmClick(this, view6);
            });
        }
        ConstraintLayout constraintLayout = this.rootLayout;
        if (constraintLayout != null) {
            constraintLayout.setOnClickListener(view7 -> {
                // Tapping the root layout also dismisses the dialog, as a tap on the decor view
                // does.
                onRootClick(this, view7);
            });
        }
    }

    public static final void onCloseClick(TimeCardDialog dialog, View it) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        dialog.dismiss();
    }

    /**
     * Confirm dismisses the dialog the same way close does, and no callback is invoked.
     */
    public static final void onConfirmClick(TimeCardDialog dialog, View it) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        dialog.dismiss();
    }

    public static final void onRootClick(TimeCardDialog dialog, View it) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        dialog.dismiss();
    }
}
