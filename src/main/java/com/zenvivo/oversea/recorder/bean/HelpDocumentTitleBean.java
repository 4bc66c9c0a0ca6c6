/*
 * Describes one node of a help document tree by id, name, parent, level, sort order, content and
 * whether it has children. It also holds a RelativeLayout that the caller attaches separately.
 */
package com.zenvivo.oversea.recorder.bean;

import android.widget.RelativeLayout;

public class HelpDocumentTitleBean {
    private int id;
    private String name;
    private String parent;
    private int level;
    private int sort;
    private String content;        //帮助内容
    /**
     * Read by both isHasChild and hasIsHasChild and written by both setHasChild and setIsHasChild;
     * each pair is interchangeable because all four touch only this field.
     */
    private boolean isHasChild;   //是否含有子节点
    /**
     * The constructor does not set it, so it is null until setRelativeLayout is called; after that
     * the bean holds a live view reference.
     */
    private RelativeLayout relativeLayout; //相对布局

    /**
     * Sets every field except relativeLayout, storing each value as given.
     */
    public HelpDocumentTitleBean(int id, String name, String parent, int level, int sort, String content, boolean isHasChild) {
        this.id = id;
        this.name = name;
        this.parent = parent;
        this.level = level;
        this.sort = sort;
        this.content = content;
        this.isHasChild = isHasChild;
    }

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public String getParent() {
        return parent;
    }

    public RelativeLayout getRelativeLayout() {
        return relativeLayout;
    }

    public int getSort() {
        return sort;
    }

    public boolean hasIsHasChild() {
        return isHasChild;
    }

    public boolean isHasChild() {
        return isHasChild;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHasChild(boolean hasChild) {
        isHasChild = hasChild;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsHasChild(boolean isHasChild) {
        this.isHasChild = isHasChild;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public void setRelativeLayout(RelativeLayout relativeLayout) {
        this.relativeLayout = relativeLayout;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
