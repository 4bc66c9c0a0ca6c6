/*
 * Supplies the shop step of an on-screen guide through the Component interface: it inflates the
 * shop guide layout and reports a fixed anchor and fit value, plus a horizontal offset passed to
 * the constructor.
 */
package com.zenvivo.oversea.recorder.util.guide.component;

import com.zenvivo.oversea.recorder.R;
import android.view.LayoutInflater;
import android.view.View;

import com.zenvivo.oversea.recorder.util.guide.Component;

public class ShopComponent implements Component {

    /**
     * Set once in the constructor and returned unchanged by getXOffset.
     */
    private int mOffset;

    public ShopComponent(int offset) {
        mOffset = offset;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.guide_shop, null);
        return view;
    }

    @Override
    public int getAnchor() {
        return 2;
    }

    @Override
    public int getFitPosition() {
        return 48;
    }

    @Override
    public int getXOffset() {
        // Unlike RewardComponent, the offset keeps its sign, so new ShopComponent(20) yields an x
        // offset of +20.
        return mOffset;
    }

    @Override
    public int getYOffset() {
        return 0;
    }
}
