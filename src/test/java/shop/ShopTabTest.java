package shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static shop.ShopSession.await;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.dialog.PurchaseDialog;
import app.dialog.TimeCardDialog;
import app.home.HomeFragment;
import start.AppStart;
import stubserver.StubServer;

/** The shop tab (app.home.HomeFragment with its ProductListFragment): banner, goods, coin exchange. */
@RunWith(RobolectricTestRunner.class)
public class ShopTabTest {
    @Before
    public void setUp() {
        StubServer.start();
        StubServer.reset();
    }

    @Test
    public void exchangingCoinsForAProductLowersTheBalanceAndAddsATimeCard() throws Exception {
        ShopSession user = ShopSession.loggedIn("shopper@example.com");
        user.post("sys-voiceclub-web/api/v1/gift_pack/gift_code_exchange", "userId", user.userId, "packCode", "COINS100");
        int cardsBefore = user.cardSeconds();
        MainActivity main = ShopSession.openTab(R.id.tab_shop);
        View root = ShopSession.fragment(main, HomeFragment.class).getView();
        await(() -> root.findViewById(R.id.bn_app_banner).getVisibility() == View.VISIBLE);
        RecyclerView goods = root.findViewById(R.id.rcv_exchange_list);
        // The list as the screen lays it out (320x470 dp): the products show as rows a finger can reach.
        await(() -> goods.getAdapter() != null && goods.getAdapter().getItemCount() == 2 && goods.getChildCount() > 0);
        assertEquals("100", ShopSession.text(goods.getChildAt(0), R.id.tv_yue_dou_num));

        // The 2-hour card costs 350 coins: the dialog refuses it on the balance of 100.
        View twoHours = swipeUpTo(goods, 1);
        AppStart.tap(twoHours);
        await(() -> ShadowDialog.getLatestDialog() instanceof PurchaseDialog);
        PurchaseDialog tooDear = (PurchaseDialog) ShadowDialog.getLatestDialog();
        assertFalse(tooDear.payButton.isClickable());
        assertEquals(main.getString(R.string.pay_text_insufficient_balance), tooDear.payButton.getText().toString());

        // The 30-minute card costs 100: one can be bought, not two.
        View halfHour = swipeDownTo(goods, 0);
        AppStart.tap(halfHour);
        await(() -> ShadowDialog.getLatestDialog() instanceof PurchaseDialog && ShadowDialog.getLatestDialog() != tooDear);
        PurchaseDialog dialog = (PurchaseDialog) ShadowDialog.getLatestDialog();
        assertFalse(dialog.increaseButton.isClickable());
        assertTrue(dialog.payButton.isClickable());
        dialog.payButton.performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof TimeCardDialog);
        assertFalse(dialog.isShowing());
        assertEquals(0, user.coins());
        assertEquals(cardsBefore + 1800, user.cardSeconds());
    }

    /** Swipes the list up with a finger until the row at this position is on screen; returns the row. */
    static View swipeUpTo(RecyclerView list, int position) {
        return swipeTo(list, position, -1);
    }

    /** Swipes the list down with a finger until the row at this position is on screen; returns the row. */
    static View swipeDownTo(RecyclerView list, int position) {
        return swipeTo(list, position, 1);
    }

    private static View swipeTo(RecyclerView list, int position, int direction) {
        for (int i = 0; i < 20; i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
            if (row != null && row.itemView.getTop() >= -row.itemView.getHeight() / 2
                    && row.itemView.getTop() <= list.getHeight() / 2) {
                return row.itemView;
            }
            AppStart.drag(list, direction * list.getHeight() * 6 / 10);
            await(() -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        }
        throw new AssertionError("row " + position + " never came on screen");
    }
}
