/*
 * Interaction kinds, each with a fixed integer code that runs from 0 to 10 in declaration order,
 * read through getCode.
 */
package app.tracking;

public enum InteractionType {
    CLICK(0),
    SLIDE(1),

    SHOW(2),
    HOVER(3),
    STAY(4),

    DIS(5),
    PULL(6),

    DCLICK(7),
    START(8),

    PRESS(9),

    END(10);

    public int code;

    InteractionType(int code) {
        this.code = code;
    }

    public final int getCode() {
        return this.code;
    }
}
