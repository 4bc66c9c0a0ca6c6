/*
 * Subclasses EditText without adding behaviour; each of the three constructors passes its
 * arguments straight to the matching EditText constructor.
 */
package com.zenvivo.oversea.recorder.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class MyEditText extends EditText {
    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
