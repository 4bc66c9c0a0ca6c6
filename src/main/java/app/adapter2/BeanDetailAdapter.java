/*
 * Renders a bean ledger as one flat list in which month header rows and entry rows are mixed,
 * backed by a list the adapter keeps and changes in place. getDataItemViewType maps each item's
 * isTitle flag to view type 0 or 1, onCreateDataViewHolder inflates the matching layout, and
 * onBindDataViewHolder fills it according to the holder's class. The base EmptyViewAdapter asks
 * this class for the data count and, through onCreateEmptyViewHolder, for a view to show in place
 * of the rows; the choice between the two is made in the base class.
 */
package app.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.recycler.EmptyViewAdapter;
import app.base.ViewFactory;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.entity.BeanDetailData;
import com.zenvivo.oversea.recorder.entity.BeanGroupData;
import com.zenvivo.oversea.recorder.util.AppUtil;
import com.zenvivo.oversea.recorder.util.DateUtils;

import java.util.Arrays;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 音豆明细
 */
public final class BeanDetailAdapter extends EmptyViewAdapter<RecyclerView.ViewHolder> {

    /**
     * An empty holder object with no members beyond its two constructors.
     */
    public static final Companion Companion = new Companion(null);
    public final Context context;
    /**
     * Backing list that every count, type and bind call reads by position. replaceData clears and
     * refills this same object, so the list passed in must be mutable, and the caller's list
     * changes with it.
     */
    public final List<BeanGroupData> beanGroups;

    public BeanDetailAdapter(Context context, List<BeanGroupData> beanGroups) {
        this.context = context;
        this.beanGroups = beanGroups;
    }

    /**
     * Static accessor for the context, used by the anonymous ViewFactory in
     * onCreateEmptyViewHolder to get an inflater.
     */
    public static final Context getContext(BeanDetailAdapter beanDetailAdapter) {
        return beanDetailAdapter.context;
    }

    /**
     * Holder for header rows (view type 0) with the month label and the gain and cost summary. A
     * field stays null if the inflated layout lacks its id, so the bind code null-checks both
     * before use.
     */
    public static final class MonthViewHolder extends RecyclerView.ViewHolder {

        public TextView monthText;
        public TextView summaryText;

        public MonthViewHolder(View itemView) {
            super(itemView);
            this.monthText = (TextView) itemView.findViewById(R.id.tv_time);
            this.summaryText = (TextView) itemView.findViewById(R.id.tv_gain_and_cost);
        }

        public final TextView getMonthText() {
            return this.monthText;
        }

        public final TextView getSummaryText() {
            return this.summaryText;
        }
    }

    /**
     * Holder for entry rows (view type 1). Each view is found once here, so binding only sets
     * values; a missing id leaves that field null.
     */
    public static final class DetailViewHolder extends RecyclerView.ViewHolder {

        public TextView amountText;
        public TextView nameText;
        public ImageView iconView;
        public TextView timeText;

        public DetailViewHolder(View itemView) {
            super(itemView);
            this.iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            this.nameText = (TextView) itemView.findViewById(R.id.tv_name);
            this.timeText = (TextView) itemView.findViewById(R.id.tv_time);
            this.amountText = (TextView) itemView.findViewById(R.id.tv_gain_num);
        }

        public final TextView getAmountText() {
            return this.amountText;
        }

        public final TextView getNameText() {
            return this.nameText;
        }

        public final TextView getTimeText() {
            return this.timeText;
        }
    }

    @Override
    public int getDataItemViewType(int position) {
        // A title item gives type 0 (month header) and any other item gives type 1 (entry).
        // onCreateDataViewHolder and onBindDataViewHolder rely on these two values.
        return this.beanGroups.get(position).isTitle() ? 0 : 1;
    }

