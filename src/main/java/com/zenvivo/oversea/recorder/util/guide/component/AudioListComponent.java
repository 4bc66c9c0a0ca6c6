/*
 * Supplies the audio-list step of an on-screen guide through the Component interface: it inflates
 * its own guide layout and reports fixed placement values, with no extra offset on either axis.
 */
package com.zenvivo.oversea.recorder.util.guide.component;

import com.zenvivo.oversea.recorder.R;
import android.view.LayoutInflater;
import android.view.View;

import com.zenvivo.oversea.recorder.util.guide.Component;

public class AudioListComponent implements Component {
    @Override
    public View getView(LayoutInflater inflater) {
        // Inflating with a null root leaves the view unattached and drops the layout root's own
        // LayoutParams, so the code that shows the guide decides its size and place.
        View view = inflater.inflate(R.layout.guide_audio_list, null);
        return view;
    }

    @Override
    public int getAnchor() {
        return 2;
    }

    @Override
    public int getFitPosition() {
        return 32;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }
}
