/*
 * Carries the figures for one transcription order: the chosen model and hot words, how much time
 * is deducted from card and free balances, what remains available, any excess duration, and
 * whether the balance suffices. The constructor sets all values at once and setters can change
 * them later; nothing here computes or cross-checks them.
 */
package com.zenvivo.oversea.recorder.bean;

public class CheckoutBean {
    private String modelName;//模型名称
    private String hotWords;//热词
    private int deductCardTime;//转写卡账户消耗时长
    private int deductTotalTime;//本次总消耗时长
    private int deductFreeTime;//消耗体验时长
    private String modelFieldName;       //模型领域名称
    /**
     * The accessors are isTimeEnough and setTimeEnough, so accessor-based tools see a property
     * called timeEnough while field-based ones see isTimeEnough.
     */
    private boolean isTimeEnough;//剩余时长是否足够
    private int availableCardTime;//转写卡可用时长
    private int overDuration;//超时时长
    private int availableFreeTime;//可用体验时长

    /**
     * Takes availableFreeTime before overDuration, the reverse of the field order, so positional
     * callers must follow this signature. The int balances sit next to each other, and a swap
     * compiles without error. No relation is checked, such as deductTotalTime equalling
     * deductCardTime plus deductFreeTime, or isTimeEnough agreeing with the available amounts.
     */
    public CheckoutBean(String modelName, String hotWords, int deductCardTime, int deductTotalTime, int deductFreeTime, String modelFieldName, boolean isTimeEnough, int availableCardTime, int availableFreeTime, int overDuration) {
        this.modelName = modelName;
        this.hotWords = hotWords;
        this.deductCardTime = deductCardTime;
        this.deductTotalTime = deductTotalTime;
        this.deductFreeTime = deductFreeTime;
        this.modelFieldName = modelFieldName;
        this.isTimeEnough = isTimeEnough;
        this.availableCardTime = availableCardTime;
        this.availableFreeTime = availableFreeTime;
        this.overDuration = overDuration;
    }

    public int getAvailableCardTime() {
        return availableCardTime;
    }

    public int getAvailableFreeTime() {
        return availableFreeTime;
    }

    public int getDeductCardTime() {
        return deductCardTime;
    }

    public int getDeductFreeTime() {
        return deductFreeTime;
    }

    public int getDeductTotalTime() {
        return deductTotalTime;
    }

    public String getHotWords() {
        return hotWords;
    }

    public String getModelFieldName() {
        return modelFieldName;
    }

    public String getModelName() {
        return modelName;
    }

    public int getOverDuration() {
        return overDuration;
    }

    public boolean isTimeEnough() {
        return isTimeEnough;
    }

    public void setAvailableCardTime(int availableCardTime) {
        this.availableCardTime = availableCardTime;
    }

    public void setAvailableFreeTime(int availableFreeTime) {
        this.availableFreeTime = availableFreeTime;
    }

    public void setDeductCardTime(int deductCardTime) {
        this.deductCardTime = deductCardTime;
    }

    public void setDeductFreeTime(int deductFreeTime) {
        this.deductFreeTime = deductFreeTime;
    }

    public void setDeductTotalTime(int deductTotalTime) {
        this.deductTotalTime = deductTotalTime;
    }

    public void setHotWords(String hotWords) {
        this.hotWords = hotWords;
    }

    public void setModelFieldName(String modelFieldName) {
        this.modelFieldName = modelFieldName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setOverDuration(int overDuration) {
        this.overDuration = overDuration;
    }

    public void setTimeEnough(boolean timeEnough) {
        isTimeEnough = timeEnough;
    }
}
