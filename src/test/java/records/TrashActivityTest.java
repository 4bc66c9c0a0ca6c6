/*
 * Exercises the trash screen reached from the Me tab. Two recordings are deleted on the server,
 * TrashActivity is opened from MineFragment, and its FileRecordAdapter is polled as one row is
 * restored and the other deleted for good. StubServer records are read directly to confirm each
 * step. deleteConfirm locates the confirmation dialog among Robolectric's shown dialogs.
 */
package records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static records.RecordsFixture.waitFor;

import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.adapter2.FileRecordAdapter;
import app.storage.KeyValueStore;
import app.dialog.DeleteConfirmDialog;
import com.zenvivo.oversea.recorder.ui.activity.MainActivity;
import com.zenvivo.oversea.recorder.ui.activity.TrashActivity;
import start.AppStart;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TrashActivityTest {

    /** The trash lists the deleted recordings; one is restored, the other deleted for good. */
    @Test
    public void restoresOneAndDeletesTheOtherForever() throws Exception {
        RecordsFixture user = RecordsFixture.signedIn("trash@example.com");
        long meeting = user.cloudRecord("Meeting", 60, 1000);
        long lecture = user.cloudRecord("Lecture", 90, 2000);
        user.post("api/v3/audio/record/delete_batch", "fileIds", meeting + "," + lecture + ",");

        MainActivity main = (MainActivity) RecordsFixture.home().requireActivity();
        AppStart.tap(main.findViewById(R.id.tab_me));
        RecordsFixture.pause();
        // MineFragment is looked up among the activity's fragments only after the tab tap, and get
        // fails the test if it is absent.
        androidx.fragment.app.Fragment me = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof app.home.MineFragment).findFirst().get();
        AppStart.tap(me.requireView().findViewById(R.id.view_hsz));
        TrashActivity trash = RecordsFixture.opened(main, TrashActivity.class);
        RecyclerView list = trash.findViewById(R.id.record_list);
        FileRecordAdapter adapter = (FileRecordAdapter) list.getAdapter();
        waitFor(() -> adapter.getDataList().size() == 2);
        // Neither the cancel nor the select-all control is visible before a row is long-clicked,
        // so the list starts outside edit mode.
        assertFalse(trash.findViewById(R.id.tv_cancel_edit).isShown() || trash.findViewById(R.id.tv_select_all).isShown());
        AppStart.tap(trash.findViewById(R.id.ll_remind)); // don't ask again before deleting
        // With a default of false, this assert fails unless the tap actually stored true under
        // delete_remind.
        assertTrue(KeyValueStore.getInstance().decodeBool("delete_remind", false));

        // The row is captured before restoring because the adapter drops it afterwards.
        TbRecordInfo first = adapter.getDataList().get(0);
        list.getChildAt(0).performLongClick();
        AppStart.tap(trash.findViewById(R.id.rl_restore));
        waitFor(() -> adapter.getDataList().size() == 1);
        // A delFlag of 0 on the server confirms that the restore reached the server, not just the
        // local list.
        assertEquals(0, serverRecord(user, first.fileId).get("delFlag").getAsInt());

        TbRecordInfo second = adapter.getDataList().get(0);
        list.getChildAt(0).performLongClick();
        AppStart.tap(trash.findViewById(R.id.rl_delete));
        // deleteConfirm returns the newest showing confirmation, and its deleteButton performs the
        // permanent delete.
        AppStart.tap(deleteConfirm().deleteButton);
        waitFor(() -> adapter.getDataList().isEmpty());
        // Permanent deletion is checked by absence: no remaining server record of the user may
        // carry the second file id.
        for (JsonObject o : StubServer.records(Long.parseLong(user.userId))) {
            assertFalse(o.get("fileId").getAsString().equals(second.fileId));
        }
    }

    /** The delete confirmation on screen (toasts are dialogs here too). */
    static DeleteConfirmDialog deleteConfirm() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof DeleteConfirmDialog && shown.get(i).isShowing()) return (DeleteConfirmDialog) shown.get(i);
        }
        throw new AssertionError("no delete confirmation shown");
    }

    /**
     * Linear lookup of one record by fileId among the user's server records; a missing id fails
     * the test instead of returning null.
     */
    private static JsonObject serverRecord(RecordsFixture user, String fileId) {
        List<JsonObject> all = StubServer.records(Long.parseLong(user.userId));
        for (JsonObject o : all) if (o.get("fileId").getAsString().equals(fileId)) return o;
        throw new AssertionError("no record " + fileId);
    }
}
