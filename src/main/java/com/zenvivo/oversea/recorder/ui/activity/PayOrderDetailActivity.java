/*
 * Shows the details of one order, read from the Parcelable extra "orderBean" of the launching
 * intent. initView finds the views, and initData adapts the title bar, hands the order to
 * bindOrder and wires the back button. bindOrder fills each field, writing "--" for missing
 * strings, formatting second-based timestamps as "yyyy/MM/dd HH:mm:ss", and showing the
 * finish-time row only for status 2.
 */
package com.zenvivo.oversea.recorder.ui.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvivo.oversea.recorder.OrderBean;
import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.base.BaseActivity;
import com.zenvivo.oversea.recorder.util.DateUtils;
import com.zenvivo.oversea.recorder.util.StatusBarUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PayOrderDetailActivity
  extends BaseActivity
{
  public TextView priceText;
  public TextView orderNumberText;
  public TextView createTimeText;
  public LinearLayout finishTimeLayout;
  public TextView finishTimeText;
  public TextView payChannelText;
  public ImageView backButton;
  public FrameLayout titleBar;
  public Map<Integer, View> viewCache;

  public PayOrderDetailActivity() { this.viewCache = new LinkedHashMap<>(); }
  public TextView goodsNameText;
  public TextView statusText;
  
  @Override
  public boolean shouldAdaptStatusBar() {
    return false;
  }
  
  @Override
  public int getLayoutId() {
    return R.layout.test_activity_order_detail;
  }
  
  @Override
  public void initView() {
    this.backButton = (ImageView)findViewById(R.id.backButton);
    this.titleBar = (FrameLayout)findViewById(R.id.titleBar);
    this.goodsNameText = (TextView)findViewById(R.id.goodsNameText);
    this.statusText = (TextView)findViewById(R.id.statusText);
    this.priceText = (TextView)findViewById(R.id.priceText);
    this.orderNumberText = (TextView)findViewById(R.id.orderNumberText);
    this.createTimeText = (TextView)findViewById(R.id.createTimeText);
    this.finishTimeText = (TextView)findViewById(R.id.finishTimeText);
    this.finishTimeLayout = (LinearLayout)findViewById(R.id.finishTimeLayout);
    this.payChannelText = (TextView)findViewById(R.id.payChannelText);
  }
  
  @Override
  public void initData() {
    StatusBarUtil.adapterTitleBar(this, this.titleBar);
    
    // getParcelableExtra gives null when the extra is absent, and bindOrder accepts a null order.
    bindOrder((OrderBean)getIntent().getParcelableExtra("orderBean"));
    
    ImageView backButton = this.backButton;
    if (backButton != null) {
      backButton.setOnClickListener(v -> onBackClick(this, v));
    }
  }

  /**
   * Each view is null-checked, and each field falls back when the order or the value is null, so a
   * null order still binds without throwing.
   */
  @SuppressLint("SetTextI18n")
  public final void bindOrder(OrderBean order) {
    TextView textView6 = this.goodsNameText;
    if (textView6 != null) {
      String str7 = order != null ? order.getGoodsName() : null;
      textView6.setText(str7 != null ? str7 : "--");
    } 
    
    TextView textView7 = this.statusText;
    // With a null order the status text is set to null, which leaves the TextView empty.
    if (textView7 != null) textView7.setText(order != null ? order.getOrderStatusText(this) : null);

    TextView textView1 = this.priceText;
    // Currency and price are joined with no separator, for example "USD" and "9.99" give
    // "USD9.99". StringBuilder.append writes a null value as the text "null".
    if (textView1 != null) {
      textView1.setText(new StringBuilder().append(order != null ? order.getCurrency() : null)
          .append(order != null ? order.getPrice() : null).toString());
    }

    TextView textView8 = this.orderNumberText;
    if (textView8 != null) {
      String str = order != null ? order.getOrderNumber() : null;
      textView8.setText(str != null ? str : "--");
    } 

    TextView textView9 = this.createTimeText;
    if (textView9 != null) {
      Long l = order != null ? order.getCreateTime() : null;
      // Timestamps are in seconds and are multiplied by 1000 for formatDate, for example 60
      // becomes 60000 ms; a missing time is passed as -1.
      long l1 = (l != null) ? (l.longValue() * 1000L) : -1L;
      textView9.setText(DateUtils.formatDate(l1, "yyyy/MM/dd HH:mm:ss"));
    } 

    // The finish time is only shown for orders whose status is 2.
    Integer orderStatus = order != null ? order.getOrderStatus() : null;
    // The status check is true only for a non-null order, so order.getFinishTime() below runs on a
    // non-null order.
    boolean bool = (orderStatus != null && orderStatus.intValue() == 2);
    if (bool) {
      LinearLayout linearLayout = this.finishTimeLayout;
      if (linearLayout != null) linearLayout.setVisibility(View.VISIBLE); 
      TextView textView = this.finishTimeText;
      if (textView != null) {
        Long l = order.getFinishTime();
        // Same seconds-to-milliseconds conversion as the creation time, with -1 for a missing
        // finish time.
        long l1 = (l != null) ? (l.longValue() * 1000L) : -1L;
        textView.setText(DateUtils.formatDate(l1, "yyyy/MM/dd HH:mm:ss"));
      } 
    } else {
      LinearLayout linearLayout = this.finishTimeLayout;
      if (linearLayout != null) linearLayout.setVisibility(View.GONE);
    } 
    TextView textView10 = this.payChannelText;
    if (textView10 != null) {
      String str = order != null ? order.getPayChannels() : null;
      textView10.setText(str != null ? str : "--");
    } 
  }

  /**
   * Static helper that takes the activity explicitly; the back-button lambda in initData calls it.
   */
  public static final void onBackClick(PayOrderDetailActivity activity, View it) {
    activity.finish();
  }
}
