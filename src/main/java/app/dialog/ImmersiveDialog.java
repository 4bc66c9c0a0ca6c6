/*
 * Shows a caller-supplied content view in a dialog whose window draws edge to edge behind
 * transparent status and navigation bars and is dismissed by a touch outside it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 全面屏下弹窗Dialog
 */

public class ImmersiveDialog extends Dialog {
    public View contentView;

    public ImmersiveDialog(Context context, int themeResId, View contentView) {
        super(context, themeResId);
        this.contentView = contentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        View decorView = window.getDecorView();
        // A transparent window background lets only the supplied content view be seen.
        window.setBackgroundDrawable(new ColorDrawable(0));
        // These layout flags let the content extend under the status bar while keeping a stable
        // layout as the system bars change.
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(option);
        // setStatusBarColor and setNavigationBarColor take effect only while the window draws the
        // system bar backgrounds, so this flag is added before those calls.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(0);
        window.setNavigationBarColor(0);
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
    }
}
