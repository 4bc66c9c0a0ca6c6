/*
 * Holds two fixed lists of integer result codes, reachable through the static getters or through
 * the shared accessor, which only forwards to them; 88888 and 99999 appear in both lists.
 */
package app.lifecycle2;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ResultCodes {

    /**
     * Each getter of this shared instance returns the same list objects as the static getters.
     */
    public static final CodesAccessor accessor = new CodesAccessor();

    public static final List<Integer> primaryCodes = CollectionsKt.listOf(new Integer[]{70000, 88888, 99999});
    public static final List<Integer> secondaryCodes = CollectionsKt.listOf(new Integer[]{40006, 40005, 88888, 99999});

    public static final List getSecondaryCodes() {
        return secondaryCodes;
    }

    public static final List getPrimaryCodes() {
        return primaryCodes;
    }

    public static final class CodesAccessor {

        public CodesAccessor() {
        }

        public final List<Integer> getSecondaryCodes() {
            return ResultCodes.getSecondaryCodes();
        }

        public final List<Integer> getPrimaryCodes() {
            return ResultCodes.getPrimaryCodes();
        }
    }
}
