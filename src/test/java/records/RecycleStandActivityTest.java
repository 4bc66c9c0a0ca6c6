/*
 * Drives RecycleStandActivity under Robolectric for a signed-in user whose two cloud recordings
 * are first marked deleted through the batch-delete endpoint. The activity is built directly, and
 * its RecordListView is polled until both rows load. Each row's icon is tapped, then the recover
 * control. The test passes once the list empties and the server reports delFlag 0 for both ids.
 */
package records;

import static org.junit.Assert.assertEquals;
import static records.RecordsFixture.waitFor;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.ui.widget.record_list.RecordListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.zenvivo.oversea.recorder.ui.activity.RecycleStandActivity;

@RunWith(RobolectricTestRunner.class)
public class RecycleStandActivityTest {

    /** Started by its intent (nothing in the app starts it): lists the deleted recordings; both selected by their icons are restored. */
    @Test
    public void listsDeletedRecordingsAndRestoresThem() throws Exception {
        RecordsFixture user = RecordsFixture.signedIn("stand@example.com");
        long a = user.cloudRecord("Interview", 60, 1000);
        long b = user.cloudRecord("Podcast", 90, 2000);
        // fileIds is a comma-joined id list with a trailing comma, so ids 7 and 8 become "7,8,".
        user.post("api/v3/audio/record/delete_batch", "fileIds", a + "," + b + ",");

        RecycleStandActivity stand = Robolectric.buildActivity(RecycleStandActivity.class).setup().get();
        RecordListView list = stand.findViewById(R.id.record_list_view);
        // The rows load asynchronously, so the list size is polled rather than read once after
        // setup.
        waitFor(() -> list.getRecordList().size() == 2);

        for (int row = 0; row < 2; row++) start.AppStart.tap(list.getRecyclerView().getChildAt(row).findViewById(R.id.iv_more)); // each row's select icon
        start.AppStart.tap(stand.findViewById(R.id.ll_recover));
        waitFor(() -> list.getRecordList().isEmpty());
        // A delFlag of 0 on the server record means the recording is no longer in the trash.
        assertEquals(0, user.serverRecord(String.valueOf(a)).get("delFlag").getAsInt());
        assertEquals(0, user.serverRecord(String.valueOf(b)).get("delFlag").getAsInt());
    }
}
