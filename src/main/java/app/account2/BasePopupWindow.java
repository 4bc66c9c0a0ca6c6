/*
 * Builds a bottom-anchored popup. The constructor inflates getLayoutId into contentView, then
 * calls initViews and setupPopup, so subclasses see context, anchorView and contentView already
 * set but their own fields not yet initialized. setupPopup sizes the popup to full width and to
 * getContentHeight capped at three quarters of the screen, and saves the host window's dimAmount.
 * show2 dims the host window and shows at its bottom, while the dismiss listener restores the
 * window before notifying dismissListener. The context must be an Activity, since the window code
 * casts it.
 */
package app.account2;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.util.DisplayUtil;

public abstract class BasePopupWindow extends PopupWindow {
    
    public Context context;
    public View anchorView;
    public View contentView;
    /**
     * Host window's dimAmount saved in setupPopup and put back when the popup closes.
     */
    public float dimAmount;
    
    /**
     * Optional callback, run after alpha and dimAmount have been restored.
     */
    public PopupWindow.OnDismissListener dismissListener;
    public BasePopupWindow(Context context, View anchorView) {
        super(context);
        this.context = context;
        this.anchorView = anchorView;
        // Inflated with a null parent, so the layout's root layout params are not applied.
        contentView = LayoutInflater.from(context).inflate(getLayoutId(),null);
        
        initViews();
        setupPopup();
        
    }

    public abstract void initViews();

    public abstract int getLayoutId();

    public  void setupPopup(){
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Calls the subclass's getContentHeight from within the constructor chain.
        setHeight(computeHeight());
        setFocusable(true);//点击外面的控件也可以使得PopUpWindow dismiss
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        update();
        setAnimationStyle(R.style.PopupBottomAnimation);
        
        // 设置消失监听
        setOnDismissListener(()->{
            onPopupDismissed();
        });
        
        //记录之前的DimAmount值（此处需传入activity的context，以获取参数）
        WindowManager.LayoutParams lp = ((Activity)context).getWindow().getAttributes();
        dimAmount = lp.dimAmount;
        
    }
    public abstract int getContentHeight();

    public void show2(){
        // Returns early so a second call neither re-dims nor shows the popup twice.
        if (isShowing()){
            return;
        }
        // Sets host window alpha to 0.4 and dimAmount to 1.0 before showing.
        setWindowDim(0.4f,1.0f);
        showAtLocation(anchorView,Gravity.BOTTOM,0,0);
    }
    /**
     * PopupWindow消失后的回调函数，在这里将alpha和dimAmount重新设置回去
     */
    private void onPopupDismissed(){
        //恢复之前的alpha和dimAmount值
        setWindowDim(1.0f, dimAmount);
        // Runs after the window is restored, so the callback sees the original dim.
        if (dismissListener != null){
            dismissListener.onDismiss();
        }
    }
    
    
    @Override
    public void dismiss() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Keyboard hiding is requested before super.dismiss, while the popup's window token still
        // exists.
        imm.hideSoftInputFromWindow(getContentView().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        super.dismiss();
    }

    public final int computeHeight() {
        int screenHeight = DisplayUtil.getScreenHeight(context);
        // 计算最大高度区域值（全屏的3/4）
        int fullHeight = screenHeight * 3 / 4;
        // For example, a 2400 px screen gives a cap of 1800, so a content height of 2000 becomes
        // 1800 and one of 900 stays 900.
        return Math.min(getContentHeight(), fullHeight);
    }
    
    
    /**
     * 设置窗口的透明度和背景暗度
     *
     * @param alpha     the alpha 值
     * @param dimAmount 值为0~1.0
     */
    public final void setWindowDim(float alpha, float dimAmount) {
        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // FLAG_DIM_BEHIND is added on every call and never cleared here, so after dismiss the flag
        // stays with the saved dimAmount.
        lp.alpha = alpha;
        lp.dimAmount = dimAmount;
        //开启背景变暗
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(lp);
    }
    
}
