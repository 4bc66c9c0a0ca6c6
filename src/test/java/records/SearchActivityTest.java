/*
 * Checks search started from the home screen. Five synced recordings are created, and clicking the
 * search layout opens SearchActivity. Text typed into its input drives the RecordListView of
 * results. Matches are read back through names, which walks the adapter's dataList, and one
 * laid-out row's name text is inspected for its ForegroundColorSpan. The queries run in sequence
 * against the same activity, so each waitFor depends on the previous results being replaced.
 */
package records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static records.RecordsFixture.waitFor;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.ui.widget.record_list.RecordListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.adapter2.RecordListAdapter2;
import com.zenvivo.oversea.recorder.ui.activity.SearchActivity;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /** A word of a name lists the matching recordings with the word coloured; an empty query lists none. */
    @Test
    public void findsRecordingsByNameAndHighlightsTheWord() throws Exception {
        RecordsFixture user = RecordsFixture.signedIn("search@example.com");
        // Each recording gets the same name in the cloud and locally. "Lunch" and "Rome trip"
        // never contain a query, and "R&D notes" later checks that an ampersand is matched as
        // ordinary text.
        user.synced(user.cloudRecord("Team Meeting notes", 10, 100), "Team Meeting notes");
        user.synced(user.cloudRecord("Lunch", 10, 100), "Lunch");
        user.synced(user.cloudRecord("meeting with Ann", 10, 100), "meeting with Ann");
        user.synced(user.cloudRecord("R&D notes", 10, 100), "R&D notes");
        user.synced(user.cloudRecord("Rome trip", 10, 100), "Rome trip");

        home.HomeFragment home = RecordsFixture.home();
        home.requireView().findViewById(R.id.search_layout).performClick();
        SearchActivity search = RecordsFixture.opened(home.requireActivity(), SearchActivity.class);
        EditText input = search.findViewById(R.id.search_input_view);
        RecordListView results = search.findViewById(R.id.layout_search_result);
        input.setText("meeting");
        // Matching ignores case, so "meeting" finds both "Team Meeting notes" and "meeting with
        // Ann" and the count is exactly 2.
        waitFor(() -> names(results).size() == 2);
        assertTrue(names(results).contains("Team Meeting notes"));
        assertTrue(names(results).contains("meeting with Ann"));

        RecyclerView rv = results.getRecyclerView();
        // RecyclerView creates no view holders until it is measured and laid out, and 1080 by 1920
        // gives room for the first row.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        RecordListAdapter2.RecordViewHolder row = (RecordListAdapter2.RecordViewHolder) rv.findViewHolderForAdapterPosition(0);
        Spanned name = (Spanned) row.fileNameText.getText();
        ForegroundColorSpan[] spans = name.getSpans(0, name.length(), ForegroundColorSpan.class);
        // Exactly one span is expected, covering only the matched word. Its text is lower-cased
        // before the comparison because the row may read "Meeting".
        assertEquals(1, spans.length);
        assertEquals("meeting", name.subSequence(name.getSpanStart(spans[0]), name.getSpanEnd(spans[0])).toString().toLowerCase());

        input.setText("R&D");
        waitFor(() -> names(results).equals(List.of("R&D notes")));

        // An empty query must clear the results rather than list every recording.
        input.setText("");
        waitFor(() -> names(results).isEmpty());
    }

    /**
     * Returns the adapter's file names in order, or an empty list while the adapter is missing or
     * of another type, so waitFor conditions can be polled before the results load.
     */
    private static List<String> names(RecordListView results) {
        List<String> out = new ArrayList<>();
        RecyclerView.Adapter<?> a = results.getRecyclerView().getAdapter();
        if (a instanceof RecordListAdapter2) for (TbRecordInfo r : ((RecordListAdapter2) a).dataList) out.add(r.fileName);
        return out;
    }
}
