/*
 * A popup window that lists the current user's listen groups, preselects the one that matches the
 * TbListen it was built with, and passes the tapped entry to the caller's callback before closing.
 * show2 opens the window and asks ListenListPresenter to load groups by user id. The presenter is
 * given this dialog as its ListenGroupView, so the loaded list comes back through showListenGroup,
 * which fills ListenAdapter and picks the selected row. The add button opens ListenNamePopup, and
 * that popup's callback runs the same load again to refresh the list.
 */
package app.ui.popup;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.entity.TbListen;
import com.zenvivo.oversea.recorder.util.DisplayUtil;

import java.util.List;

import app.account2.BasePopupWindow;
import app.account2.BaseRecyclerAdapter;
import app.account2.RecordViewHolder;
import app.account2.UserManager;

import app.adapter2.ListenAdapter;

import app.contract2.ListenGroupView;
import app.contract2.AddToListActions;

import app.toast.IdeaToast;

import presenter.ListenListPresenter;

import org.greenrobot.eventbus.EventBus;

import recorder.PauseEvent;

/**
 * 选择听写记录的弹窗
 */
public final class AddListenDialog extends BasePopupWindow implements ListenGroupView {

    /**
     * The entry that is current when the dialog opens; only its menu id is used, to choose which
     * row starts selected.
     */
    private final com.zenvivo.oversea.recorder.entity.TbListen listen;
    private ListenAdapter listenAdapter;
    private ListenNamePopup popup;
    private Activity activity;
    /**
     * Gets the TbListen the user taps. It runs before dismiss, so the caller sees the choice while
     * the window is still closing.
     */
    private final Function1<com.zenvivo.oversea.recorder.entity.TbListen, Unit> callback;
    private AddToListActions presenter;

    public AddListenDialog(Activity context, View view, com.zenvivo.oversea.recorder.entity.TbListen listen, Function1<? super com.zenvivo.oversea.recorder.entity.TbListen, Unit> callback) {
        super(context, view);
        this.activity = context;
        this.listen = listen;
        this.callback = (Function1<com.zenvivo.oversea.recorder.entity.TbListen, Unit>) callback;
        this.listenAdapter = new ListenAdapter(context);
        // The presenter is given this dialog as its view, so its results arrive through
        // showListenGroup, showListenStatus and showToast.
        this.presenter = new ListenListPresenter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        RecyclerView rv = getContentView().findViewById(R.id.rv_listen);
        if (rv != null) {
            rv.setLayoutManager(linearLayoutManager);
        }
        ((RecyclerView) getContentView().findViewById(R.id.rv_listen)).setAdapter(listenAdapter);
        // A tap hands that row's TbListen to the callback and then closes the window; the row
        // position is not used.
        listenAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<com.zenvivo.oversea.recorder.entity.TbListen>() {
            @Override
            public void onItemClick(@NonNull RecordViewHolder recordViewHolder, int position, @NonNull com.zenvivo.oversea.recorder.entity.TbListen tbListen) {
                callback.invoke(tbListen);
                dismiss();
            }
        });
    }

    @Override
    public void showToast(String s) {
        IdeaToast.makeSuccessToast(context, s).show();
    }

    @Override
    public int getContentHeight() {
        // Three quarters of the screen height. The multiply happens before the integer divide, so
        // a 2400 px screen gives 1800 px.
        return DisplayUtil.screenHeight(context) * 3 / 4;
    }


    @Override
    public void showListenStatus(int i, String s) {
        // Status 3 posts a PauseEvent on the default EventBus and closes the dialog without a
        // message. Every other status only shows the text, and it always uses the success toast
        // style.
        if (i == 3) {
            EventBus.getDefault().post(new PauseEvent());
            dismiss();
        } else {
            showToast(s);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_add_listen;
    }

    @Override
    public void initViews() {
        setContentView(contentView);
        ImageView ivClose = getContentView().findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this::dismissOnClick);
        TextView tvAddListen = getContentView().findViewById(R.id.tv_add_listen);
        tvAddListen.setOnClickListener(this::onAddListenClick);
    }

    @Override
    public void show2() {
        super.show2();
        // Loading starts only after the window is shown, so the list appears once the presenter
        // calls showListenGroup.
        presenter.loadListens(UserManager.Companion.getInstance().getUserId());
    }

    @Override
    public void showListenGroup(@NonNull List<com.zenvivo.oversea.recorder.entity.TbListen> tbListens) {
        listenAdapter.setDataList(tbListens);
        // Stays 0 when no entry matches or the list is empty. A later match overwrites an earlier
        // one, so menu ids [5, 7, 5] with a current id of 5 select index 2.
        int defaultSelect = 0;
        int index = 0;
        for (Object item : tbListens) {
            // Guard kept from Kotlin's indexed loop. index counts up from 0, so it only turns
            // negative if the list has more than Integer.MAX_VALUE entries.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            com.zenvivo.oversea.recorder.entity.TbListen listen = (com.zenvivo.oversea.recorder.entity.TbListen) item;
            if (listen.getMenuId() == this.listen.getMenuId()) {
                defaultSelect = index;
            }
            index++;
        }
        listenAdapter.setSelectedPosition(defaultSelect);
    }

    private void dismissOnClick(View view) {
        dismiss();
    }

    private void onAddListenClick(View view) {
        // The popup's Function0 callback reloads the groups for the same user id, so the adapter
        // is filled again through showListenGroup.
        popup = new ListenNamePopup(activity, anchorView, new Function0() {
            @Override
            public Object invoke() {
                refresh();
                return Unit.INSTANCE;
            }

            private void refresh() {
                presenter.loadListens(UserManager.Companion.getInstance().getUserId());
            }
        });
        // Resize mode, a required input method and focus let the soft keyboard open for this popup
        // and push the content up instead of covering it.
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popup.setTouchable(true);
        popup.setFocusable(true);
        popup.setOnDismissListener(() -> onPopupDismiss());
        popup.showPopup();
    }

    private void onPopupDismiss() {
        // When the name popup closes, its window alpha is set to 0.4. The popup field keeps the
        // last one opened.
        if (popup != null) {
            popup.setWindowAlpha(0.4f);
        }
    }
}
