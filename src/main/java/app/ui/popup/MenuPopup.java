/*
 * Popup with a title, a cancel button and a list of menu rows parsed from colon-separated strings.
 * initViews creates the adapter with an empty list; setMenuItems later fills it and calls
 * setupPopup, and getContentHeight grows with the row count, so items must be set after initViews.
 * A row tap reports the item's clickId and this popup to the item-select listener without
 * dismissing. Cancel hands the popup to the confirm listener when one is set, which then decides
 * whether to dismiss; otherwise it dismisses directly.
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

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.entity.MenuItem;
import com.zenvivo.oversea.recorder.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class MenuPopup extends BasePopupWindow implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener<MenuItem> {
    public TextView titleView, cancelView;
    public RecyclerView menuList;
    public MenuAdapter menuAdapter;
    public ConfirmListener confirmListener;
    public ItemSelectListener itemSelectListener;

    public MenuPopup(Context context, View anchorView) {
        super(context, anchorView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.popup_menu;
    }

    @Override
    public int getContentHeight() {
        // Base of 200 dp plus 53 dp per row, each converted separately; with 3 rows that is 200 +
        // 3 × 53 = 359 dp, and before initViews only the 200 dp base counts.
        int height = DisplayUtil.dip2px(context, 200.0F);
        if (menuAdapter != null) {
            height += menuAdapter.getItemCount() * DisplayUtil.dip2px(context, 53.0F);
        }
        return height;
    }

    @Override
    public void initViews() {
        titleView = contentView.findViewById(R.id.tv_menu_title);
        cancelView = contentView.findViewById(R.id.tv_menu_cancel);
        cancelView.setOnClickListener(this);
        menuList = contentView.findViewById(R.id.rv_menu_list);
        // Rows start empty; nothing shows until setMenuItems runs.
        menuAdapter = new MenuAdapter(new ArrayList<>(), context, R.layout.item_menu);
        menuList.setAdapter(menuAdapter);
        menuList.setLayoutManager(new LinearLayoutManager(context));
        menuAdapter.setOnItemClickListener(this);
        setContentView(contentView);
    }

    @Override
    public void onClick(View v) {
        // With a confirm listener set, this popup stays open unless the listener dismisses it.
        if (v == cancelView) {
            if (confirmListener != null) {
                confirmListener.onConfirm(this);
            } else {
                dismiss();
            }
        }
    }

    @Override
    public void onItemClick(RecordViewHolder holder, int position, MenuItem menuItem) {
        // The popup is not dismissed here; closing after a selection is left to the listener.
        if (itemSelectListener != null)
            itemSelectListener.onItemSelected(menuItem.clickId, this);
    }

    public MenuPopup setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    public MenuPopup setMenuItems(String[] menuItems) {
        // Null or empty input leaves the current rows untouched and skips setupPopup.
        if (menuItems == null || menuItems.length == 0) {
            return this;
        }
        List<MenuItem> itemList = new ArrayList<>();
        for (int i = 0; i < menuItems.length; i++) {
            MenuItem menuItem = new MenuItem();
            // Each entry is clickId:leftDrawable:content:rightContent:isSwitch:rightDrawable.
            // Entries with fewer than six fields are skipped, and since split drops trailing empty
            // fields, "1:ic_a:Rename::0:" yields five and is skipped. Fields 0 and 4 must be
            // integers or Integer.valueOf throws; an unknown drawable name gives identifier 0.
            String[] poiStr = menuItems[i].split(":");
            if (poiStr.length < 6) {
                continue;
            }
            menuItem.clickId = Integer.valueOf(poiStr[0]);
            menuItem.leftImg = context.getResources().getIdentifier(poiStr[1], "drawable", context.getPackageName());
            menuItem.itemContent = poiStr[2];
            menuItem.rightContent = poiStr[3];
            menuItem.isSwitch = Integer.valueOf(poiStr[4]);
            menuItem.rightImg = context.getResources().getIdentifier(poiStr[5], "drawable", context.getPackageName());
            itemList.add(menuItem);
        }
        // Replaces the whole row list rather than appending to it.
        menuAdapter.setDataList(itemList);
        menuAdapter.notifyDataSetChanged();
        // setupPopup runs after the rows change, so it sees the new count that getContentHeight
        // uses.
        setupPopup();
        return this;
    }

    public MenuPopup setItemSelectListener(ItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
        return this;
    }

    public interface ConfirmListener {
        void onConfirm(MenuPopup menuPopupWindow);
    }

    public interface ItemSelectListener {
        void onItemSelected(int id, MenuPopup menuPopupWindow);
    }
}
