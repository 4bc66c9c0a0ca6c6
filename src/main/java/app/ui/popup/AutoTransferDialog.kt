/*
 * Shows a centred auto-transfer dialog. Its checkbox is loaded from the key-value store under
 * "auto_transfer_setting" and every change is written straight back. The buttons and cancellation
 * each report through their own ActionCallback method. The buttons close the dialog after
 * reporting.
 */
package app.ui.popup

import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import app.dialog.ImmersiveDialog
import app.storage.KeyValueStore
import com.zenvivo.oversea.recorder.R
import com.zenvivo.oversea.recorder.util.LogUtils
import com.zenvivo.oversea.recorder.util.onClickDebounced

object AutoTransferDialog {
    fun showAutoTransferDialog(context: Context?, listener: ActionCallback) {
        // A null context returns without showing anything or calling the listener.
        if (context == null) {
            return
        }

        val view = View.inflate(context, R.layout.dialog_auto_transfer, null)
        val dialog = ImmersiveDialog(context, R.style.BaseDialog, view)
        dialog.setContentView(view)
        val okBtn = dialog.findViewById<TextView>(R.id.okBtn)!!
        val noBtn = dialog.findViewById<TextView>(R.id.noBtn)!!
        val checkBox = dialog.findViewById<CheckBox>(com.zenvivo.oversea.recorder.R.id.checkbox)!!
        // The listener is attached before the stored value is assigned below, so that assignment
        // also fires it. For example, a stored true sets the checkbox to checked and writes true
        // back.
        checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            saveAutoTransferSetting(
                buttonView,
                isChecked
            )
        }
        // OK reports onSecondaryAction and No reports onPrimaryAction. Debouncing guards against
        // repeated taps before dismissal.
        okBtn.onClickDebounced {
            LogUtils.d("ok")
            listener.onSecondaryAction()
            dialog.dismiss()
        }
        noBtn.onClickDebounced {
            LogUtils.d("noBtn")
            listener.onPrimaryAction()
            dialog.dismiss()
        }
        checkBox.isChecked =
            KeyValueStore.getInstance().decodeBool("auto_transfer_setting", false)
        val window = dialog.window
        window?.setGravity(Gravity.CENTER)
        window?.setWindowAnimations(R.style.BottomSlideAnimation)
        // Cancel fires on a back press or an outside touch, not on the dismiss() calls above. So
        // onDismissAction runs only when neither button was used.
        dialog.setOnCancelListener { dialogInterface ->
            onCancelDialog(listener, dialogInterface)
        }
        dialog.show()
    }

    private fun onCancelDialog(listener: ActionCallback, dialogInterface: DialogInterface?) {
        LogUtils.d("onCancel")
        listener.onDismissAction()
    }

    private fun saveAutoTransferSetting(button: CompoundButton?, isChecked: Boolean) {
        KeyValueStore.getInstance().encode("auto_transfer_setting", isChecked)
    }
}
