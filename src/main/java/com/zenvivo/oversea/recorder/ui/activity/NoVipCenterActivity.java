/*
 * Shows a MembershipFragment under a title bar with a back button. initView finds the back button
 * and title bar container; initData pads the title bar through StatusBarUtil, makes the back
 * button finish the activity when it was found, and puts a MembershipFragment in
 * membership_container_12 with BooleanCallback.INSTANCE, whose handler ignores the value it
 * receives.
 */
package com.zenvivo.oversea.recorder.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.home.MembershipFragment;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.base.BaseActivity;
import com.zenvivo.oversea.recorder.util.StatusBarUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public final class NoVipCenterActivity extends BaseActivity {
   public Map<Integer, View> viewCache12 = new LinkedHashMap<>();
   public ImageView backButton;
   public FrameLayout titleBarContainer;

   public static final void onBackClick(NoVipCenterActivity activity, View view) {
      activity.finish();
   }

   @Override
   public int getLayoutId() {
      return R.layout.activity_no_vip_center;
   }

   @Override
   public void initData() {
      StatusBarUtil.adapterTitleBar(this, this.titleBarContainer);
      View backView = this.backButton;
      if (backView != null) {
         backView.setOnClickListener(view -> onBackClick(this, view));
      }

      // replace swaps out any fragment already in the container instead of stacking another one on
      // top.
      getSupportFragmentManager().beginTransaction().replace(R.id.membership_container_12, new MembershipFragment(BooleanCallback.INSTANCE)).commit();
   }

   @Override
   public void initView() {
      this.backButton = (ImageView)this.findViewById(R.id.back_button);
      this.titleBarContainer = (FrameLayout)this.findViewById(R.id.title_bar_container);
   }

   @Override
   public boolean shouldAdaptStatusBar() {
      return false;
   }
}
