/*
 * Sorts entities so that those whose id matches an earlier array entry come first and unmatched
 * ones come last.
 */
package com.zenvivo.oversea.recorder.util;

import com.zenvivo.oversea.recorder.entity.ResolveInfoEntity;

import java.util.Comparator;

public class ResolveComparator implements Comparator<ResolveInfoEntity> {
    /*
     * 排序规则
     */
    public String[] array;

    public ResolveComparator(String[] array) {
        this.array = array;
    }

    public int getPriority(String id) {
        int priority = indexOf(id);
        int ret = priority;
        if (ret >= 0) {
            // Index i maps to length minus i: with three entries, index 0 gives 3 and index 2
            // gives 1, and a miss stays -1.
            ret = array.length - ret;
        }
        return ret;
    }

    /*
     * 返回应用在array中的下标
     */
    public int indexOf(String name) {
        for (int i = 0; i < this.array.length; i++) {
            String target = this.array[i];
            // Matches when an entry contains the id as a substring; the first match wins.
            if (target.contains(name)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int compare(ResolveInfoEntity lhs, ResolveInfoEntity rhs) {
        int p1 = getPriority(lhs.getId());
        int p2 = getPriority(rhs.getId());
        return p2 - p1;
    }
}
