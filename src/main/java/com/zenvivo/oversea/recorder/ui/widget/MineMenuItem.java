/*
 * Builds a menu row by inflating mine_menu_item_layout into this RelativeLayout and keeping
 * references to its icon, label, description, right-hand text and arrow views. The attribute
 * constructor reads an icon resource and three strings before it calls initViews, so initViews can
 * apply them to the children. The context-only constructor leaves these at their defaults, which
 * gives a row with a hidden icon and the layout's own texts. The setters write straight to the
 * child views, which both constructors have already looked up by the time they return.
 */
package com.zenvivo.oversea.recorder.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvivo.oversea.recorder.R;

public class MineMenuItem extends RelativeLayout {

    public ImageView iconView;
    public TextView labelView;
    public TextView descView;
    public TextView rightTextView;
    public ImageView jumpImageView;

    /**
     * -1 means no icon was given, and initViews hides the icon view in that case.
     */
    public int iconResId = -1;
    public String labelText;
    public String rightText;
    public String descText;

    public MineMenuItem(Context context) {
        super(context);
        initViews();
    }

    public MineMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Mine_Menu_Item);

        // Styleable indices as read here: 0 is the description, 1 the icon, 2 the label and 3 the
        // right-hand text.
        iconResId = typedArray.getResourceId(1, -1);
        labelText = typedArray.getString(2);
        rightText = typedArray.getString(3);
        descText = typedArray.getString(0);
        typedArray.recycle();
        initViews();
    }

    public final void initViews() {
        // Passing this as the root attaches the inflated children to this layout, so the lookups
        // that follow search those new children.
        View inflate = View.inflate(getContext(), R.layout.mine_menu_item_layout, this);
        iconView = inflate.findViewById(R.id.menu_icon);
        labelView = inflate.findViewById(R.id.menu_label);
        descView = inflate.findViewById(R.id.menu_desc);
        rightTextView = inflate.findViewById(R.id.menu_rightText);
        jumpImageView = inflate.findViewById(R.id.menu_icon_jump_next);

        if (iconResId != -1) {
            iconView.setVisibility(VISIBLE);
            iconView.setImageResource(iconResId);
        } else {
            iconView.setVisibility(GONE);
        }
        // A null or empty string leaves the layout's default text in place rather than clearing
        // it.
        if (!TextUtils.isEmpty(labelText)) {
            labelView.setText(labelText);
        }
        if (!TextUtils.isEmpty(rightText)) {
            rightTextView.setText(rightText);
        }
        if (!TextUtils.isEmpty(descText)) {
            descView.setText(descText);
        }

    }

    public TextView getTvMenuRightText() {
        return rightTextView;
    }

    public void setIconBitmap(Bitmap bitmap) {
        iconView.setImageBitmap(bitmap);
    }

    public void setIconDrawable(Drawable drawable) {
        iconView.setImageDrawable(drawable);
    }

    public void setIconResource(int resId) {
        iconView.setImageResource(resId);
    }

    public void setJumpImageVisibility(int visibility) {
        jumpImageView.setVisibility(visibility);
    }

    public void setMenuDesc(String desc) {
        descView.setText(desc);
    }

    public void setMenuLabel(String label) {
        labelView.setText(label);
    }

    public void setMenuRightText(CharSequence text) {
        rightTextView.setText(text);
        // Unlike the other setters, this one also sets the text colour to theme_color on every
        // call.
        rightTextView.setTextColor(getResources().getColor(R.color.theme_color));
    }
}
