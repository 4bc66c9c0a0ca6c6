/*
 * Shows a list of time cards and opens a detail screen for the tapped card. Each card shows its
 * name, remaining duration, expiration date, total duration in minutes or hours, and an expired or
 * active style. The list is held in a public field that addCards appends to and clearCards
 * replaces, and both calls redraw every row. There is a single view type, so onBindViewHolder
 * casts every holder to the TimeCardViewHolder that onCreateViewHolder builds.
 */
package app.adapter2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.bean.TimeCardBean;
import com.zenvivo.oversea.recorder.ui.activity.TimeCardDetailActivity;
import com.zenvivo.oversea.recorder.util.LogUtils;
import com.zenvivo.oversea.recorder.util.TimeConversionUtil;

import java.util.ArrayList;
import java.util.List;

public class TimeCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts as the caller's list, which addCards then changes, so that list must be mutable.
     * After clearCards it is a new list, and the caller's list is no longer touched.
     */
    public List<TimeCardBean.TimeCard> cards;

    public Context context;
    public TimeCardAdapter(List<TimeCardBean.TimeCard> cards, Context context) {
        this.cards = cards;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    /**
     * Sends only the card number, under the "cardNumber" key, to the detail activity.
     */
    private void openDetail(TimeCardBean.TimeCard card, View view) {
        Intent intent = new Intent(context, TimeCardDetailActivity.class);
        intent.putExtra("cardNumber", card.getCardNumber());
        context.startActivity(intent);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TimeCardBean.TimeCard card = cards.get(position);
        TimeCardViewHolder holder1 = (TimeCardViewHolder)holder;
        holder1.nameText.setText(card.getCardName());
        holder1.remainingText.setText(TimeConversionUtil.getStrSFM(card.getRemainingDuration()));
        // Expiration is multiplied by 1000L, giving milliseconds in long arithmetic; the same
        // value is logged and then shown.
        LogUtils.d("有效期-->" + TimeConversionUtil.getDateToString5(card.getExpirationTime()*1000L));
        holder1.expirationText.setText(TimeConversionUtil.getDateToString5(card.getExpirationTime()*1000L));
        int duration = card.getDuration();
        // Duration is treated as seconds. Below 3600 it is shown in whole minutes, otherwise in
        // whole hours, and both truncate. For example, 1800 gives "30" min, 5400 gives "1" hour
        // and 59 gives "0" min.
        if (duration < 60*60) {
            holder1.durationValueText.setText(String.valueOf(duration/60));
            holder1.durationUnitText.setText(R.string.txt_min);
        } else {
            holder1.durationValueText.setText(String.valueOf(duration/(60*60)));
            holder1.durationUnitText.setText(R.string.txt_hour);
        }

        // The listener is replaced on every bind, so a recycled row opens the card it currently
        // shows.
        holder1.cardLayout.setOnClickListener(view -> {
            openDetail(card, view);
        });
        // 设置卡片容器背景
        if (card.isExpired()) {
            // Both branches set the background, status icon, status text and remaining-text color,
            // so a recycled row never keeps the other state's look.
            holder1.cardContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_card_expired));
            holder1.statusIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_card_expired));
            holder1.statusText.setText(R.string.text_card_expired);
            holder1.remainingText.setTextColor(ContextCompat.getColor(context, R.color.color_a0a0a0));
        } else {
            holder1.cardContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_card_active));
            holder1.statusIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_card_normal));
            holder1.statusText.setText(R.string.text_card_normal);
            holder1.remainingText.setTextColor(ContextCompat.getColor(context, R.color.color_383838));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TimeCardViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_time_card, parent, false));
    }

    /**
     * This notifies the adapter that the list is now empty.
     */
    public void clearCards() {
        // Replaces the reference instead of clearing it, so the list given to the constructor
        // keeps its items.
        this.cards = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void addCards(List<TimeCardBean.TimeCard> cards) {
        // A null argument adds nothing but still triggers a full redraw.
        if (cards != null) this.cards.addAll(cards);
        notifyDataSetChanged();
    }

    /**
     * Finds every view of the card row once per holder, so binding only sets values.
     */
    public class TimeCardViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout cardContainer;
        public TextView durationValueText;
        public TextView durationUnitText;
        public TextView nameText;
        public TextView statusText;
        public ImageView statusIcon;
        public TextView remainingText;
        public TextView expirationText;
        public RelativeLayout cardLayout;

        public TimeCardViewHolder(View itemView) {
            super(itemView);
            cardContainer = itemView.findViewById(R.id.llyt_card_container);
            durationValueText = itemView.findViewById(R.id.tv_duration_value);
            durationUnitText = itemView.findViewById(R.id.tv_duration_unit);
            nameText = itemView.findViewById(R.id.tv_card_name);
            statusText = itemView.findViewById(R.id.tv_status);
            statusIcon = itemView.findViewById(R.id.iv_status);
            remainingText = itemView.findViewById(R.id.tv_remaining_text);
            expirationText = itemView.findViewById(R.id.tv_expiration_date);
            cardLayout = itemView.findViewById(R.id.rlyt_time_card);

        }
    }
}
