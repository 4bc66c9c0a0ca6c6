/*
 * A DialogFragment base that shows a subclass's layout as a full-width dialog pinned to the bottom
 * of the screen. The lifecycle calls the subclass hooks in a fixed order: onCreate sets a no-title
 * style, onCreateView inflates getLayoutId, onViewCreated calls bindViews and then initContent,
 * and onStart sizes the window with getDialogHeight. Callers show it with showDialog and close it
 * with dismissSafely, and each dismissal is passed on to an optional DismissListener.
 */
package app.ui.popup;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.zenvivo.oversea.recorder.R;

/**
 * 基础底部弹窗类
 */
public abstract class BaseBottomDialog extends DialogFragment {
    /**
     * 弹窗关闭监听器
     */
    public interface DismissListener {
        /**
         * 通知宿主弹窗已关闭
         */
        void onDismiss();
    }

    /**
     * Optional; null means dismissal is not reported.
     */
    private DismissListener mDismissListener;

    public void setDismissListener(DismissListener mDismissListener) {
        this.mDismissListener = mDismissListener;
    }

    /**
     * 弹窗唯一标识
     */
    public String getDialogTag() {
        // Used as the fragment tag in showDialog. Subclasses that keep this default all share the
        // same tag.
        return "BaseBottomDialog";
    }

    /**
     * 弹窗布局资源
     */
    public abstract int getLayoutId();

    /**
     * 弹窗高度（WRAP_CONTENT / MATCH_PARENT / 指定像素）
     */
    public int getDialogHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * 绑定视图（执行顺序在内容初始化之前）
     *
     * @param view 视图对象
     */
    public abstract void bindViews(@NonNull View view);

    /**
     * 初始化弹窗内容
     */
    public abstract void initContent();

    /**
     * 展示弹窗
     *
     * @param manager fragment manager
     */
    public void showDialog(FragmentManager manager) {
        // Skips the show when the fragment is already added, visible or being removed, so a
        // repeated call does not add it twice.
        if (!isAdded() && !isVisible() && !isRemoving()) {
            show(manager, getDialogTag());
            // Runs the show transaction right away, so isAdded is already true if showDialog is
            // called again at once.
            manager.executePendingTransactions();
        }
    }

    /**
     * 安全关闭弹窗
     */
    public void dismissSafely() {
        // No fragment manager means the fragment is not attached, and there is nothing to dismiss.
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置Dialog样式为无标题
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 加载布局
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mDismissListener != null) {
            mDismissListener.onDismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run before a dialog exists; the window settings below are skipped in that
        // case.
        if (getDialog() == null) {
            return;
        }
        // 设置Dialog在底部
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        // 0.2 dims the content behind the dialog lightly; 1.0 would make it fully dark.
        params.dimAmount = 0.2f; // 背景变暗程度
        // 宽度占满屏幕
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // 高度根据子类决定
        params.height = getDialogHeight();
        window.setAttributes(params);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up first, so initContent in subclasses can rely on the fields bindViews
        // sets.
        bindViews(view);
        initContent();
    }
}
