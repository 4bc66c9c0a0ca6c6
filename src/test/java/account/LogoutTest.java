/*
 * Signs hal in and opens the settings page from the me tab in both tests. Logging out through the
 * confirm dialog must lead to LoginActivity, finish the main and settings pages, and leave the
 * user id and token empty. Unregistering from the account menu must mark the account for deletion
 * on the stub server only once the dialog is confirmed. The page then closes and the user id is
 * cleared.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.ui.activity.LoginActivity;
import com.zenvivo.oversea.recorder.ui.activity.MainActivity;
import com.zenvivo.oversea.recorder.ui.activity.MineSetActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.account2.UserManager;
import stubserver.StubServer;

/** Log out and unregister from the settings page. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    @Before
    public void signedIn() {
        StubServer.start();
        StubServer.reset();
        Ui.signedIn("hal@example.com", "secret123");
    }

    @Test
    public void logOutClearsTheSessionAndShowsLogin() throws Exception {
        MainActivity main = Ui.meTab().get();
        Ui.tap(main, R.id.view_set);
        MineSetActivity page = Ui.next(main, MineSetActivity.class).get();
        Ui.tap(page, R.id.tv_logout);
        // The confirmation is the most recently shown dialog; its confirm button carries out the
        // logout.
        Dialog confirm = ShadowDialog.getLatestDialog();
        Ui.tap(confirm.findViewById(R.id.btn_confirm));

        Ui.next(main, LoginActivity.class);
        // Both the main page and the settings page finish, so neither stays under the login page.
        assertTrue(main.isFinishing() && page.isFinishing());
        assertEquals("", UserManager.Companion.getInstance().getUserId());
        assertEquals("", UserManager.Companion.getInstance().getToken());
    }

    @Test
    public void unregisterAsksTheServerToDeleteTheAccount() throws Exception {
        MainActivity main = Ui.meTab().get();
        Ui.tap(main, R.id.view_set);
        MineSetActivity page = Ui.next(main, MineSetActivity.class).get();
        Ui.tap(page, R.id.layout_account_set);
        // accountMenu is a popup on the page, and the unregister item is found in its content
        // view.
        Ui.tap(page.accountMenu.getContentView().findViewById(R.id.tv_unregsiter));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // This is checked before confirming, so the deletion is shown to follow the confirm button
        // and not the menu tap.
        assertFalse(StubServer.deletionPending("hal@example.com"));
        Ui.tap(confirm.findViewById(R.id.btn_confirm));

        Ui.waitFor("the page to close", page::isFinishing);
        // The server now holds a pending deletion for the account, and the local session is
        // cleared.
        assertTrue(StubServer.deletionPending("hal@example.com"));
        assertEquals("", UserManager.Companion.getInstance().getUserId());
    }
}
