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
        await(() -> ShopSession.rows(goods) == 2);
        assertEquals("100", ShopSession.text(ShopSession.row(goods, 0), R.id.tv_yue_dou_num));

        // The 2-hour card costs 350 coins: the dialog refuses it on the balance of 100.
        ShopSession.row(goods, 1).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof PurchaseDialog);
        PurchaseDialog tooDear = (PurchaseDialog) ShadowDialog.getLatestDialog();
        assertFalse(tooDear.payButton.isClickable());
        assertEquals(main.getString(R.string.pay_text_insufficient_balance), tooDear.payButton.getText().toString());

        // The 30-minute card costs 100: one can be bought, not two.
        ShopSession.row(goods, 0).performClick();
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
}
