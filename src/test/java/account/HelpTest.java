/*
 * Opens help documents from the me tab and waits for the server's title menu and the first
 * document to load; the first title is Transcription. Opening the menu and tapping its last entry
 * must switch the title to that entry's text. The rendered content must then begin with the same
 * words.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.ui.activity.HelpDocumentActivity;
import com.zenvivo.oversea.recorder.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Help documents from the "me" tab: the title menu comes from the server, a chosen one renders. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    @Before
    public void signedIn() {
        StubServer.start();
        StubServer.reset();
        Ui.signedIn("fay@example.com", "secret123");
    }

    @Test
    public void menuLoadsAndAChosenDocumentRenders() throws Exception {
        MainActivity main = Ui.meTab().get();
        Ui.tap(main, R.id.view_help);
        HelpDocumentActivity page = Ui.next(main, HelpDocumentActivity.class).get();
        ViewGroup menu = page.findViewById(R.id.list_container);
        TextView title = page.findViewById(R.id.title), content = page.findViewById(R.id.content);
        // Both the menu rows and the document text load asynchronously. The test polls until there
        // are more than two rows and some text.
        Ui.waitFor("the menu and the first document", () -> menu.getChildCount() > 2 && content.getText().length() > 0);
        assertEquals("Transcription", title.getText().toString());

        Ui.tap(page, R.id.menu_button);
        TextView last = menu.getChildAt(menu.getChildCount() - 1).findViewById(R.id.menu_text);
        // The entry's text is trimmed before it is compared with the title shown after the tap.
        String name = last.getText().toString().trim();
        // The tap goes straight to the row's text view through AppStart, not through the page by
        // id.
        start.AppStart.tap(last);
        Ui.waitFor("the chosen document", () -> name.equals(title.getText().toString()));
        // rendered from markdown: the heading's "#" is gone, its words stay
        assertTrue(content.getText().toString().startsWith(name));
    }
}
