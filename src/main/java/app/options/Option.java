/*
 * Fixed option constants, each holding an index, an enabled flag and a hidden flag. VALUES lists
 * them so that each index equals its position in the array. Only OPTION_2 is disabled, and only
 * OPTION_1 is hidden.
 */
package app.options;

public class Option {
    public static final Option OPTION_0 = new Option(0, true, false);

    @Deprecated
    public static final Option OPTION_1 = new Option(1, true, true);

    public static final Option OPTION_2 = new Option(2, false, false);
    public static final Option OPTION_3 = new Option(3, true, false);
    public static final Option OPTION_4 = new Option(4, true, false);

    // We use a static array to mimic the native `Enum#values` method.
    public static final Option[] VALUES = {
        OPTION_0,
        OPTION_1,
        OPTION_2,
        OPTION_3,
        OPTION_4
    };

    public final int index;
    public final boolean enabled;
    public final boolean hidden;

    public Option(int index, boolean enabled, boolean hidden) {
        this.index = index;
        this.enabled = enabled;
        this.hidden = hidden;
    }
}
