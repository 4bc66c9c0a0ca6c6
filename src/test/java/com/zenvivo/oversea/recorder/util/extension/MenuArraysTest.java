package com.zenvivo.oversea.recorder.util.extension;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.entity.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The sort and edit menus are built from string arrays by Context.getMenus. */
@RunWith(RobolectricTestRunner.class)
public class MenuArraysTest {

    @Test
    public void menuArraysGiveTheItemsTheMenusSwitchOn() {
        Context context = RuntimeEnvironment.getApplication();
        // SortMenuPopup uses a saved clickId as the row index, so the ids run 0..3 in order.
        List<MenuItem> sort = ContextExtensionsKt.getMenus(context, R.array.sort_record_names);
        assertArrayEquals(new int[]{0, 1, 2, 3}, clickIds(sort));
        // PlayListActivity renames on 110, deletes on 111 and shows details on 112.
        List<MenuItem> edit = ContextExtensionsKt.getMenus(context, R.array.txt_singleselect_list);
        assertArrayEquals(new int[]{110, 111, 112}, clickIds(edit));
        for (MenuItem item : edit) {
            // The drawable names in the arrays resolve to drawables.
            assertNotEquals(0, item.leftImg);
            assertNotEquals(0, item.rightImg);
        }
    }

    private static int[] clickIds(List<MenuItem> items) {
        int[] ids = new int[items.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = items.get(i).clickId;
        }
        return ids;
    }
}
