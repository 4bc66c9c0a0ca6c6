/*
 * Covers the time-card screens and the coin ledger in Robolectric. Server state comes from gift
 * codes and a purchase posted straight to the stub server. The test then taps from a main tab,
 * builds the target activity from the recorded intent and pumps the main looper until its list
 * fills. Expected values, such as the card count, total time and card number, are read back from
 * the server and compared with what the screens show, so the checks don't depend on fixed server
 * data.
 */
package shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static shop.ShopSession.await;
import static shop.ShopSession.text;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.ui.activity.CoinDetailListActivity;
import com.zenvivo.oversea.recorder.ui.activity.MainActivity;
import com.zenvivo.oversea.recorder.ui.activity.TimeCardActivity;
import com.zenvivo.oversea.recorder.ui.activity.TimeCardDetailActivity;
import com.zenvivo.oversea.recorder.util.TimeConversionUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.home.TimeCardListFragment;
import stubserver.StubServer;

/** Time cards (Me tab, TimeCardActivity and a card's detail) and the coin ledger (rewards tab, CoinDetailListActivity). */
@RunWith(RobolectricTestRunner.class)
public class TimeCardsTest {
    @Before
    public void setUp() {
        StubServer.start();
        StubServer.reset();
    }

    @Test
    public void theCardListShowsAllAndExpiredCardsAndACardOpensItsDetail() throws Exception {
        ShopSession user = ShopSession.loggedIn("cards@example.com");
        // Redeeming WELCOME1H gives the user a one-hour card named Gift code, which the detail
        // checks below expect.
        user.post("sys-voiceclub-web/api/v1/gift_pack/gift_code_exchange", "userId", user.userId, "packCode", "WELCOME1H");
        // The server's total for available=0 is the number of rows the first card tab is expected
        // to show.
        int cards = user.get("sys-voiceclub-web/api/v3/user/get_user_duration_card_list", "available", "0", "page", "1", "pageSize", "50")
                .getAsJsonObject("data").get("total").getAsInt();
        MainActivity main = ShopSession.openTab(R.id.tab_me);
        start.AppStart.tap(main.findViewById(R.id.recognize_time_card));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TimeCardActivity.class.getName(), next.getComponent().getClassName());
        TimeCardActivity page = Robolectric.buildActivity(TimeCardActivity.class, next).setup().get();
        ShopSession.watched = page.getWindow().getDecorView();
        // The header shows the server's card seconds formatted by getStrFM, so the expected text
        // is built the same way.
        String total = TimeConversionUtil.getStrFM(user.cardSeconds());
        await(() -> total.equals(((TextView) page.findViewById(R.id.time_card_num)).getText().toString()));

        // The fragments are kept in the manager's order, and the first is taken as the tab listing
        // all cards.
        List<TimeCardListFragment> tabs = new ArrayList<>();
        page.getSupportFragmentManager().getFragments().forEach(f -> { if (f instanceof TimeCardListFragment) tabs.add((TimeCardListFragment) f); });
        RecyclerView all = tabs.get(0).getView().findViewById(R.id.rcv_progress_list);
        await(() -> ShopSession.rows(all) == cards);
        View gift = null;
        // Each row's card name is compared; the last row named Gift code is kept.
        for (int i = 0; i < cards; i++) {
            if ("Gift code".equals(text(ShopSession.row(all, i), R.id.tv_card_name))) gift = ShopSession.row(all, i);
        }
        assertNotNull(gift);

        ((TabLayout) page.findViewById(R.id.time_tab_layout)).getTabAt(1).select();
        // The second tab's list is found as the card-list fragment that isn't the first.
        View expired = page.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TimeCardListFragment && f != tabs.get(0)).findFirst().get().getView();
        // A new user has no expired cards, so the second tab shows its empty view.
        await(() -> expired.findViewById(R.id.rl_empty_view).getVisibility() == View.VISIBLE);

        start.AppStart.tap(gift.findViewById(R.id.rlyt_time_card));
        Intent detailIntent = shadowOf(page).getNextStartedActivity();
        // The detail intent carries the card number under cardNumber; it must equal the number the
        // server lists for the Gift code card.
        String number = detailIntent.getStringExtra("cardNumber");
        String serverNumber = null;
        for (JsonElement c : user.get("sys-voiceclub-web/api/v3/user/get_user_duration_card_list", "available", "0", "page", "1", "pageSize", "50")
                .getAsJsonObject("data").getAsJsonArray("array")) {
            if ("Gift code".equals(c.getAsJsonObject().get("cardName").getAsString())) serverNumber = c.getAsJsonObject().get("cardNumber").getAsString();
        }
        assertEquals(serverNumber, number);
        TimeCardDetailActivity detail = Robolectric.buildActivity(TimeCardDetailActivity.class, detailIntent).setup().get();
        View root = detail.getWindow().getDecorView();
        await(() -> number.equals(text(root, R.id.card_number)));
        assertEquals("Gift code", text(root, R.id.card_name));
        // One hour is 3600 seconds, formatted with getStrSFM as the detail's duration shows it.
        assertEquals(TimeConversionUtil.getStrSFM(3600), text(root, R.id.duration));
    }

    @Test
    public void theCoinLedgerListsGainsAndCostsUnderTheirMonth() throws Exception {
        ShopSession user = ShopSession.loggedIn("ledger@example.com");
        // COINS100 adds 100 coins, and buying goods 11 for 100 coins adds a cost, so the ledger
        // holds one gain and one cost.
        user.post("sys-voiceclub-web/api/v1/gift_pack/gift_code_exchange", "userId", user.userId, "packCode", "COINS100");
        user.post("sys-voiceclub-web/api/v1/store/purchase_goods", "userId", user.userId, "goodsId", "11", "exchangeAmount", "1", "coinNumber", "100");
        MainActivity main = ShopSession.openTab(R.id.tab_rewards);
        ShopSession.tap(main.findViewById(R.id.iv_coin_detail));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CoinDetailListActivity.class.getName(), next.getComponent().getClassName());
        CoinDetailListActivity page = Robolectric.buildActivity(CoinDetailListActivity.class, next).setup().get();
        ShopSession.watched = page.getWindow().getDecorView();
        // The lvList view contains the list; recyclerIn finds the first RecyclerView inside it.
        RecyclerView list = ShopSession.recyclerIn(page.findViewById(R.id.lvList));
        // One month header and the two entries.
        await(() -> ShopSession.rows(list) >= 3);
        List<String> amounts = new ArrayList<>();
        int headers = 0;
        // Header rows are found by tv_gain_and_cost and entries by tv_gain_num; rows(list) re-lays
        // out the list on each pass.
        for (int i = 0; i < ShopSession.rows(list); i++) {
            View row = ShopSession.row(list, i);
            if (row.findViewById(R.id.tv_gain_and_cost) != null) headers++;
            if (row.findViewById(R.id.tv_gain_num) != null) amounts.add(text(row, R.id.tv_gain_num));
        }
        // Both entries fall under a single month header, and the gain shows as +100.
        assertEquals(1, headers);
        assertEquals(2, amounts.size());
        assertEquals(true, amounts.contains("+100"));
    }
}
