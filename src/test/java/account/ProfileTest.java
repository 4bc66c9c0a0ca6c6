package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.TextView;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.ui.activity.EditInfoActivity;
import com.zenvivo.oversea.recorder.ui.activity.MainActivity;
import com.zenvivo.oversea.recorder.ui.activity.PersonalDataActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Personal data from the "me" tab: the nickname is edited and kept, the avatar is uploaded. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private long userId;

    @Before
    public void signedIn() {
        StubServer.start();
        StubServer.reset();
        userId = Ui.signedIn("cat@example.com", "secret123");
    }

    private PersonalDataActivity personalData() throws Exception {
        MainActivity main = Ui.meTab().get();
        Ui.waitFor("the nickname", () -> "cat".contentEquals(((TextView) main.findViewById(R.id.tv_login_account)).getText()));
        start.AppStart.tap(main.findViewById(R.id.rl_layout_head));
        return Ui.next(main, PersonalDataActivity.class).get();
    }

    @Test
    public void editTheNickname() throws Exception {
        PersonalDataActivity page = personalData();
        assertEquals(String.valueOf(userId), ((TextView) page.findViewById(R.id.user_id)).getText().toString());
        start.AppStart.tap(page.findViewById(R.id.rl_nick_name));
        EditInfoActivity edit = Ui.next(page, EditInfoActivity.class).get();
        assertEquals("cat", ((TextView) edit.findViewById(R.id.etInput)).getText().toString());

        Ui.type(edit, R.id.etInput, "cat<script>");
        Ui.tap(edit, R.id.tvConfirm);
        assertFalse("an invalid nickname is refused", edit.isFinishing());
        assertEquals("cat", stubserver.AccountHooks.nickname("cat@example.com"));

        Ui.type(edit, R.id.etInput, "Cathy 2");
        Ui.tap(edit, R.id.tvConfirm);
        Ui.waitFor("the page to close", edit::isFinishing);
        assertEquals("Cathy 2", stubserver.AccountHooks.nickname("cat@example.com"));
        page.onResume();
        assertEquals("Cathy 2", ((TextView) page.findViewById(R.id.user_nick_name)).getText().toString());
    }

    @Test
    public void pickAPresetAvatarAndUploadIt() throws Exception {
        PersonalDataActivity page = personalData();
        start.AppStart.tap(page.findViewById(R.id.rl_set_avatar));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.item_3).performClick();
        dialog.findViewById(R.id.upload_avatar).performClick();
        assertFalse(dialog.isShowing());
        Ui.waitFor("the head image on the server", () -> !stubserver.AccountHooks.headImage("cat@example.com").isEmpty());
    }
}
