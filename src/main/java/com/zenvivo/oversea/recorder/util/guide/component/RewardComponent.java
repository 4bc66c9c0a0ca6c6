/*
 * Supplies the reward step of an on-screen guide through the Component interface: it inflates the
 * reward guide layout and reports a fixed anchor and fit value, plus a horizontal offset taken
 * from the constructor.
 */
package com.zenvivo.oversea.recorder.util.guide.component;

import com.zenvivo.oversea.recorder.R;
import android.view.LayoutInflater;
import android.view.View;

import com.zenvivo.oversea.recorder.util.guide.Component;

public class RewardComponent implements Component {

    /**
     * Set once in the constructor and reported negated by getXOffset.
     */
    private int mOffset;

    public RewardComponent(int offset) {
        mOffset = offset;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.guide_reward, null);
        return view;
    }

    @Override
    public int getAnchor() {
        return 2;
    }

    @Override
    public int getFitPosition() {
        return 16;
    }

    @Override
    public int getXOffset() {
        // The stored offset is reported with its sign flipped, so new RewardComponent(20) yields
        // an x offset of -20.
        return -mOffset;
    }

    @Override
    public int getYOffset() {
        return 0;
    }
}
