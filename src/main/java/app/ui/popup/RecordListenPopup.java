/*
 * Moves one or more recordings into a listen menu. showRecord or showRecords opens the popup at
 * the bottom of parentView, keeps the records and asks ListenRecordPresenter for the current
 * user's menus, which come back through showListenItems. Tapping a menu row calls moveRecords with
 * that menu's id and all held records; a status update of type 2 posts a PauseEvent and closes the
 * popup, any other type shows its hint. The add button hands off to ListenNamePopup and sets
 * pendingShow, so the next ListenItemEvent reopens this popup and, for index 1, reloads the menus.
 */
package app.ui.popup;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.entity.TbListen;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.ui.widget.recycleview.SwipeRefreshRecycleView;
import com.zenvivo.oversea.recorder.util.DisplayUtil;

import app.account2.UserManager;
import app.adapter2.ListenMenuAdapter;
import app.contract2.ListenStatusView;
import app.contract2.MoveToListActions;
import app.toast.IdeaToast;
import app.toast.IdeaToastDialog;

import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

import presenter.ListenRecordPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import recorder.ListenItemEvent;
import recorder.PauseEvent;

import kotlin.coroutines.CoroutineContext;

/**
 * Popup showing the listen menus for one or more records. It dims the activity window while open
 * and registers itself with EventBus on construction and again when shown; a dismiss with no
 * reopen pending unregisters it, and so does the host activity's onDestroy.
 */
public class RecordListenPopup extends PopupWindow implements ListenMenuAdapter.OnMenuActionListener, View.OnClickListener, ListenStatusView, CoroutineScope {
    public final Activity activity;
    public final View parentView;
    public final CoroutineScope scope;
    /**
     * True while this popup is closed for ListenNamePopup and should reopen; it also stops the
     * dismiss listener from unregistering.
     */
    public boolean pendingShow;
    public MoveToListActions presenter;
    public ListenNamePopup listenMenu;
    public ListenMenuAdapter listenAdapter;
    /**
     * The adapter is built on this same list instance, so it is only changed in place by clear and
     * addAll; assigning a new list would detach it from the adapter.
     */
    public List<TbListen> listenList;
    /**
     * showRecords replaces this with the caller's list, so a later showRecord clears and refills
     * that caller's list.
     */
    public List<TbRecordInfo> recordList;

    public IdeaToastDialog loadingDialog;

