/*
 * Binds invited people from the base adapter's item list into item_invite rows, showing each
 * person's name and a circular head image loaded through GlideUtils.
 */
package app.adapter2;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.account2.BaseRecyclerAdapter;
import app.account2.RecordViewHolder;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.entity.InviteData;
import com.zenvivo.oversea.recorder.util.GlideUtils;

import kotlin.jvm.internal.Intrinsics;

public final class InviteAdapter extends BaseRecyclerAdapter<InviteData.InvitePeople, RecyclerView.ViewHolder> {
    public InviteAdapter(Context context) {
        super(context, R.layout.item_invite);
        Intrinsics.checkNotNullParameter(context, "mContext");
    }

    @Override
    public void onBindItem(RecordViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        TextView v = (TextView) holder.getContentView().findViewById(R.id.tv_name);
        String invitedName = getItems().get(position).getInvitedName();
        // A null name becomes an empty string so a recycled row never keeps the previous person's
        // name.
        if (invitedName == null) {
            invitedName = "";
        }
        v.setText(invitedName);
        GlideUtils.Companion companion = GlideUtils.Companion;
        Context context = getContext();
        // The head URL goes to GlideUtils without a null check.
        String invitedHeadUrl = getItems().get(position).getInvitedHeadUrl();
        ImageView imageView = (ImageView) holder.getContentView().findViewById(R.id.iv_head);
        Intrinsics.checkNotNullExpressionValue(imageView, "holder.contentView.iv_head");
        companion.loadCircleImage(context, invitedHeadUrl, imageView);
    }
}
