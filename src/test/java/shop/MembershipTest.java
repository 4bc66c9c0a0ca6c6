/*
 * Checks membership purchase against StubServer. setUp logs a user in, opens NoVipCenterActivity
 * and waits for its two products. Each payment test taps the pay button with a chosen pay-task
 * answer, then compares the order lists, user.member() and the USER_IS_MEMBER flag in
 * KeyValueStore. tearDown clears the chosen answer so it does not reach the next test. The last
 * test separately covers VipCenterActivity, its product sheet and VipRightsActivity's back button.
 */
package shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static shop.ShopSession.await;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.ui.activity.MainActivity;
import com.zenvivo.oversea.recorder.ui.activity.NoVipCenterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.storage.KeyValueStore;
import start.AppStart;
import stubserver.StubServer;

/**
 * Membership (NoVipCenterActivity hosting MembershipFragment): choose a product and pay through
 * MobileSecurePayer. The Alipay stand-in answers unpaid; nothing is granted until the server says paid.
 */
@RunWith(RobolectricTestRunner.class)
public class MembershipTest {
    private ShopSession user;
    /**
     * The membership container inside the activity; the payment tests start every lookup and tap
     * from it.
     */
    private View root;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        StubServer.reset();
        user = ShopSession.loggedIn("member@example.com");
        MainActivity main = AppStart.main().get();
        NoVipCenterActivity center = Robolectric.buildActivity(NoVipCenterActivity.class, new Intent(main, NoVipCenterActivity.class)).setup().get();
        root = center.findViewById(R.id.membership_container_12);
        RecyclerView products = root.findViewById(R.id.recyclerView);
        ShopSession.watched = root;
        // Products arrive asynchronously and the adapter may still be null, hence both checks
        // before the count.
        await(() -> products.getAdapter() != null && products.getAdapter().getItemCount() == 2);
    }

    @After
    public void tearDown() {
        // Passing null clears the pay-task answer that some tests set.
        ShopSession.payTaskAnswers(null);
    }

    @Test
    public void payingWithTheUnpaidBillingStandInShowsNotPaidAndGrantsNothing() {
        String failed = root.getContext().getString(R.string.homee_pay_failed);
        ShopSession.tap(root.findViewById(R.id.payButton));
        await(() -> failed.equals(ShopSession.latestToast()));
        // orders is queried with 0 and with 2 as they stand: one order appears under 0 and none
        // under 2.
        assertEquals(1, user.orders(0).size());
        assertEquals(0, user.orders(2).size());
        assertFalse(user.member());
        assertFalse(KeyValueStore.getInstance().decodeBool("USER_IS_MEMBER", false));
    }

    @Test
    public void aClientSideSuccessIsNotEnoughWhileTheServerHasNoPayment() {
        // The pay task is made to answer "9000", yet the server still records no payment.
        ShopSession.payTaskAnswers("9000");
        ShopSession.tap(root.findViewById(R.id.payButton));
        // The outcome has settled once the order exists, order_num in KeyValueStore is empty and
        // no IdeaToastDialog is showing.
        await(() -> user.orders(0).size() == 1 && KeyValueStore.getInstance().decodeString("order_num", "").isEmpty()
                && !hasWaitDialog());
        assertFalse(user.member());
        assertFalse(KeyValueStore.getInstance().decodeBool("USER_IS_MEMBER", false));
    }

    @Test
    public void aPaymentTheServerConfirmsMakesTheUserAMember() throws Exception {
        ShopSession.payTaskAnswers("9000");
        root.findViewById(R.id.payButton).performClick();
        // The order reaches the server off the main thread; it is paid before the app checks it.
        long end = System.currentTimeMillis() + 10_000;
        while (user.orders(0).size() == 0 && System.currentTimeMillis() < end) Thread.sleep(20);
        // markPaid must find the order number read from the first order under 0 and return true.
        assertTrue(StubServer.markPaid(user.orders(0).get(0).getAsJsonObject().get("orderNumber").getAsString()));
        // Membership follows only once the app sees the order paid and stores USER_IS_MEMBER.
        await(() -> KeyValueStore.getInstance().decodeBool("USER_IS_MEMBER", false));
        assertTrue(user.member());
        // The paid order now appears under 2.
        assertEquals(1, user.orders(2).size());
        app.dialog.NoticeDialog notice = (app.dialog.NoticeDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The latest dialog must be the NoticeDialog carrying the membership_notice_member text.
        assertEquals(root.getContext().getString(R.string.membership_notice_member), notice.messageText.getText().toString());
    }

    @Test
    public void theVipCenterShowsTheUserAndOpensTheMembershipSheet() throws Exception {
        // The stored USER_NAME is what the VIP center shows in user_name.
        KeyValueStore.getInstance().encode("USER_NAME", "Member One");
        com.zenvivo.oversea.recorder.ui.activity.VipCenterActivity vip = Robolectric.buildActivity(
                com.zenvivo.oversea.recorder.ui.activity.VipCenterActivity.class).setup().get();
        assertEquals("Member One", ShopSession.text(vip.getWindow().getDecorView(), R.id.user_name));
        ShopSession.tap(vip.findViewById(R.id.pay_button));
        // The sheet is an ImageDialog fragment found among the activity's fragments. Its view
        // exists only after the fragment creates it, hence the await below.
        app.ui.popup.ImageDialog sheet = (app.ui.popup.ImageDialog) vip.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof app.ui.popup.ImageDialog).findFirst().get();
        await(() -> sheet.getView() != null && sheet.getView().findViewById(R.id.recyclerView) != null);
        RecyclerView products = sheet.getView().findViewById(R.id.recyclerView);
        await(() -> products.getAdapter() != null && products.getAdapter().getItemCount() == 2);

        com.zenvivo.oversea.recorder.ui.activity.VipRightsActivity rights = Robolectric.buildActivity(
                com.zenvivo.oversea.recorder.ui.activity.VipRightsActivity.class).setup().get();
        ShopSession.tap(rights.findViewById(R.id.back_image));
        // isFinishing confirms that the back image closes VipRightsActivity.
        assertTrue(rights.isFinishing());
    }

    /**
     * True while the latest dialog is a showing IdeaToastDialog; the second payment test waits for
     * this to turn false.
     */
    private static boolean hasWaitDialog() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d instanceof app.toast.IdeaToastDialog;
    }
}
