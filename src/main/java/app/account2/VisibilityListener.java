/*
 * Supplies empty default bodies for the visibility callbacks as static methods that take the
 * listener. LazyLoadFragment's callback methods delegate to them, so subclasses override only the
 * ones they need.
 */
package app.account2;

public interface VisibilityListener {
    
    public static final class DefaultImpls {
        public DefaultImpls() {
        }

        public static void onFirstVisible(VisibilityListener $this) {
        }

        public static void onInvisible(VisibilityListener $this) {
        }

        public static void onVisibleAgain(VisibilityListener $this) {
        }

        public static void onVisible(VisibilityListener $this) {
        }
    }
    
}
