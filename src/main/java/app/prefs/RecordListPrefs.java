package app.prefs;

import app.storage.KeyValueStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The record list's saved sort and filter, kept in KeyValueStore. Sort type (= sort way): 0
 * creation time, 1 size, 2 name, 3 duration; sort rule (= sort order): "desc" or "asc".
 */
public final class RecordListPrefs {
    private static final String KEY_SORT_TYPE = "record_list_sort_type";
    private static final String KEY_SORT_RULE = "record_list_sort_rule";
    private static final String KEY_FILE_STATUS = "record_list_file_status";
    private static final String KEY_STATE = "record_list_state";
    private static final String KEY_MENU_ID = "record_list_menu_id";
    private static final String KEY_DURATION_TYPE = "record_list_duration_type";
    private static final int NONE = -1;
    private static final RecordListPrefs INSTANCE = new RecordListPrefs();

    private RecordListPrefs() {
    }

    public static RecordListPrefs getInstance() {
        return INSTANCE;
    }

    public int getSortType() {
        return KeyValueStore.getInstance().decodeInt(KEY_SORT_TYPE, 0);
    }

    public void setSortType(int sortType) {
        KeyValueStore.getInstance().encode(KEY_SORT_TYPE, sortType);
    }

    public int getSortWay() {
        return getSortType();
    }

    public String getSortRule() {
        return KeyValueStore.getInstance().decodeString(KEY_SORT_RULE, "desc");
    }

    public void setSortRule(String sortRule) {
        KeyValueStore.getInstance().encode(KEY_SORT_RULE, sortRule);
    }

    public String getSortOrder() {
        return getSortRule();
    }

    /** True when a sort other than the default (newest first) is chosen. */
    public boolean isChecked() {
        return getSortType() != 0 || !"desc".equals(getSortRule());
    }

    /** Filter of the cloud list query: [fileStatusQry, state, menuId, durationType]; null = all. */
    public List<Integer> getQueryParams() {
        List<Integer> params = new ArrayList<>(4);
        params.add(optional(KEY_FILE_STATUS));
        params.add(optional(KEY_STATE));
        params.add(optional(KEY_MENU_ID));
        params.add(KeyValueStore.getInstance().decodeInt(KEY_DURATION_TYPE, 0));
        return params;
    }

    private static Integer optional(String key) {
        int value = KeyValueStore.getInstance().decodeInt(key, NONE);
        return value == NONE ? null : value;
    }
}
