/*
 * Shows the current playback speed as a label, looking it up by numeric speed in a menu built from
 * a string-array resource. onFinishInflate finds the text view and parses the array into MenuItem
 * entries. setText(float) matches a speed against those entries and passes the matching label to
 * setText(String). That method writes the label to the view, with one special case for normal
 * speed.
 */
package com.zenvivo.oversea.recorder.play.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.entity.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class SpeedShowView extends FrameLayout {
    public TextView speedText;

    /**
     * Empty until onFinishInflate fills it, so setText(float) called before inflation finds
     * nothing.
     */
    public List<MenuItem> menuItems = new ArrayList<>();

    public SpeedShowView(Context context) {
        super(context);
    }

    public SpeedShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeedShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setText(String text) {
        if(TextUtils.isEmpty(text)){
            return ;
        }

        // "1.00X" is replaced by a fixed label; any other non-empty text is shown as given.
        if(text.equals("1.00X")){
            speedText.setText("正常");
        }else{
            speedText.setText(text);
        }
    }

    /**
     * Each entry stores its speed in hundredths in clickId, so clickId 150 gives 1.5f and matches
     * a speed of 1.5f. The comparison is exact float equality. If several entries match, the last
     * one wins because each match overwrites the label.
     */
    public void setText(float speed){
        for(MenuItem item : menuItems){
            if(item.clickId/100.0f == speed){
                setText(item.itemContent);
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        speedText = (TextView)findViewById(R.id.show_speed_text);
        menuItems = getSettingItem();
    }

    /**
     * Each array entry is colon-separated: clickId, left drawable name, label, right text, switch
     * flag, right drawable name. Entries with fewer than six fields are skipped. An unknown
     * drawable name gives resource id 0, and a non-numeric clickId or switch field throws
     * NumberFormatException.
     */
    private List<MenuItem> getSettingItem() {
        List<MenuItem> data = new ArrayList<>();
        String[] items = getContext().getResources().getStringArray(R.array.speed_set_item);
        if (items.length > 0) {
            for (int i = 0; i < items.length; i++) {
                MenuItem item = new MenuItem();
                String[] itemsSet = items[i].split(":");
                if(itemsSet.length >= 6){
                    item.clickId = Integer.valueOf(itemsSet[0]);
                    item.leftImg = getContext().getResources().getIdentifier(itemsSet[1], "drawable", getContext().getPackageName());
                    item.itemContent = itemsSet[2];
                    item.rightContent = itemsSet[3];
                    item.isSwitch = Integer.valueOf(itemsSet[4]);
                    item.rightImg = getContext().getResources().getIdentifier(itemsSet[5], "drawable", getContext().getPackageName());
                    data.add(item);
                }
            }
        }
        return data;
    }
}
