/*
 * Pairs an EditText with a text String, so an earlier text can be kept together with the field it
 * belongs to; both are set at creation and can be replaced through setters.
 */
package com.zenvivo.oversea.recorder.bean;

import android.widget.EditText;

/**
 * Description ： 可以做出Undo，即可以撤销，返回到上一步
 */

public class UndoBean {
    /**
     * A direct reference to the widget itself; no text is read from it in this class.
     */
    private EditText editText;
    //用户输入的文本
    private String text;

    public UndoBean(EditText editText, String text) {
        this.editText = editText;
        this.text = text;
    }

    public EditText getEditText() {
        return editText;
    }

    public String getText() {
        return text;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public void setText(String text) {
        this.text = text;
    }
}
