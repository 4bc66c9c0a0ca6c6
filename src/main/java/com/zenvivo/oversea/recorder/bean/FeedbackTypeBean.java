/*
 * Immutable feedback category: each field is set once by a constructor and only read through
 * getters.
 */
package com.zenvivo.oversea.recorder.bean;

/**
 * A feedback category: level 1 (primary) or 2 (secondary, under parentId), with name and id.
 */
public class FeedbackTypeBean {
    private final int level;
    private final String name;
    private final int id;
    private final int parentId;

    /**
     * Short form for categories without a parent; parentId is set to 0.
     */
    public FeedbackTypeBean(int level, String name, int id) {
        this(level, name, id, 0);
    }

    /**
     * For secondary categories, pass the primary category's id as parentId.
     */
    public FeedbackTypeBean(int level, String name, int id, int parentId) {
        this.level = level;
        this.name = name;
        this.id = id;
        this.parentId = parentId;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public int getParentId() {
        return parentId;
    }
}
