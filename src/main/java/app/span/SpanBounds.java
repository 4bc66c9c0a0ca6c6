package app.span;

import android.text.Spannable;

/**
 * Holds a spannable together with its positions and offset pairs.
 */
public class SpanBounds {
    public Spannable spannable;
    public int height;
    public int start;
    public int width;
    public int end;

    /**
     * Both offset arrays start as two-slot arrays of zeros.
     */
    public int[] startOffsets = new int[2];
    public int[] endOffsets = new int[2];
}
