/*
 * Sort chooser for the recycle list, reading its options from a separate string array and storing
 * field and direction in KeyValueStore under recycle keys, defaulting to deleteTime descending.
 */
package app.ui.popup;

import android.content.Context;
import android.view.View;

import app.storage.KeyValueStore;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.entity.MenuItem;

public class RecycleSortMenuPopup extends SortMenuPopup {
    public RecycleSortMenuPopup(Context context, View anchorView) {
        super(context, anchorView);
    }

    @Override
    public void loadSavedSort() {
        String sortWay = KeyValueStore.getDefault().decodeString("recycle_record_list_sort_way", "deleteTime");
        menuAdapter.selectByRightContent(sortWay);
        String sortRule = KeyValueStore.getDefault().decodeString("recycle_record_list_sort_rule", "desc");
        // Any stored rule other than "desc", such as "asc", turns the switch on.
        boolean isDatePosition = !"desc".equals(sortRule);
        menuAdapter.setSwitchOn(isDatePosition);
    }

    @Override
    public void saveSortChoice(MenuItem item, int position) {
        String sortWay = KeyValueStore.getDefault().decodeString("recycle_record_list_sort_way", "deleteTime");
        // Re-tapping the stored option when it is a switch row flips its switch and rewrites only
        // the rule, keeping the stored field.
        if (item.rightContent.equals(sortWay) && item.isSwitch == 1) {
            menuAdapter.setSwitchOn(!item.switchON);
            KeyValueStore.getDefault().encode("recycle_record_list_sort_rule", !item.switchON ? "desc" : "asc");
            return;
        }
        KeyValueStore.getDefault().encode("recycle_record_list_sort_way", item.rightContent);
        // A newly chosen option takes its direction from the row's current switch state: off
        // stores "desc".
        KeyValueStore.getDefault().encode("recycle_record_list_sort_rule", !item.switchON ? "desc" : "asc");
        menuAdapter.setSelectedIndex(position);
    }

    @Override
    public String[] getSortOptions() {
        return context.getResources().getStringArray(R.array.sort_recycle_record_names);
    }
}
