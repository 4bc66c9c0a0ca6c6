/*
 * Abstract data-binding class for a screen holding an edit view, a wave view, a microphone icon, a
 * bottom layout and five text views. All of them are final fields assigned once in the
 * constructor.
 */
package ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.zenvivo.oversea.recorder.shorthand.widget.ShortHandEditView;
import com.zenvivo.oversea.recorder.shorthand.widget.WaveView;

public abstract class ShortHandBinding extends ViewDataBinding {

    public final LinearLayout bottomLayout;

    public final ShortHandEditView editView;

    public final ImageView micIcon;

    public final TextView cancelText;

    public final TextView countText;

    public final TextView hintText;

    public final TextView saveText;

    public final TextView titleText;

    public final WaveView waveView;

    /**
     * Assigns the arguments in their given order: the first fills titleText and the last fills
     * waveView.
     */
    public ShortHandBinding(final Object bindingComponent, final View root, final int localFieldCount,
                            final TextView titleTextArg, final ShortHandEditView editViewArg,
                            final TextView saveTextArg, final TextView cancelTextArg, final ImageView micIconArg,
                            final LinearLayout bottomLayoutArg, final TextView hintTextArg,
                            final TextView countTextArg, final WaveView waveViewArg) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleTextArg;
        this.editView = editViewArg;
        this.saveText = saveTextArg;
        this.cancelText = cancelTextArg;
        this.micIcon = micIconArg;
        this.bottomLayout = bottomLayoutArg;
        this.hintText = hintTextArg;
        this.countText = countTextArg;
        this.waveView = waveViewArg;
    }
}
