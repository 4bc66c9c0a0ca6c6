/*
 * Exercises the rewards tab in Robolectric: daily sign-in, a finished recording task's reward,
 * gift-code redemption and a two-week sign-in streak. Each test logs a fresh user in through
 * ShopSession and sets up server state by posting straight to the stub server. It then opens the
 * tab and pumps the main looper until the expected text or dialog appears. Coin and time-card
 * balances are read back from the server, not from the screen. redeem drives the gift-code input
 * dialog, and taskRow finds a task row by its summary text.
 */
package shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static shop.ShopSession.await;
import static shop.ShopSession.latestToast;
import static shop.ShopSession.text;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RobolectricTestRunner;

import com.zenvivo.oversea.recorder.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import app.dialog.AmountBonusDialog;
import app.dialog.TextInputDialog;
import app.dialog.TimeCardDialog;
import app.home.SignInFragment;
import stubserver.StubServer;

/** The rewards tab (SignInFragment): daily sign-in, a finished task's reward, gift codes. */
@RunWith(RobolectricTestRunner.class)
public class RewardsTabTest {
    @Before
    public void setUp() {
        StubServer.start();
        StubServer.reset();
    }

    /** The user starts the app and taps the rewards tab. */
    private static SignInFragment openTab() throws InterruptedException {
        // FragmentManager.findFragment returns the fragment whose view tree holds the sign-in
        // button, so the tab's fragment is found without knowing its tag or position.
        return androidx.fragment.app.FragmentManager.findFragment(ShopSession.openTab(R.id.tab_rewards).findViewById(R.id.bt_signin));
    }

    @Test
    public void signInShowsTheStreakAndTheRewardAndTheServerRefusesASecondSignIn() throws Exception {
        ShopSession user = ShopSession.loggedIn("signer@example.com");
        SignInFragment tab = openTab();
        View root = tab.getView();
        await(() -> text(root, R.id.tv_signin_progress).contains("0"));
        assertTrue(root.findViewById(R.id.bt_signin).isClickable());

        // The tap opens the reward dialog; its +5 must match the balance of 5 the server now
        // reports.
        ShopSession.tap(root.findViewById(R.id.bt_signin));
        await(() -> ShadowDialog.getLatestDialog() instanceof AmountBonusDialog);
        Dialog reward = ShadowDialog.getLatestDialog();
        assertEquals("+5", ((TextView) reward.findViewById(R.id.tv_reward_num)).getText().toString());
        assertEquals(5, user.coins());

        // The waits follow the dismiss, so the refreshed streak of 1, the disabled button and the
        // bonus of 5 are checked with the dialog gone.
        reward.dismiss();
        await(() -> text(root, R.id.tv_signin_progress).contains("1"));
        assertFalse(root.findViewById(R.id.bt_signin).isClickable());
        await(() -> text(root, R.id.tv_signin_bonus).equals("5"));

        // Calling the presenter directly sends a second sign-in despite the unclickable button;
        // the server refuses it, the app shows the failure toast and the balance stays at 5.
        tab.getPresenter().signIn();
        String failed = tab.getString(R.string.speech_text_sign_in_failed);
        await(() -> failed.equals(latestToast()));
        assertEquals(5, user.coins());
    }

