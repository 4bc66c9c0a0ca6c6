/*
 * Static helpers for null-tolerant emptiness checks, copies, key lookups, joining to strings, an
 * in-place quicksort and element-wise mapping of collections. Callbacks come in through the three
 * nested single-method interfaces, so callers can pass lambdas or anonymous classes. No state is
 * shared; each method works only on its arguments. Null or empty input makes filter, getByKey,
 * getFirstByKey and subList return null, while transform, uniqueIndex, zTransform and the asList
 * copies return an empty container and the string joins return "".
 */
package com.zenvivo.oversea.recorder.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListUtils {


    /**
     * Extracts the value that getByKey and getFirstByKey compare with equals against the wanted
     * key.
     */
    public interface GetKeyFunction<T, V> {
        V getKey(T item);
    }

    /**
     * Mapping callback used raw by transform, uniqueIndex and zTransform, so its result type is
     * not checked at compile time.
     */
    public interface Function<T, V> {
        V apply(T item);
    }

    public interface FilterFunction<T> {
        boolean isMatch(T item);
    }

    public static boolean isEmpty(Collection list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(Collection list) {
        return !isEmpty(list);
    }

    public static boolean isEmpty(Map map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmpty(Map map) {
        return !isEmpty(map);
    }

    /**
     * Copies the arguments into a new list and skips null ones, so asList(a, null, b) gives [a,
     * b].
     */
    public static <T> ArrayList<T> asList(T... items) {
        ArrayList<T> list = new ArrayList<>();
        for (T item : items) {
            if (null != item) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Copies into a fresh ArrayList in iteration order; a null collection gives an empty list
     * rather than null.
     */
    public static <T> ArrayList<T> asList(Collection<T> items) {
        ArrayList<T> list = new ArrayList<>();
        if (isNotEmpty(items)) {
            for (T item : items) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Prefixes each entry with '#' and pads an odd-sized result with one empty string so the count
     * is even, e.g. [a, b, c] becomes [#a, #b, #c, ""]; null input gives an empty list.
     */
    public static List<String> addTagPrefix(List<String> list) {
        List<String> tmpList = new ArrayList<>();
        if (isNotEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                tmpList.add("#" + list.get(i));
            }
        }
        if (list != null && list.size() % 2 == 1) {
            tmpList.add("");
        }
        return tmpList;
    }

    /**
     * 创建Map<String,Object>
     */
    public static HashMap<String, Object> createMap(String key, Object value) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    /**
     * Keeps the items that func matches, in order; a null or empty list returns null, not an empty
     * list, so callers must check.
     */
    public static <T> ArrayList<T> filter(ArrayList<T> array, FilterFunction<T> func) {
        if (isEmpty(array)) {
            return null;
        }
        ArrayList<T> ret = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            if (func.isMatch(array.get(i))) {
                ret.add(array.get(i));
            }
        }
        return ret;
    }

    public static <T, V> ArrayList<T> getByKey(ArrayList<T> array, GetKeyFunction<T, V> get, V key) {
        if (isEmpty(array)) {
            return null;
        }
        ArrayList<T> ret = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            // The extracted key must not be null because equals is called on it; a null wanted key
            // never matches.
            if (get.getKey(array.get(i)).equals(key)) {
                ret.add(array.get(i));
            }
        }
        return ret;
    }

    /**
     * Returns the earliest match, and null both for an empty list and when nothing matches.
     */
    public static <T, V> T getFirstByKey(ArrayList<T> array, GetKeyFunction<T, V> get, V key) {
        if (isEmpty(array)) {
            return null;
        }
        for (int i = 0; i < array.size(); i++) {
            if (get.getKey(array.get(i)).equals(key)) {
                return array.get(i);
            }
        }
        return null;
    }

    /**
     * Appends every element but the last followed by the separator, then the last alone: [1, 2, 3]
     * with ", " gives "1, 2, 3"; a null element prints as null.
     */
    public static String listToStringWithSeparator(List list, String separator) {
        if (ListUtils.isEmpty(list)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0, size = list.size() - 1; i < size; i++) {
            sb.append(list.get(i));
            sb.append(separator);
        }
        sb.append(list.get(list.size() - 1));
        return sb.toString();
    }

    /**
     * Sorts the half-open range [start, end) in place using comparator; ranges of zero or one
     * element return at once. The first element is the pivot, elements smaller than it are swapped
     * forward to slot j, and equal or larger ones stay behind.
     */
    public static <T> void quickSortList(List<T> list, int start, int end, Comparator<T> comparator) {
        if (start == end) {
            return;
        }
        if (start == end - 1) {
            return;
        }
        T value = list.get(start);
        int i = start + 1;
        int j = i;
        for (; i < end; i++) {
            if (comparator.compare(list.get(i), value) < 0) {
                if (j != i) {
                    T tmp = list.get(j);
                    list.set(j, list.get(i));
                    list.set(i, tmp);
                }
                j++;
            }
        }
        // j now indexes the last element smaller than the pivot, or start when there was none;
        // putting the pivot there leaves only smaller values to its left. For [3, 1, 2], j ends at
        // 2 and the list becomes [2, 1, 3].
        j--;
        list.set(start, list.get(j));
        list.set(j, value);

        // The left call includes the pivot at j; the right call covers j + 1 to end and is skipped
        // when that range holds one element or none.
        if (j > start) {
            quickSortList(list, start, j + 1, comparator);
        }
        if (end - 1 > j + 1) {
            quickSortList(list, j + 1, end, comparator);
        }
    }

    /**
     * Copies indices from (inclusive) to to (exclusive); indices outside the list throw
     * IndexOutOfBoundsException from get, and null or empty input returns null.
     */
    public static ArrayList subList(List list, int from, int to) {
        if (isEmpty(list)) {
            return null;
        }
        ArrayList ret = new ArrayList<>();
        for (int i = from; i < to; i++) {
            ret.add(list.get(i));
        }
        return ret;
    }

    /**
     * Returns "" when start is negative or end exceeds size; a null element adds nothing but keeps
     * its separator, so [a, null, b] over 0..3 with "," gives "a,,b".
     */
    public static String toString(List list, int start, int end, String separator) {
        if (isEmpty(list) || start < 0 || end > list.size()) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = start; i < end; i++) {
            if (list.get(i) != null) {
                stringBuilder.append(list.get(i).toString());
            }
            if (i != end - 1) {
                stringBuilder.append(separator);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Applies function to each element and drops null results, so the output can be shorter than
     * data.
     */
    public static ArrayList transform(List data, Function function) {

        ArrayList ret = new ArrayList<>();
        if (ListUtils.isEmpty(data)) {
            return ret;
        }

        int size = data.size();
        for (int i = 0; i < size; i++) {
            Object val = function.apply(data.get(i));
            if (val != null) {
                ret.add(val);
            }
        }
        return ret;
    }

    /**
     * Maps each element under the key that function returns; a later element with the same key
     * replaces the earlier one.
     */
    public static HashMap uniqueIndex(List data, Function function) {
        HashMap map = new HashMap<>();
        if (ListUtils.isEmpty(data)) {
            return map;
        }

        int size = data.size();
        for (int i = 0; i < size; i++) {
            map.put(function.apply(data.get(i)), data.get(i));
        }
        return map;
    }


    /**
     * Passes the whole list to function once and wraps that single result, which may be null, in a
     * one-element list.
     */
    public static ArrayList zTransform(ArrayList list, Function function) {
        ArrayList ret = new ArrayList<>();
        if (ListUtils.isEmpty(list)) {
            return ret;
        }
        ret.add(function.apply(list));
        return ret;
    }
}
