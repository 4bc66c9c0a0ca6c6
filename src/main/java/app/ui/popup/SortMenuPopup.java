/*
 * Sort chooser on the popup_menu layout with its title and cancel views hidden. initViews parses
 * getSortOptions into rows, wires row taps and calls loadSavedSort to mark the stored choice;
 * subclasses override getSortOptions, loadSavedSort and saveSortChoice for other options or
 * storage. A row tap saves the choice, reports the item's clickId to the sort listener, then
 * dismisses.
 */
package app.ui.popup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account2.BasePopupWindow;
import app.account2.BaseRecyclerAdapter;
import app.account2.RecordViewHolder;
import app.adapter2.MenuAdapter;
import app.dialog2.DividerItemDecoration;
import app.prefs.RecordListPrefs;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.entity.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class SortMenuPopup extends BasePopupWindow implements BaseRecyclerAdapter.OnItemClickListener<MenuItem> {
    public MenuAdapter menuAdapter;
    public SortListener sortListener;

    public SortMenuPopup(Context context, View anchorView) {
        super(context, anchorView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.popup_menu;
    }

    @Override
    public int getContentHeight() {
        // Zero until initViews has created the adapter.
        if (menuAdapter == null) return 0;
        int itemHeight = context.getResources().getDimensionPixelSize(R.dimen.popup_menu_item_height);
        int divider = context.getResources().getDimensionPixelSize(R.dimen.popup_menu_divider);
        // Divider plus item heights plus one pixel per gap: divider 8, item 48 and 4 rows give 8 +
        // 192 + 3 = 203; with no rows it is the divider minus 1.
        return divider + menuAdapter.getItemCount() * itemHeight + (menuAdapter.getItemCount() - 1);
    }

    @Override
    public void initViews() {
        TextView titleView = contentView.findViewById(R.id.tv_menu_title);
        titleView.setVisibility(View.GONE);
        TextView cancelView = contentView.findViewById(R.id.tv_menu_cancel);
        cancelView.setVisibility(View.GONE);
        RecyclerView menuList = contentView.findViewById(R.id.rv_menu_list);
        menuList.addItemDecoration(new DividerItemDecoration(context, 0));
        menuAdapter = new MenuAdapter(buildMenuItems(), context, R.layout.sort_menu_item);
        menuList.setAdapter(menuAdapter);
        menuList.setLayoutManager(new LinearLayoutManager(context));
        menuAdapter.setOnItemClickListener(this);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setContentView(contentView);
        // Runs after the adapter exists, since every loadSavedSort shown here writes to
        // menuAdapter.
        loadSavedSort();
    }

    public String[] getSortOptions() {
        return context.getResources().getStringArray(R.array.sort_record_names);
    }

    public void loadSavedSort() {
        int sortId = RecordListPrefs.getInstance().getSortType();
        // The stored sort type is used directly as a row index, so it must match the row order.
        menuAdapter.setSelectedIndex(sortId);
    }

    public final List<MenuItem> buildMenuItems() {
        List<MenuItem> menuItems = new ArrayList<>();
        String[] options = getSortOptions();
        if (options.length <= 0) {
            return menuItems;
        }
        for (int i = 0; i < options.length; i++) {
            MenuItem item = new MenuItem();
            // Same six-field format as the menu strings; entries under six fields, counting after
            // trailing empties are dropped, are skipped.
            String[] poiStr = options[i].split(":");
            if (poiStr.length < 6) {
                continue;
            }
            item.clickId = Integer.valueOf(poiStr[0]);
            item.leftImg = context.getResources().getIdentifier(poiStr[1], "drawable", context.getPackageName());
            item.itemContent = poiStr[2];
            item.rightContent = poiStr[3];
            item.isSwitch = Integer.valueOf(poiStr[4]);
            item.rightImg = context.getResources().getIdentifier(poiStr[5], "drawable", context.getPackageName());
            menuItems.add(item);
        }
        return menuItems;
    }

    @Override
    public void onItemClick(RecordViewHolder holder, int position, MenuItem menuItem) {
        // Saving first means the listener reads the new type and rule from storage.
        saveSortChoice(menuItem, position);
        if (sortListener != null) {
            sortListener.onSortSelected(menuItem.clickId, menuItem, this);
        }
        dismiss();
    }

    public void saveSortChoice(MenuItem item, int position) {
        int sorted = RecordListPrefs.getInstance().getSortType();
        String current = RecordListPrefs.getInstance().getSortRule();
        // choosing the current descending sort again flips it to ascending
        String next = item.clickId == sorted && "desc".equals(current) ? "asc" : "desc";
        RecordListPrefs.getInstance().setSortType(item.clickId);
        RecordListPrefs.getInstance().setSortRule(next);
        // The adapter gets the row position while storage gets clickId; they differ when skipped
        // entries shift the rows.
        menuAdapter.setSortOrder(position, next);
    }

    public void setSortListener(SortListener sortListener) {
        this.sortListener = sortListener;
    }

    public interface SortListener {
        void onSortSelected(int clickId, MenuItem item, SortMenuPopup popup);
    }
}
