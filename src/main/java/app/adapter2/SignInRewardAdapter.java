/*
 * Binds one reward item per sign-in day into a row of circles joined by lines, styling each item
 * by comparing its day with mCurrentDay. Earlier days and the current day get a check mark in
 * place of the reward count, and later days show the count. The outer connector line is hidden at
 * each end of the list. setCurrentDay moves the boundary, which takes effect as rows are bound
 * again.
 */
package app.adapter2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.account2.BaseRecyclerAdapter;
import app.account2.RecordViewHolder;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.entity.SignInDialogData;

import java.util.Arrays;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * 签到奖励adapter
 */
public final class SignInRewardAdapter extends BaseRecyclerAdapter<SignInDialogData.Reward, RecyclerView.ViewHolder> {

    public final Context context2;
    /**
     * A day below this value is drawn as earlier, an equal day as current, and a higher day as
     * later. The value is 0 when the synthetic constructor's default is used.
     */
    public int mCurrentDay;

    public SignInRewardAdapter(Context context, int currentDay) {
        super(context, R.layout.layout_item_sign_in_reward);
        this.context2 = context;
        this.mCurrentDay = currentDay;
    }

    /**
     * When bit 2 of the mask is set, currentDay counts as omitted and becomes 0.
     */
    public /* synthetic */ SignInRewardAdapter(Context context, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i2 & 2) != 0 ? 0 : i);
    }

    /**
     * Changes only the field; rows already bound keep their styling until they are bound again.
     */
    public final void setCurrentDay(int currentDay) {
        this.mCurrentDay = currentDay;
    }

    @SuppressLint("SetTextI18n")
    @Override // app.account2.BaseRecyclerAdapter
    public void onBindItem(RecordViewHolder holder, int position) {
        // Type 0 shows the bean icon and "+" with the reward number, e.g. "+20". Type 1 shows the
        // card icon and always "+1". Any other type sets neither, so a recycled row keeps its
        // earlier icon and text.
        if (getItems().get(position).getSignRewardType() == 0) {
            ((ImageView) holder.getView().findViewById(R.id.iv_reward)).setImageResource(R.drawable.ic_bean);
            ((TextView) holder.getView().findViewById(R.id.tv_reward_num)).setText("+" + getItems().get(position).getSignRewardNumber());
        } else if (getItems().get(position).getSignRewardType() == 1) {
            ((ImageView) holder.getView().findViewById(R.id.iv_reward)).setImageResource(R.drawable.ic_reward_int_card);
            ((TextView) holder.getView().findViewById(R.id.tv_reward_num)).setText("+1");
        }
        // Both lines are made visible first because views are recycled. Then the left line is
        // hidden on the first item and the right line on the last, so a one-item list hides both.
        holder.getView().findViewById(R.id.view_left_line).setVisibility(View.VISIBLE);
        holder.getView().findViewById(R.id.view_right_line).setVisibility(View.VISIBLE);
        if (position == 0) {
            holder.getView().findViewById(R.id.view_left_line).setVisibility(View.INVISIBLE);
        }
        if (position == getItems().size() - 1) {
            holder.getView().findViewById(R.id.view_right_line).setVisibility(View.INVISIBLE);
        }
        // Example with mCurrentDay 3: days 1 and 2 take this branch, day 3 takes the next one, and
        // days 4 and up take the last. Every branch sets the circle, both line colors and all
        // three reward views, so no styling carries over between recycled rows.
        if (getItems().get(position).getDay() < this.mCurrentDay) {
            holder.getView().findViewById(R.id.view_oval).setBackgroundResource(R.drawable.ic_sign_circle);
            holder.getView().findViewById(R.id.view_left_line).setBackgroundColor(ContextCompat.getColor(this.context2, R.color.color_D3CFFD));
            holder.getView().findViewById(R.id.view_right_line).setBackgroundColor(ContextCompat.getColor(this.context2, R.color.color_D3CFFD));
            ((ImageView) holder.getView().findViewById(R.id.iv_check)).setVisibility(View.VISIBLE);
            ((TextView) holder.getView().findViewById(R.id.tv_reward_num)).setVisibility(View.GONE);
            ((RelativeLayout) holder.getView().findViewById(R.id.llyt_reward)).setBackgroundResource(R.drawable.bg_sign_day_reward);
        } else if (getItems().get(position).getDay() == this.mCurrentDay) {
            // The current day is styled like earlier days, except that its right line takes the
            // later-day color, so the connector changes color after it.
            holder.getView().findViewById(R.id.view_oval).setBackgroundResource(R.drawable.ic_sign_circle);
            holder.getView().findViewById(R.id.view_left_line).setBackgroundColor(ContextCompat.getColor(this.context2, R.color.color_D3CFFD));
            holder.getView().findViewById(R.id.view_right_line).setBackgroundColor(ContextCompat.getColor(this.context2, R.color.color_EAE7FE));
            ((ImageView) holder.getView().findViewById(R.id.iv_check)).setVisibility(View.VISIBLE);
            ((TextView) holder.getView().findViewById(R.id.tv_reward_num)).setVisibility(View.GONE);
            ((RelativeLayout) holder.getView().findViewById(R.id.llyt_reward)).setBackgroundResource(R.drawable.bg_sign_day_reward);
        } else {
            // Later days use the solid circle and show the reward count instead of the check mark.
            holder.getView().findViewById(R.id.view_oval).setBackgroundResource(R.drawable.ic_sign_circle_solid);
            holder.getView().findViewById(R.id.view_left_line).setBackgroundColor(ContextCompat.getColor(this.context2, R.color.color_EAE7FE));
            holder.getView().findViewById(R.id.view_right_line).setBackgroundColor(ContextCompat.getColor(this.context2, R.color.color_EAE7FE));
            ((ImageView) holder.getView().findViewById(R.id.iv_check)).setVisibility(View.GONE);
            ((TextView) holder.getView().findViewById(R.id.tv_reward_num)).setVisibility(View.VISIBLE);
            ((RelativeLayout) holder.getView().findViewById(R.id.llyt_reward)).setBackgroundResource(R.drawable.bg_sign_day_normal);
        }
        TextView textView = (TextView) holder.getView().findViewById(R.id.tv_day);
        // getString inserts the day; String.format then runs on that result with no arguments.
        String string = this.context2.getString(R.string.sign_in_main_day_num, getItems().get(position).getDay());
        String format = String.format(string, Arrays.copyOf(new Object[0], 0));
        textView.setText(format);
    }
}