    @Test
    public void aFinishedTaskPaysItsRewardOnce() throws Exception {
        ShopSession user = ShopSession.loggedIn("recorder@example.com");
        // The recorder page has reported five minutes of recording.
        user.post("sys-voiceclub-web/api/v1/challenge/sync_recording", "userId", user.userId, "recordingDuration", "300");
        SignInFragment tab = openTab();
        RecyclerView tasks = tab.getView().findViewById(R.id.rv_task_list);
        // The task list fills asynchronously, so the row is polled for by its summary before its
        // button is read.
        await(() -> taskRow(tasks, "Record 5 minutes (5/5)") != null);
        TextView action = taskRow(tasks, "Record 5 minutes (5/5)").findViewById(R.id.task_action_button);
        assertTrue(action.isClickable());

        // Claiming the task pays 10 coins, shown as +10 in the dialog and as a server balance of
        // 10.
        ShopSession.tap(action);
        await(() -> ShadowDialog.getLatestDialog() instanceof AmountBonusDialog);
        assertEquals("+10", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_reward_num)).getText().toString());
        assertEquals(10, user.coins());

        // After the dialog closes the button turns to the completed text and stops being
        // clickable, so the reward can't be claimed a second time.
        ShadowDialog.getLatestDialog().dismiss();
        String completed = tab.getString(R.string.gt_completed);
        await(() -> completed.equals(((TextView) taskRow(tasks, "Record 5 minutes (5/5)").findViewById(R.id.task_action_button)).getText().toString()));
        assertFalse(taskRow(tasks, "Record 5 minutes (5/5)").findViewById(R.id.task_action_button).isClickable());
    }

    @Test
    public void aGiftCodeGrantsItsCardAndAWrongCodeShowsTheServersMessage() throws Exception {
        ShopSession user = ShopSession.loggedIn("gifted@example.com");
        SignInFragment tab = openTab();
        View root = tab.getView();
        // Waiting for a bonus of 0 makes sure the tab has loaded before the redeem button is used.
        await(() -> text(root, R.id.tv_signin_bonus).equals("0"));

        // An unknown code is refused and the toast shows the server's message as it came.
        redeem(root, "NOSUCHCODE");
        await(() -> "invalid gift code".equals(latestToast()));

        // Reading the balance first lets the check add exactly one hour, 3600 seconds, to whatever
        // cards the user already holds.
        int before = user.cardSeconds();
        redeem(root, "WELCOME1H");
        await(() -> ShadowDialog.getLatestDialog() instanceof TimeCardDialog);
        TimeCardDialog card = (TimeCardDialog) ShadowDialog.getLatestDialog();
        assertTrue(card.messageText.getText().toString().contains("1" + tab.getString(R.string.gift_text_hours)));
        assertEquals(before + 3600, user.cardSeconds());
    }

    /** A user who signed in on each of the last fourteen days opens the tab: the streak shows. */
    @Test
    public void aTwoWeekStreakShows() throws Exception {
        ShopSession user = ShopSession.loggedIn("loyal@example.com");
        // day is 86,400,000 ms; the loop stamps one sign-in per day from 14 days ago up to
        // yesterday, leaving today open.
        long day = 24L * 3600 * 1000;
        for (int i = 14; i >= 1; i--) {
            user.post("sys-voiceclub-web/api/v1/store/sign", "timeStamp", String.valueOf(System.currentTimeMillis() - i * day));
        }
        SignInFragment tab = openTab();
        await(() -> text(tab.getView(), R.id.tv_signin_progress).contains("14"));
        // With today not yet signed, the button stays clickable beside the streak of 14.
        assertTrue(tab.getView().findViewById(R.id.bt_signin).isClickable());
    }

    private static void redeem(View root, String code) {
        // Moving the fake clock first keeps the debounced tap on the redeem button from being
        // dropped after a recent tap.
        ShopSession.pause();
        start.AppStart.tap(root.findViewById(R.id.btn_redeem));
        // The dialog the tap just opened is taken as the latest shown dialog; the cast fails if
        // another dialog is on top.
        TextInputDialog dialog = (TextInputDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_file_name)).setText(code);
        ShopSession.tap(dialog.confirmButton);
    }

    /** The task row whose summary reads as given, or null while it is not shown. */
    private static View taskRow(RecyclerView list, String summary) {
        // Measuring and laying the list out at 1080 by 4000 pixels binds its rows into child
        // views, so getChildCount sees them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Rows without a text_challenge view are skipped; the first row whose summary matches
        // exactly is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.text_challenge);
            if (t != null && summary.contentEquals(t.getText())) return list.getChildAt(i);
        }
        return null;
    }
}