    public RecordListenPopup(Activity context, View parentView) {
        super(context);
        this.activity = context;
        this.parentView = parentView;
        // MainScope backs getCoroutineContext, giving this popup a coroutine scope on the main
        // dispatcher.
        scope = CoroutineScopeKt.MainScope();
        listenMenu = new ListenNamePopup(context, parentView);
        listenList = new ArrayList<>();
        recordList = new ArrayList<>();
        setContentView(LayoutInflater.from(context).inflate(R.layout.popup_record_listen, null));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Three quarters of the screen height, for example 2400 px gives 1800 px.
        setHeight(DisplayUtil.screenHeight(context) * 3 / 4);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // PopupWindow needs a background drawable for outside touches to dismiss it on older
        // platform versions.
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.popup_anim_style);
        // Every dismiss restores full window alpha, including the one before ListenNamePopup
        // opens.
        setOnDismissListener(() -> {
            setWindowAlpha(1.0f);
            if (!pendingShow && EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        });

        ((ImageView) getContentView().findViewById(R.id.iv_close)).setOnClickListener(this);
        ((ImageView) getContentView().findViewById(R.id.iv_add_listen)).setOnClickListener(this);
        listenAdapter = new ListenMenuAdapter(listenList);
        SwipeRefreshRecycleView listenView = getContentView().findViewById(R.id.rv_listen);
        listenView.setAdapter(listenAdapter);
        listenAdapter.setActionListener(this);
        presenter = new ListenRecordPresenter(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void showToast(String msg) {
        IdeaToast.makeToast(activity, msg).show();
    }

    @Override
    public void showTip(String msg) {
        IdeaToast.makeSuccessToast(activity, msg).show();
    }

    @Override
    public void showAlert(String msg) {
        IdeaToast.makeWarningToast(activity,msg).show();
    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onItemClick(TbListen tbListen, int position) {
        listenAdapter.setSelectedPosition(position);
        // The menu is read from listenList at the tapped position, and every held record is moved
        // to it.
        presenter.moveRecords(listenList.get(position).getMenuId(), recordList);
    }

    public final void showRecord(TbRecordInfo tbRecordInfo) {
        recordList.clear();
        recordList.add(tbRecordInfo);
        showRecords(recordList);
    }

    public final void showRecords(List<TbRecordInfo> recordList) {
        // Only a closed popup registers, dims and shows itself; when already open, the records are
        // swapped and the menus reloaded in place.
        if (!isShowing()) {
            registerEvents();
            setWindowAlpha(0.4f);
            showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        }
        // showListenItems reads the first record, so the list must hold at least one record when
        // the presenter answers.
        this.recordList = recordList;
        presenter.loadListens(UserManager.Companion.getInstance().getUserId());
    }

    @Subscribe
    public final void callCreateListen(ListenItemEvent event) {
        // Events arriving while no reopen is pending are ignored; an index other than 1 reopens
        // without reloading, keeping the earlier menus and selection.
        if (pendingShow) {
            setWindowAlpha(0.4f);
            showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
            if (event.getIndex() == 1) {
                presenter.loadListens(UserManager.Companion.getInstance().getUserId());
            }
            pendingShow = false;
        }
    }

    @Override
    public void showListenItems(List<TbListen> listenItems) {
        listenList.clear();
        listenList.addAll(listenItems);
        // Finds the menu holding the first record; with menu ids [5, 8, 9] and record menu 8 the
        // loop stops at 1.
        int pos = 0;
        for (TbListen item : listenList) {
            if (item.getMenuId() == recordList.get(0).menuId) {
                break;
            }
            pos++;
        }
        // No match leaves pos equal to the size, for example 3 for a record in menu 7, and it
        // falls back to the first row.
        if (pos == listenList.size()) {
            pos = 0;
        }
        // 刷新布局
        listenAdapter.notifyDataSetChanged();
        // Selection is set after the refresh; several records have no single current menu, so -1
        // highlights none.
        if (recordList.size() == 1) {
            listenAdapter.setSelectedPosition(pos);
        } else {
            listenAdapter.setSelectedPosition(-1);
        }
    }

    @Override
    public void showListenStatusUpdate(final int type, String hint) {
        // Type 2 closes the popup and pauses playback through the PauseEvent; other types only
        // show the hint as a toast.
        if (type == 2) {
            EventBus.getDefault().post(new PauseEvent());
            dismiss();
        } else {
            showTip(hint);
        }
    }

    /**
     * lp.alpha sets the whole activity window's transparency, so 0.4 fades it while the popup is
     * open and 1.0 restores it.
     */
    public final void setWindowAlpha(float value) {
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                if (lp != null) {
                    lp.alpha = value;
                }
                // The dim flag is added on every call, including the restore to 1.0.
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.setAttributes(lp);
            }
        }
    }

    @Override
    public void onEditClick(TbListen tbListen, int position) {

    }

    @Override
    public void onDeleteClick(TbListen tbListen, int position) {

    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            Integer viewId = view.getId();
            if (viewId != null) {
                switch (viewId) {
                    case R.id.iv_add_listen:
                        // pendingShow is set first so the dismiss keeps the subscription and the
                        // next ListenItemEvent reopens this popup. The dismiss restores alpha.
                        pendingShow = true;
                        dismiss();
                        listenMenu.showPopup();
                        return;
                    case R.id.iv_close:
                        dismiss();
                        return;
                }
            }
        }
    }

    /**
     * Passing true registers so a later ListenItemEvent reopens the popup; false only clears the
     * flag and does not unregister.
     */
    public final void setPendingShow(boolean z) {
        pendingShow = z;
        if (z) {
            registerEvents();
        }
    }

    private void registerEvents() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public final ListenNamePopup getListenMenu() {
        return listenMenu;
    }

    public final ListenMenuAdapter getListenAdapter() {
        return listenAdapter;
    }

    public final Activity getActivity() {
        return activity;
    }

    public final List<TbRecordInfo> getRecordList() {
        return recordList;
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        return scope.getCoroutineContext();
    }
}