    /**
     * Swaps the whole content and redraws every row. Because clear runs before addAll, passing the
     * adapter's own list as newList would leave it empty.
     */
    public final void replaceData(List<BeanGroupData> newList) {
        this.beanGroups.clear();
        this.beanGroups.addAll(newList);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder detailViewHolder;
        // Type 0 gets the header layout and a MonthViewHolder; every other value gets the entry
        // layout. Inflating with attachToRoot false lets RecyclerView attach the row itself.
        if (viewType == 0) {
            LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
            View view = from.inflate(R.layout.bean_detail_title, viewGroup, false);
            detailViewHolder = new MonthViewHolder(view);
        } else {
            LayoutInflater from2 = LayoutInflater.from(viewGroup.getContext());
            View view2 = from2.inflate(R.layout.bean_detail, viewGroup, false);
            detailViewHolder = new DetailViewHolder(view2);
        }
        return detailViewHolder;
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fallback text shown when an entry row has no detail, or no name for the current
        // language.
        String str = "--";
        if (holder instanceof MonthViewHolder) {
            // A zh language type gets a year-month label with Chinese unit characters, and any
            // other language gets a slash form. For example, a yearMonth of "202403" becomes
            // "2024年03月" or "2024/03". A missing month detail passes null to the formatter.
            if (Intrinsics.areEqual(AppUtil.getLanguageType(), "zh")) {
                TextView monthText = ((MonthViewHolder) holder).getMonthText();
                if (monthText != null) {
                    BeanDetailData.MonthDetail dateDetail = this.beanGroups.get(position).getDateDetail();
                    monthText.setText(DateUtils.formatStringDate(dateDetail != null ? dateDetail.getYearMonth() : null, "yyyyMM", "yyyy年MM月"));
                }
            } else {
                TextView monthText2 = ((MonthViewHolder) holder).getMonthText();
                if (monthText2 != null) {
                    BeanDetailData.MonthDetail dateDetail2 = this.beanGroups.get(position).getDateDetail();
                    monthText2.setText(DateUtils.formatStringDate(dateDetail2 != null ? dateDetail2.getYearMonth() : null, "yyyyMM", "yyyy/MM"));
                }
            }
            TextView summaryText = ((MonthViewHolder) holder).getSummaryText();
            if (summaryText != null) {
                // Gain fills the first format argument and cost fills the second, and a missing
                // detail or value counts as 0. For example, gain 120 with a null cost gives the
                // arguments 120 and 0.
                String string = this.context.getString(R.string.coin_detail_gain_and_cost);
                Object[] objArr = new Object[2];
                BeanDetailData.MonthDetail dateDetail3 = this.beanGroups.get(position).getDateDetail();
                Integer gainCoin = dateDetail3 != null ? dateDetail3.getGainCoin() : null;
                objArr[0] = Integer.valueOf(gainCoin != null ? gainCoin.intValue() : 0);
                BeanDetailData.MonthDetail dateDetail4 = this.beanGroups.get(position).getDateDetail();
                Integer costCoin = dateDetail4 != null ? dateDetail4.getCostCoin() : null;
                objArr[1] = Integer.valueOf(costCoin != null ? costCoin.intValue() : 0);
                String format = String.format(string, Arrays.copyOf(objArr, 2));
                summaryText.setText(format);
            }
        } else if (holder instanceof DetailViewHolder) {
            // isFirst is checked before isLast, so an entry flagged as both gets only the
            // top-rounded background, and rows flagged as neither get the white color resource.
            // The background is set in every branch because holders are recycled between
            // positions.
            if (this.beanGroups.get(position).isFirst()) {
                holder.itemView.setBackgroundResource(R.drawable.bg_top_all_15_radius);
            } else if (this.beanGroups.get(position).isLast()) {
                holder.itemView.setBackgroundResource(R.drawable.bg_bottom_all_15_radius);
            } else {
                holder.itemView.setBackgroundResource(R.color.color_white);
            }
            // The name comes from the Chinese field under a zh language type and from the English
            // field otherwise. A null detail or null name leaves the "--" default.
            if (Intrinsics.areEqual(AppUtil.getLanguageType(), "zh")) {
                TextView nameText = ((DetailViewHolder) holder).getNameText();
                if (nameText != null) {
                    BeanDetailData.BeanDetail coinDetail = this.beanGroups.get(position).getBeanDetail();
                    if (coinDetail != null) {
                        str = coinDetail.getCoinDetailName();
                        if (str == null) {
                            str = "--";
                        }
                    }
                    nameText.setText(str);
                }
            } else {
                TextView nameText2 = ((DetailViewHolder) holder).getNameText();
                if (nameText2 != null) {
                    BeanDetailData.BeanDetail coinDetail2 = this.beanGroups.get(position).getBeanDetail();
                    if (coinDetail2 != null) {
                        str = coinDetail2.getEnCoinDetailName();
                        if (str == null) {
                            str = "--";
                        }
                    }
                    nameText2.setText(str);
                }
            }
            TextView timeText = ((DetailViewHolder) holder).getTimeText();
            if (timeText != null) {
                BeanDetailData.BeanDetail coinDetail3 = this.beanGroups.get(position).getBeanDetail();
                Long createTime = coinDetail3 != null ? coinDetail3.getCreateTime() : null;
                // A missing creation time is passed as -1. With this pattern, a valid time reads
                // like "2024/03/05 14:30".
                timeText.setText(DateUtils.formatDate(createTime != null ? createTime.longValue() : -1L, "yyyy/MM/dd HH:mm"));
            }
            BeanDetailData.BeanDetail coinDetail4 = this.beanGroups.get(position).getBeanDetail();
            Integer changeNumber = coinDetail4 != null ? coinDetail4.getChangeNumber() : null;
            // A missing change amount counts as 0. Only positive amounts get a "+" prefix and the
            // first color; zero and negative amounts are shown as plain numbers in the second
            // color. For example, 50 shows "+50", -30 shows "-30" and 0 shows "0".
            int intValue = changeNumber != null ? changeNumber.intValue() : 0;
            // Text and color are both set in each branch, so a recycled row never keeps the sign
            // color from its previous position.
            if (intValue > 0) {
                TextView amountText = ((DetailViewHolder) holder).getAmountText();
                if (amountText != null) {
                    amountText.setText("+" + intValue);
                }
                TextView amountText2 = ((DetailViewHolder) holder).getAmountText();
                if (amountText2 != null) {
                    amountText2.setTextColor(this.context.getColor(R.color.color_5AD059));
                }
            } else {
                TextView amountText3 = ((DetailViewHolder) holder).getAmountText();
                if (amountText3 != null) {
                    amountText3.setText(String.valueOf(intValue));
                }
                TextView amountText4 = ((DetailViewHolder) holder).getAmountText();
                if (amountText4 != null) {
                    amountText4.setTextColor(this.context.getColor(R.color.color_FFA440));
                }
            }
        }
    }

    @Override
    public int getDataItemCount() {
        return this.beanGroups.size();
    }

    @Override // app.recycler.EmptyViewAdapter
    public ViewFactory onCreateEmptyViewHolder(final ViewGroup parent) {
        // Returns a factory rather than a view, so the empty-state layout is inflated only when
        // createView runs. It is inflated against parent without being attached, and its state
        // label is set to the empty-ledger string.
        return new ViewFactory() {
            @Override // app.base.ViewFactory
            public View createView() {
                View view = LayoutInflater.from(getContext(BeanDetailAdapter.this)).inflate(R.layout.bean_detail_empty, parent, false);
                ((TextView) view.findViewById(R.id.tv_state_text)).setText(R.string.bean_detail_empty_text);
                return view;
            }
        };
    }

    /**
     * Carries no state; the second constructor only delegates to the first.
     */
    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
