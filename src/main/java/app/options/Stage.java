package app.options;

/**
 * Ordered stages, each with an index and a reversed flag.
 */
public class Stage {
    public static final Stage STAGE_0 = new Stage(0, false);
    public static final Stage STAGE_1_REVERSED = new Stage(1, true);
    public static final Stage STAGE_2 = new Stage(2, false);
    public static final Stage STAGE_3_REVERSED = new Stage(3, true);
    public static final Stage STAGE_4 = new Stage(4, false);
    public static final Stage STAGE_5_REVERSED = new Stage(5, true);
    public static final Stage STAGE_6 = new Stage(6, false);
    public static final Stage STAGE_7_REVERSED = new Stage(7, true);
    public static final Stage STAGE_8 = new Stage(8, false);
    public static final Stage STAGE_9_REVERSED = new Stage(9, true);
    public static final Stage STAGE_10 = new Stage(10, false);
    public static final Stage STAGE_10_REVERSED = new Stage(10, true);

    // We use a static array to mimic the native `Enum#values` method.
    public static final Stage[] VALUES = {
        STAGE_0, STAGE_1_REVERSED, STAGE_2, STAGE_3_REVERSED, STAGE_4, STAGE_5_REVERSED,
        STAGE_6, STAGE_7_REVERSED, STAGE_8, STAGE_9_REVERSED, STAGE_10, STAGE_10_REVERSED
    };

    /**
     * VALUES position equals index for 0 to 10; STAGE_10_REVERSED sits at 11, sharing index 10.
     */
    public final int index;
    public final boolean reversed;

    public Stage(int index, boolean reversed) {
        this.index = index;
        this.reversed = reversed;
    }

    /**
     * Whether this stage comes before {@code other}; at an equal index only a
     * non-reversed stage or {@link #STAGE_9_REVERSED} counts.
     */
    public boolean isBefore(Stage other) {
        // Example: STAGE_10 is before STAGE_10_REVERSED but not the reverse, and a non-reversed
        // stage is before itself.
        return index < other.index || ((!reversed || STAGE_9_REVERSED == this) && index == other.index);
    }

    /**
     * A reversed stage stays put; STAGE_8 moves to STAGE_9_REVERSED, STAGE_10 to
     * STAGE_10_REVERSED.
     */
    public Stage next() {
        if (!reversed) {
            return VALUES[index + 1];
        }

        return this;
    }

    /**
     * STAGE_3_REVERSED gives STAGE_2, while STAGE_10_REVERSED meets reversed STAGE_9_REVERSED and
     * falls back to STAGE_0.
     */
    public Stage previous() {
        if (reversed) {
            Stage stage = VALUES[index - 1];

            if (!stage.reversed) {
                return stage;
            }

            return STAGE_0;
        }

        return this;
    }
}
