/*
 * Drives the sort menu popup in a Robolectric activity and checks what each row click leaves in
 * the shared RecordListPrefs singleton. Clicking the row that is already chosen and descending
 * turns it ascending. Moving to another row starts that row at descending and clears the checked
 * flag.
 */
package app.ui.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import app.prefs.RecordListPrefs;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.entity.MenuItem;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The record-list sort menu keeps the user's choice in the saved list preferences. */
@RunWith(RobolectricTestRunner.class)
public class SortMenuPopupTest {

    @Test
    public void choosingTheCurrentDescendingSortAgainFlipsItToAscending() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        SortMenuPopup popup = new SortMenuPopup(activity, new View(activity));
        List<MenuItem> items = popup.buildMenuItems();
        RecordListPrefs prefs = RecordListPrefs.getInstance();
        // In a fresh test the saved preferences start unchecked.
        assertFalse(prefs.isChecked());

        // Clicking row 2 stores its index as the sort type and marks it checked with descending
        // order.
        popup.onItemClick(null, 2, items.get(2));
        assertEquals(2, prefs.getSortType());
        assertEquals("desc", prefs.getSortRule());
        assertTrue(prefs.isChecked());

        // Clicking the same row again flips only the order.
        popup.onItemClick(null, 2, items.get(2));
        assertEquals("asc", prefs.getSortOrder());

        // Another sort type starts again at descending.
        popup.onItemClick(null, 0, items.get(0));
        assertEquals(0, prefs.getSortType());
        assertEquals("desc", prefs.getSortRule());
        assertFalse(prefs.isChecked());
    }
}
