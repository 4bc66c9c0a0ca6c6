/*
 * Immutable holder for one list entry: three flags, isTitle, isFirst and isLast, plus an optional
 * BeanDetailData.BeanDetail and MonthDetail. All of them are set once in the constructor and read
 * through getters.
 */
package com.zenvivo.oversea.recorder.entity;

public final class BeanGroupData {
    private final boolean isFirst;
    private final boolean isLast;
    private final BeanDetailData.BeanDetail beanDetail;
    private final BeanDetailData.MonthDetail dateDetail;
    private final boolean isTitle;

    public BeanGroupData(boolean isTitle, boolean isFirst, boolean isLast, BeanDetailData.BeanDetail beanDetail, BeanDetailData.MonthDetail dateDetail) {
        this.isTitle = isTitle;
        this.isFirst = isFirst;
        this.isLast = isLast;
        this.beanDetail = beanDetail;
        this.dateDetail = dateDetail;
    }

    public final BeanDetailData.BeanDetail getBeanDetail() {
        return this.beanDetail;
    }

    public final BeanDetailData.MonthDetail getDateDetail() {
        return this.dateDetail;
    }

    public final boolean isFirst() {
        return this.isFirst;
    }

    public final boolean isLast() {
        return this.isLast;
    }

    public final boolean isTitle() {
        return this.isTitle;
    }

    /**
     * Delegates to the full constructor with all three flags false and both details null.
     */
    public BeanGroupData() {
        this(false, false, false, null, null);
    }
}
