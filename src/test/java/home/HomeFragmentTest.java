/*
 * The whole app is started through AppStart with a user from RecordsFixture, whose cloud records
 * the stub server serves. The tests then work the first tab's record list through clicks, real
 * touch events, drags and a swipe callback. Local recordings are written straight into the
 * database before the app opens. The list does not fill at once, so each check waits with waitFor
 * until the adapter reaches the expected state. Server-side results are read back through the
 * fixture, and local ones through TbRecordInfoDao.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static records.RecordsFixture.pause;
import static records.RecordsFixture.waitFor;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.db.dao.TbRecordInfoDao;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.adapter2.FileRecordAdapter;
import app.dialog.DeleteConfirmDialog;
import records.RecordsFixture;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /** Local and cloud recordings in one list, newest first; a name sort from the popup is kept. */
    @Test
    public void listsLocalAndCloudSortedAndKeepsTheChosenSort() throws Exception {
        RecordsFixture user = RecordsFixture.signedIn("home@example.com");
        user.cloudRecord("Bravo cloud", 30, 300);
        user.cloudRecord("Delta cloud", 40, 400);
        // The two local rows sit one hour either side of now, so they sort to the two ends of the
        // four rows, with the cloud rows between them.
        long now = System.currentTimeMillis();
        local(user, "Alpha local", now - 3_600_000L);
        local(user, "Charlie local", now + 3_600_000L);

        HomeFragment home = open();
        FileRecordAdapter adapter = adapter(home);
        waitFor(() -> adapter.getDataList().size() == 4);
        assertEquals("Charlie local", adapter.getDataList().get(0).fileName);
        assertEquals("Alpha local", adapter.getDataList().get(3).fileName);

        // Opens the sort popup, whose menu is a RecyclerView in the latest PopupWindow.
        home.requireView().findViewById(R.id.sort_iv).performClick();
        RecyclerView menu = latestPopupList();
        // The third entry, at index 2, is expected to give descending name order: Delta, Charlie,
        // Bravo, Alpha.
        menu.getChildAt(2).performClick();
        waitFor(() -> names(adapter).equals(List.of("Delta cloud", "Charlie local", "Bravo cloud", "Alpha local")));

        // Opening the app again shows the same order, so the chosen sort is kept beyond the first
        // list.
        HomeFragment again = open();
        FileRecordAdapter adapter2 = adapter(again);
        waitFor(() -> names(adapter2).equals(List.of("Delta cloud", "Charlie local", "Bravo cloud", "Alpha local")));
    }

    /** Dragging up to the list's end loads the next page and the load finishes; a pull at the top then shows a recording made elsewhere. */
    @Test
    public void refreshesAndLoadsMore() throws Exception {
        RecordsFixture user = RecordsFixture.signedIn("pages@example.com");
        // 21 records, named Take 00 to Take 20. That is one more than the 20 rows the first load
        // shows, so exactly one row has to come from loading more.
        for (int i = 0; i < 21; i++) user.cloudRecord(String.format("Take %02d", i), 10, 100);

        HomeFragment home = open();
        FileRecordAdapter adapter = adapter(home);
        waitFor(() -> adapter.getDataList().size() == 20);

        com.scwang.smart.refresh.layout.SmartRefreshLayout refresh = home.requireView().findViewById(R.id.refresh_layout);
        // A negative distance drags upward at the list's end. This repeats up to 40 times, until
        // the 21st row arrives.
        for (int i = 0; i < 40 && adapter.getDataList().size() < 21; i++) start.AppStart.drag(refresh, -600);
        // Waits for the layout to return to RefreshState.None as well, so the load-more has
        // finished before a pull-down starts.
        waitFor(() -> adapter.getDataList().size() == 21 && refresh.getState() == com.scwang.smart.refresh.layout.constant.RefreshState.None);

        user.cloudRecord("Take new", 10, 100);
        // A positive drag is a pull at the top, repeated until the record just added on the server
        // shows up.
        for (int i = 0; i < 40 && !names(adapter).contains("Take new"); i++) start.AppStart.drag(refresh, 600);
        waitFor(() -> names(adapter).contains("Take new"));
    }

    /** A long press selects, rename asks for a name: empty is refused, a name reaches list, database and server. */
    @Test
    public void renamesARecording() throws Exception {
        RecordsFixture user = RecordsFixture.signedIn("rename@example.com");
        long id = user.cloudRecord("Old name", 30, 300);

        HomeFragment home = open();
        FileRecordAdapter adapter = adapter(home);
        waitFor(() -> adapter.getDataList().size() == 1);
        RecyclerView list = home.requireView().findViewById(R.id.rv);
        // A long press puts row 0 into selection, which makes the rename action available.
        list.getChildAt(0).performLongClick();
        pause();
        home.requireView().findViewById(R.id.rename_layout).performClick();
        // The rename dialog is a PopupWindow, not a Dialog, so it is read from the shadow
        // application.
        android.widget.PopupWindow dialog = latestPopup();
        EditText input = dialog.getContentView().findViewById(R.id.et_dialog_content);
        input.setText("");
        dialog.getContentView().findViewById(R.id.tv_detail_confirm).performClick();
        // Confirming with an empty name keeps the popup open, and the server name stays unchanged.
        assertTrue(dialog.isShowing());
        assertEquals("Old name", user.serverRecord(String.valueOf(id)).get("fileName").getAsString());

        input.setText("New name");
        dialog.getContentView().findViewById(R.id.tv_detail_confirm).performClick();
        // The server is checked first, then the list and the local row.
        waitFor(() -> "New name".equals(user.serverRecord(String.valueOf(id)).get("fileName").getAsString()));
        waitFor(() -> names(adapter).equals(List.of("New name")));
        // The local row's fileId is the server id as a string.
        TbRecordInfo row = new TbRecordInfoDao(home.requireContext()).queryRecordByFileId(String.valueOf(id));
        assertEquals("New name", row.fileName);
    }

    /** Two rows selected and deleted, a third swiped and deleted: gone from the list, in the trash. */
    @Test
    public void deletesSelectedAndSwipedRecordingsIntoTheTrash() throws Exception {
        RecordsFixture user = RecordsFixture.signedIn("delete@example.com");
        long a = user.cloudRecord("One", 10, 100);
        long b = user.cloudRecord("Two", 20, 200);
        long c = user.cloudRecord("Three", 30, 300);

        HomeFragment home = open();
        FileRecordAdapter adapter = adapter(home);
        waitFor(() -> adapter.getDataList().size() == 3);
        RecyclerView list = home.requireView().findViewById(R.id.rv);
        // Saves the first two ids before the deletion changes the list.
        String first = adapter.getDataList().get(0).fileId, second = adapter.getDataList().get(1).fileId;
        list.getChildAt(0).performLongClick();
        // The bottom card is expected to be hidden after this tap.
        start.AppStart.tap(home.requireView().findViewById(R.id.delete_tv)); // Cancel leaves edit mode
        assertEquals(android.view.View.GONE, home.requireView().findViewById(R.id.card).getVisibility());
        // A long press selects row 0 again, and a click adds row 1.
        list.getChildAt(0).performLongClick();
        list.getChildAt(1).performClick();
        pause();
        // The touch is sent through the root view at the label's centre, so whichever view handles
        // that spot gets it, not just the label's own listener.
        touch(((android.view.ViewGroup) home.requireView().findViewById(R.id.delete_layout)).getChildAt(0)); // the button's label
        ((DeleteConfirmDialog) ShadowDialog.getLatestDialog()).deleteButton.performClick();
        // Two of the three rows are deleted, so 3 - 2 = 1 row remains.
        waitFor(() -> adapter.getDataList().size() == 1);
        // Deleted rows stay on the server with delFlag 1, and the local row is removed.
        assertEquals(1, user.serverRecord(first).get("delFlag").getAsInt());
        assertEquals(1, user.serverRecord(second).get("delFlag").getAsInt());
        assertNull(new TbRecordInfoDao(home.requireContext()).queryRecordByFileId(first));

        String third = adapter.getDataList().get(0).fileId;
        swipeLeft(home, list, 0);
        pause();
        // After a swipe, the delete layout is clicked directly, without a long press.
        home.requireView().findViewById(R.id.delete_layout).performClick();
        ((DeleteConfirmDialog) ShadowDialog.getLatestDialog()).deleteButton.performClick();
        waitFor(() -> adapter.getDataList().isEmpty());
        assertEquals(1, user.serverRecord(third).get("delFlag").getAsInt());
        assertTrue(a > 0 && b > 0 && c > 0);
    }

    /** Signed out when the list starts, the search sends the user to login; signed in after, it opens the search. */
    @Test
    public void aLoginAfterTheStartIsSeenByTheList() throws Exception {
        RecordsFixture user = RecordsFixture.signedIn("later@example.com");
        // An empty USER_ID makes the app count as signed out, even though the fixture's user
        // exists on the server.
        app.storage.KeyValueStore.getInstance().encode("USER_ID", "");
        HomeFragment home = open();
        org.robolectric.shadows.ShadowActivity main = org.robolectric.Shadows.shadowOf(home.requireActivity());
        // Drops the activities started during app start, so the next one read comes from the
        // search tap.
        main.clearNextStartedActivities();
        start.AppStart.tap(home.requireView().findViewById(R.id.search_layout));
        assertEquals(com.zenvivo.oversea.recorder.ui.activity.LoginActivity.class.getName(), main.getNextStartedActivity().getComponent().getClassName());
        app.storage.KeyValueStore.getInstance().encode("USER_ID", user.userId); // what a login stores
        // Nothing reopens the fragment between the taps, so this tap has to read the newly stored
        // id by itself.
        start.AppStart.tap(home.requireView().findViewById(R.id.search_layout));
        assertEquals(com.zenvivo.oversea.recorder.ui.activity.SearchActivity.class.getName(), main.getNextStartedActivity().getComponent().getClassName());
    }

    // ---- helpers ----

    /** The app started from its launcher with the user signed in; its first tab is the record list. */
    static HomeFragment open() throws Exception {
        // The main activity's first support fragment is the record list, and the test waits until
        // it is resumed before using its views.
        HomeFragment home = (HomeFragment) start.AppStart.main().get().getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> home.isResumed());
        return home;
    }

    static FileRecordAdapter adapter(HomeFragment home) {
        RecyclerView list = home.requireView().findViewById(R.id.rv);
        // The adapter is set some time after the view exists, so this waits for it.
        waitFor(() -> list.getAdapter() != null);
        return (FileRecordAdapter) list.getAdapter();
    }

    /**
     * Returns the names in the adapter's current order, so order checks compare whole lists.
     */
    static List<String> names(FileRecordAdapter adapter) {
        List<String> out = new ArrayList<>();
        for (TbRecordInfo r : adapter.getDataList()) out.add(r.fileName);
        return out;
    }

    /** A recording made on this phone and not uploaded yet. */
    static void local(RecordsFixture user, String name, long createTime) throws Exception {
        // isLoad2Net false marks the row as not uploaded, and timeLen and fileSize are fixed
        // values.
        TbRecordInfo r = new TbRecordInfo();
        r.fileName = name;
        r.userInfoID = user.userId;
        r.createTime = createTime;
        r.updateTime = createTime;
        r.timeLen = 12;
        r.fileSize = 1200;
        r.isLoad2Net = false;
        // A real temporary file, so the row's path exists on disk.
        java.io.File f = java.io.File.createTempFile("local", ".wav");
        r.filePath = f.getPath();
        new TbRecordInfoDao(org.robolectric.RuntimeEnvironment.getApplication()).create(r);
    }

    static android.widget.PopupWindow latestPopup() {
        return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static RecyclerView latestPopupList() {
        android.widget.PopupWindow popup = latestPopup();
        RecyclerView rv = popup.getContentView().findViewById(R.id.rv_menu_list);
        // Measuring with spec 0 (unspecified) and laying out at 1000×1000 creates the row views,
        // so getChildAt returns items. A list that is never laid out has no children.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 1000);
        return rv;
    }

    /** A finger's tap at the middle of the view, through the window: whichever view lies there takes it. */
    static void touch(android.view.View v) {
        // Runs one second of queued main-thread work first, so layout settles before the view's
        // position is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // A touch only makes sense on a view that is shown and has a size.
        assertTrue(v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The centre in window coordinates. For example, a view at (100, 200) that is 80×40 gives
        // (140, 220).
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // A DOWN followed by an UP at the same point 50 ms later is read as a tap.
        v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // Lets any click work that was posted from the touch run.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** What a left swipe on a row ends in: ItemTouchHelper's swipe callback for that row. */
    static void swipeLeft(HomeFragment home, RecyclerView list, int position) throws Exception {
        // itemTouchCallback is a private field of HomeFragment, so it is read through reflection.
        java.lang.reflect.Field f = HomeFragment.class.getDeclaredField("itemTouchCallback");
        f.setAccessible(true);
        androidx.recyclerview.widget.ItemTouchHelper.SimpleCallback cb = (androidx.recyclerview.widget.ItemTouchHelper.SimpleCallback) f.get(home);
        // Calls onSwiped with LEFT directly instead of dragging. The row must be laid out so that
        // its holder is found.
        cb.onSwiped(list.findViewHolderForAdapterPosition(position), androidx.recyclerview.widget.ItemTouchHelper.LEFT);
    }
}
