/*
 * Tests ShareGiftActivity with two accounts on a freshly reset StubServer. A friend signs up first
 * so that their invite code exists, then a second user logs in and opens the page. The page must
 * show the user's own code as returned by get_invite and copy it to the clipboard. Submitting the
 * friend's code must show a TimeCardDialog and add one hour of card time, while an unknown code
 * only produces the invalid-code toast.
 */
package shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static shop.ShopSession.await;
import static shop.ShopSession.text;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.ui.activity.MainActivity;
import com.zenvivo.oversea.recorder.ui.activity.ShareGiftActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.dialog.TimeCardDialog;
import start.AppStart;
import stubserver.StubServer;

/** Invite (ShareGiftActivity, started by its intent): the own code, copying it, redeeming a friend's code. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {
    @Before
    public void setUp() {
        StubServer.start();
        // Each test starts and resets the server, so accounts and codes from one test do not carry
        // into the next.
        StubServer.reset();
    }

    @Test
    public void theInviteCodeIsShownAndCopiedAndAFriendsCodeGivesAnInvitationCard() throws Exception {
        ShopSession friend = ShopSession.signUp("friend@example.com");
        // The code comes from data.selfInviteCode of the get_invite response for that user id.
        String friendCode = friend.post("sys-voiceclub-web/api/v1/invite/get_invite", "userId", friend.userId)
                .getAsJsonObject("data").get("selfInviteCode").getAsString();
        ShopSession user = ShopSession.loggedIn("newcomer@example.com");
        String ownCode = user.post("sys-voiceclub-web/api/v1/invite/get_invite", "userId", user.userId)
                .getAsJsonObject("data").get("selfInviteCode").getAsString();
        MainActivity main = AppStart.main().get();
        // The main activity serves only as the context for the intent that starts the invite page.
        ShareGiftActivity page = Robolectric.buildActivity(ShareGiftActivity.class, new Intent(main, ShareGiftActivity.class)).setup().get();
        // The code loads asynchronously, so the decor view's text is polled instead of read once.
        await(() -> ownCode.equals(text(page.getWindow().getDecorView(), R.id.tv_invite_code)));
        // The page shows 1 hour earned, which matches the 3600 seconds added when a code is
        // redeemed.
        assertEquals("1", text(page.getWindow().getDecorView(), R.id.tv_earn_hours));

        page.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(ownCode, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The card time is sampled right before submitting, so the later difference isolates the
        // redeem's effect.
        int before = user.cardSeconds();
        ((EditText) page.findViewById(R.id.et_invite_code)).setText(friendCode);
        page.findViewById(R.id.tvInviteSubmit).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof TimeCardDialog);
        TimeCardDialog gift = (TimeCardDialog) ShadowDialog.getLatestDialog();
        // The dialog message must contain the 1 followed by the localized hours text.
        assertTrue(gift.messageText.getText().toString().contains("1" + page.getString(R.string.gift_text_hours)));
        // One hour of card is 3600 seconds, so 0 seconds before becomes 3600 after.
        assertEquals(before + 3600, user.cardSeconds());
    }

    @Test
    public void aWrongInviteCodeGivesNothing() throws Exception {
        ShopSession user = ShopSession.loggedIn("guesser@example.com");
        MainActivity main = AppStart.main().get();
        ShareGiftActivity page = Robolectric.buildActivity(ShareGiftActivity.class, new Intent(main, ShareGiftActivity.class)).setup().get();
        int before = user.cardSeconds();
        ((EditText) page.findViewById(R.id.et_invite_code)).setText("NOPE00");
        page.findViewById(R.id.tvInviteSubmit).performClick();
        String invalid = page.getString(R.string.speech_text_invite_code_invalid);
        // Rejection is detected through the toast text, polled because the answer arrives
        // asynchronously.
        await(() -> invalid.equals(ShopSession.latestToast()));
        // Card time stays unchanged after the rejected code.
        assertEquals(before, user.cardSeconds());
    }
}
