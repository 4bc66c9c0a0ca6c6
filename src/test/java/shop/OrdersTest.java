/*
 * Drives the purchase-order screens in Robolectric against the stub server. One user places two
 * Alipay orders by posting straight to the server, and only one of them is marked paid. The test
 * then walks from the Me tab to the order list, widens its status filter and opens each order's
 * detail. ShopSession supplies the login, taps and looper-pumping waits. Each activity is built
 * from the intent the previous screen fired, because Robolectric records started activities
 * instead of launching them.
 */
package shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static shop.ShopSession.await;
import static shop.ShopSession.text;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.ui.activity.MainActivity;
import com.zenvivo.oversea.recorder.ui.activity.PayOrderActivity;
import com.zenvivo.oversea.recorder.ui.activity.PayOrderDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Purchase orders (Me tab, PayOrderActivity): the status filter and an order's detail. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    @Before
    public void setUp() {
        StubServer.start();
        StubServer.reset();
    }

    @Test
    public void theListShowsCompletedOrdersFirstTheFilterShowsAllAndAnOrderOpensItsDetail() throws Exception {
        ShopSession user = ShopSession.loggedIn("buyer@example.com");
        // The server's answer carries the new order number; this is the only order marked paid, so
        // it is the one the detail loop below looks for.
        String paid = user.post("sys-voiceclub-web/api/v1/pay/execute_payment_app_alipay", "userId", user.userId, "goodsId", "21", "source", "2")
                .getAsJsonObject("data").get("orderNumber").getAsString();
        // A second order for goods 22 stays unpaid, so it only shows once the filter covers every
        // status.
        user.post("sys-voiceclub-web/api/v1/pay/execute_payment_app_alipay", "userId", user.userId, "goodsId", "22", "source", "2");
        StubServer.markPaid(paid);

        MainActivity main = ShopSession.openTab(R.id.tab_me);
        ShopSession.tap(main.findViewById(R.id.pay_order));
        // The tap only records the intent, so the test checks its target and builds
        // PayOrderActivity from it.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PayOrderActivity.class.getName(), next.getComponent().getClassName());
        PayOrderActivity page = Robolectric.buildActivity(PayOrderActivity.class, next).setup().get();
        // Pointing watched at this page makes a timed-out wait report this screen's texts instead
        // of the main activity's.
        ShopSession.watched = page.getWindow().getDecorView();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // The list opens on completed orders.
        await(() -> ShopSession.rows(list) == 1);

        ShopSession.tap(page.findViewById(R.id.filterButton));
        View content = page.filterDialog.contentView;
        ShopSession.tap(((android.widget.RadioGroup) content.findViewById(R.id.rg_order_status)).getChildAt(0)); // "All"
        // Confirming applies the filter; the list reloads with the paid and unpaid order, so the
        // wait expects two rows.
        start.AppStart.tap(content.findViewById(R.id.tv_confirm));
        await(() -> ShopSession.rows(list) == 2);

        // Row order isn't known, so both rows are opened and each detail's order number is
        // compared with the paid one.
        View paidRow = null;
        for (int i = 0; i < 2; i++) {
            ShopSession.tap(ShopSession.row(list, i));
            Intent detail = shadowOf(page).getNextStartedActivity();
            PayOrderDetailActivity shown = Robolectric.buildActivity(PayOrderDetailActivity.class, detail).setup().get();
            String number = text(shown.getWindow().getDecorView(), R.id.orderNumberText);
            if (number.equals(paid)) {
                // The row is looked up again because row lays the list out anew on each call.
                paidRow = ShopSession.row(list, i);
                assertEquals("5-hour card", text(shown.getWindow().getDecorView(), R.id.goodsNameText));
                assertEquals(page.getString(R.string.search_text_order_status_finish), text(shown.getWindow().getDecorView(), R.id.statusText));
            }
        }
        // Fails if neither detail showed the paid order's number.
        assertEquals(true, paidRow != null);
    }
}
