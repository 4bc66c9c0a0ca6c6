/*
 * Renders menu rows with their text and an icon that appears only on the row at selectedIndex.
 * When iconStyle is 1 and both sort icons are set, the icon shows the sort direction; otherwise it
 * shows the disabled icon. Callers change the selection by index, by sort order or by matching an
 * item's right-hand text, and can flip the switch state of the selected item.
 */
package app.adapter2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.account2.BaseRecyclerAdapter;
import app.account2.RecordViewHolder;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.entity.MenuItem;
import com.zenvivo.oversea.recorder.util.ListUtils;

import java.util.List;

public class MenuAdapter extends BaseRecyclerAdapter<MenuItem, RecordViewHolder> {

    public int selectedIndex = 0;
    public int iconStyle = 1;
    public boolean ascending = false;
    public int checkedIconRes = R.drawable.filter_checked_icon;
    public int uncheckedIconRes = R.drawable.filter_unchecked_icon;
    public int disabledIconRes = R.drawable.filter_disabled_icon;


    public MenuAdapter(List<MenuItem> dataList, Context mContext, int itemResourceId) {
        super(dataList, mContext, itemResourceId);
    }


    @Override
    public void onBindItem(RecordViewHolder holder, int position) {
        MenuItem item = getItems().get(position);

        TextView contentText = (TextView) holder.getView(R.id.tv_menu_content);
        ImageView selectedIcon = (ImageView) holder.getView(R.id.iv_menu_icon);

        contentText.setText(item.itemContent);

        if (selectedIndex == position) {
            selectedIcon.setVisibility(View.VISIBLE);
            // Example: iconStyle 1 with ascending true gives the checked icon and with ascending
            // false the unchecked one; any other iconStyle, or an icon id of zero, falls through
            // to the disabled icon.
            if (iconStyle == 1 && checkedIconRes > 0 && uncheckedIconRes > 0) {
                if (ascending) {
                    selectedIcon.setImageResource(checkedIconRes);
                } else {
                    selectedIcon.setImageResource(uncheckedIconRes);
                }
            } else {
                selectedIcon.setImageResource(disabledIconRes);
            }
        } else {
            selectedIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 设置选中项
     *
     * @param selectedIndex 选中项的索引
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // A negative index is still stored, which hides every icon on the next redraw, but it does
        // not trigger that redraw itself.
        if (selectedIndex > -1) {
            notifyDataSetChanged();
        }
    }

    public void setSortOrder(int index, String order) {
        // Only the exact lowercase "asc" counts as ascending; "ASC", "desc" or null all select
        // descending.
        this.ascending = "asc".equals(order);
        setSelectedIndex(index);
    }

    /**
     * 根据右边的文字内容，自动选中对应的item
     *
     * @param content 菜单item的右文字内容
     */
    public void selectByRightContent(String content) {
        for (MenuItem item : getItems()) {
            // content must be non-null because equals is called on it; only the first matching
            // item is selected, and with no match the selection stays as it was.
            if (content.equals(item.rightContent)) {
                setSelectedIndex(getItems().indexOf(item));
                break;
            }
        }
    }

    public boolean setSwitchOn(boolean switchON) {
        List<MenuItem> items = getItems();
        // Returns false and changes nothing when the list is empty, the selection is out of range,
        // or the selected item is null or is not a switch item (isSwitch other than 1).
        if (ListUtils.isEmpty(items) || selectedIndex < 0 || selectedIndex >= items.size()) {
            return false;
        }
        MenuItem item = items.get(selectedIndex);
        if (item == null || item.isSwitch != 1) {
            return false;
        }
        item.switchON = switchON;
        notifyDataSetChanged();
        return true;
    }

}
