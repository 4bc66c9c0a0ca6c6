/*
 * Plain bean for one text segment: int bg and ed positions, the text and its pinyin, plus speaker
 * and other attributes.
 */
package com.zenvivo.oversea.recorder.entity;

public class HighText {
    public String lang;
    public int modal;
    public String gender;
    public String sex;
    public String type;
    public int bg;
    public int ed;
    public String text;
    public String pinyin;
    public String spk;
    public String emotion;   //情绪检测
}
