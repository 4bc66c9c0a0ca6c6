/*
 * Exercises folders through their popups and the play list screen, against the stub server. Each
 * test signs in a new user, puts recordings on the server as another device would, stores the
 * phone's synced copies where it needs them, and hosts the popups in a bare AppCompatActivity.
 * Server calls answer on another thread, so every step that waits on the app goes through waitFor.
 * Results are checked both in the popup lists and in the server's state.
 */
package records;

import static org.junit.Assert.assertEquals;
import static records.RecordsFixture.pause;
import static records.RecordsFixture.waitFor;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.db.dao.TbRecordInfoDao;
import com.zenvivo.oversea.recorder.entity.TbListen;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import app.ui.popup.RecordListenPopup;
import app.ui.popup.RenameListenPopup;
import com.zenvivo.oversea.recorder.ui.activity.PlayListActivity;

@RunWith(RobolectricTestRunner.class)
public class FoldersTest {

    /**
     * The move-to-folder popup creates a folder, moves two recordings into it and shows its count;
     * the folder is renamed.
     */
    @Test
    public void createsFillsCountsAndRenamesAFolder() throws Exception {
        RecordsFixture user = RecordsFixture.signedIn("folders@example.com");
        List<TbRecordInfo> records = new ArrayList<>();
        records.add(user.synced(user.cloudRecord("Beach", 10, 100), "Beach"));
        records.add(user.synced(user.cloudRecord("Hike", 20, 200), "Hike"));

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        View anchor = host.findViewById(android.R.id.content);
        RecordListenPopup move = new RecordListenPopup(host, anchor);
        move.showRecords(records);
        // The popup fills its folder list from the server; there is one entry before any folder
        // has been made.
        waitFor(() -> move.listenList.size() == 1);

        move.getContentView().findViewById(R.id.iv_add_listen).performClick();
        // Tapping add opens a second popup for the name; confirming it creates the folder on the
        // server, and the list grows to two.
        PopupWindow namePopup = move.getListenMenu();
        ((EditText) namePopup.getContentView().findViewById(R.id.et_listen_name)).setText("Trips");
        namePopup.getContentView().findViewById(R.id.iv_confirm).performClick();
        waitFor(() -> move.listenList.size() == 2);

        int trips = indexOf(move.listenList, "Trips");
        // Choosing the folder moves both records passed to showRecords. The wait is for the second
        // record's move on the server; the first record's move and the local row's menuId are then
        // checked.
        move.onItemClick(move.listenList.get(trips), trips);
        int menuId = move.listenList.get(trips).getMenuId();
        waitFor(() -> user.serverRecord(records.get(1).fileId).get("menuId").getAsInt() == menuId);
        assertEquals(menuId, user.serverRecord(records.get(0).fileId).get("menuId").getAsInt());
        waitFor(() -> new TbRecordInfoDao(host).queryRecordByFileId(records.get(0).fileId).menuId == menuId);

        // Reopening reloads the folders, and the Trips entry is expected to count both files.
        move.showRecords(records);
        waitFor(() -> move.listenList.size() == 2 && move.listenList.get(indexOf(move.listenList, "Trips")).getFileNum() == 2);

        RenameListenPopup rename = new RenameListenPopup(host, anchor);
        rename.showFor(move.listenList.get(indexOf(move.listenList, "Trips")));
        ((EditText) rename.getContentView().findViewById(R.id.et_listen_name)).setText("Holidays");
        rename.getContentView().findViewById(R.id.iv_confirm).performClick();
        // The rename is checked in the server's folder list, not only in the popup.
        waitFor(() -> folderName(user, menuId).equals("Holidays"));

    }

    /** PlayListActivity, started by its intent with listen_Menu_Id (nothing in the app starts it), lists a folder's recordings, the first at the top. */
    @Test
    public void playListShowsTheFolderItWasStartedWith() throws Exception {
        RecordsFixture user = RecordsFixture.signedIn("playlist@example.com");
        JsonObject folder = user.post("api/v2/menu/create", "menuName", "Lectures").getAsJsonObject("data");
        int menuId = folder.get("menuId").getAsInt();
        long a = user.cloudRecord("Physics", 10, 100), b = user.cloudRecord("Maths", 20, 200);
        StringBuilder ids = new StringBuilder(a + "," + b + ",");
        // fileIdStr is a comma-joined list with a trailing comma: two named recordings plus five
        // lectures, seven in the folder.
        for (int i = 0; i < 5; i++) ids.append(user.cloudRecord("Lecture " + i, 30, 300 + i)).append(','); // past six the end-of-list marker is added
        user.post("api/v2/audio/move_batch", "menuId", String.valueOf(menuId), "fileIdStr", ids.toString());
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecordListenPopup move = new RecordListenPopup(host, host.findViewById(android.R.id.content));
        move.showRecords(new ArrayList<>(List.of(user.synced(a, "Physics"))));
        // Waiting for two entries confirms that the app sees the Lectures folder before the play
        // list opens.
        waitFor(() -> move.listenList.size() == 2);

        android.os.Bundle parameter = new android.os.Bundle(); // BaseActivity hands the "parameter" bundle to onBundleReceived
        parameter.putInt("listen_Menu_Id", menuId);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PlayListActivity.class).putExtra("parameter", parameter);
        PlayListActivity list = Robolectric.buildActivity(PlayListActivity.class, open).setup().get();
        com.zenvivo.oversea.recorder.ui.widget.record_list.RecordListView records = list.findViewById(R.id.record_list_view);
        // All seven recordings of the folder must be loaded into the list view.
        waitFor(() -> records.getRecordList().size() == 7);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS); // the next frame lays the list out
        // The first laid-out row must hold a file name view; if the row were missing, getChildAt
        // would give null and the call would throw before the assertion.
        org.junit.Assert.assertNotNull(records.getRecyclerView().getChildAt(0).findViewById(R.id.tv_file_name));
    }

    /**
     * Index of the first folder with exactly this name, or -1, which makes a caller's list get
     * throw.
     */
    private static int indexOf(List<TbListen> listens, String name) {
        for (int i = 0; i < listens.size(); i++) if (name.equals(listens.get(i).getMenuName())) return i;
        return -1;
    }

    /**
     * Reads a folder's name from the server's list. An I/O failure becomes an AssertionError so
     * the method can run inside a waitFor condition, and an unknown menuId yields an empty name,
     * so the wait keeps polling.
     */
    private static String folderName(RecordsFixture user, int menuId) {
        try {
            for (com.google.gson.JsonElement e : user.get("api/v2/menu/sound_list").getAsJsonArray("data")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("menuId").getAsInt() == menuId) return o.get("menuName").getAsString();
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return "";
    }
}
