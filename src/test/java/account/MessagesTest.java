/*
 * Opens the message centre from the me tab with two unread notices on the stub server. The list is
 * found by id, or by searching under that view for a RecyclerView, and the title count is read
 * only while it is visible. Opening the first message must mark it read on the server, and the
 * count drops from (2) to (1) once the list page resumes. The mark-all button then clears both the
 * count and the server's unread total.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.ui.activity.MainActivity;
import com.zenvivo.oversea.recorder.ui.activity.MessageActivity;
import com.zenvivo.oversea.recorder.ui.activity.MessageContentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** Message centre from the "me" tab: list with the unread count, open one, mark all read. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    @Before
    public void signedIn() {
        StubServer.start();
        StubServer.reset();
        Ui.signedIn("dan@example.com", "secret123");
    }

    private static RecyclerView list(MessageActivity page) {
        View host = page.findViewById(R.id.rl_msg_list);
        // The id may name the RecyclerView itself or a container holding it, so both cases are
        // handled.
        return host instanceof RecyclerView ? (RecyclerView) host : findRecycler(host);
    }

    /**
     * A depth-first search that returns the first RecyclerView in child order, or null when there
     * is none.
     */
    private static RecyclerView findRecycler(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) { RecyclerView r = findRecycler(g.getChildAt(i)); if (r != null) return r; }
        }
        return null;
    }

    private static String subtitle(MessageActivity page) {
        TextView t = page.findViewById(R.id.tv_title_num);
        // A hidden count reads as an empty string, which is how the test checks that nothing is
        // unread.
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
    }

    @Test
    public void readOneThenMarkAllRead() throws Exception {
        MainActivity main = Ui.meTab().get();
        Ui.tap(main, R.id.view_message);
        ActivityController<MessageActivity> pc = Ui.next(main, MessageActivity.class);
        MessageActivity page = pc.get();
        // The adapter is checked for null first because the list fills only after the server
        // answers.
        Ui.waitFor("two messages and the count", () -> list(page).getAdapter() != null && list(page).getAdapter().getItemCount() == 2 && "(2)".equals(subtitle(page)));

        RecyclerView rv = list(page);
        // The list is measured and laid out by hand at 1080x1920 so the adapter binds view
        // holders. Without this, findViewHolderForAdapterPosition would have no holder to return.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        // In this row tv_count holds the message title, "Welcome", not a number.
        assertEquals("Welcome", ((TextView) row.findViewById(R.id.tv_count)).getText().toString());
        Ui.tap(row);
        // The list page is paused while the content page is open; after the resume below, the
        // count is expected to drop to (1).
        pc.pause();
        MessageContentActivity content = Ui.next(page, MessageContentActivity.class).get();
        assertEquals("Welcome", ((TextView) content.findViewById(R.id.tv_title)).getText().toString());
        Ui.waitFor("the message read on the server", () -> stubserver.AccountHooks.unreadNotices("dan@example.com") == 1);
        // The content page is finished by hand, as pressing back would do.
        content.finish();
        pc.resume();
        Ui.waitFor("one unread", () -> "(1)".equals(subtitle(page)));

        Ui.tap(page, R.id.img_read);
        Ui.waitFor("none unread", () -> subtitle(page).isEmpty());
        // The server's unread total agrees with the hidden count.
        assertEquals(0, stubserver.AccountHooks.unreadNotices("dan@example.com"));
    }

}
