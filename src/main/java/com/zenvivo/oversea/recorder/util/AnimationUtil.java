/*
 * Plays an XML view animation from R.anim with a linear interpolator and sets the view's
 * visibility to match. When isShow is true the view becomes visible as the animation starts and
 * stays visible. When it is false the view is set to GONE when the animation ends. The direction
 * helpers only choose which animation resource to pass to goAnimation.
 */
package com.zenvivo.oversea.recorder.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.zenvivo.oversea.recorder.R;

public class AnimationUtil {

    /**
     * 从左侧进入
     */
    public static void goLeftInAnim(View view, boolean isShow) {
        goAnimation(view, isShow, R.anim.left_in_anim);
    }

    /**
     * 从左侧退出
     */
    public static void goLeftOutAnim(View view, boolean isShow) {
        goAnimation(view, isShow, R.anim.left_out_anim);
    }

    public static void goRightInAnim(View view, boolean isShow) {
        goAnimation(view, isShow, R.anim.right_in_anim);
    }

    public static void goRightOutAnim(View view, boolean isShow) {
        goAnimation(view, isShow, R.anim.right_out_anim);
    }


    public static void goTopInAnim(View view, boolean isShow) {
        goAnimation(view, isShow, R.anim.top_in_anim);
    }

    public static void goTopOutAnim(View view, boolean isShow) {
        goAnimation(view, isShow, R.anim.top_out_anim);
    }

    public static void goBottomInAnim(View view, boolean isShow) {
        goAnimation(view, isShow, R.anim.bottom_in_anim);
    }

    public static void goBottomOutAnim(View view, boolean isShow) {
        goAnimation(view, isShow, R.anim.bottom_out_anim);
    }

    public static void goAnimation(final View view, final boolean isShow, int animtionId) {
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), animtionId);
        // A linear interpolator is set here and replaces any interpolator that the XML resource
        // declares.
        animation.setInterpolator(new LinearInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                //进入的时候设置visible
                if (isShow) {
                    // The view is made visible at the start so that an entering view can be seen
                    // while it moves; a hiding view stays visible until the end.
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //退出的时候设置GONE
                view.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // startAnimation begins at once and replaces any animation already set on the view.
        view.startAnimation(animation);
    }
}
