/*
 * Shows a short toast built from the define_toast layout, with the content padded by one space on
 * each side; a null context does nothing.
 */
package com.zenvivo.oversea.recorder.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvivo.oversea.recorder.R;

/**
 * 吐司管理类
 */
public class ToastManager {

    @SuppressLint("SetTextI18n")
    public static void showDefineToast(Context context, String content) {
        if (context == null) {
            return;
        }
        // With a null root, layout params on the XML root are not applied to the view.
        View view = LayoutInflater.from(context).inflate(R.layout.define_toast, null);
        TextView toastContent = view.findViewById(R.id.toast_content);
        toastContent.setText(" " + content + " ");
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
