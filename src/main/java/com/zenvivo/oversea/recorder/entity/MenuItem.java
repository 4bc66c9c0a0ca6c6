/*
 * Data for one menu row. type defaults to NORMAL and DIVIDER marks a separator; the other fields
 * hold icons, texts, switch state and a click id.
 */
package com.zenvivo.oversea.recorder.entity;

/**
 * 菜单项目
 */
public class MenuItem {
    // 分隔条
    public static final int DIVIDER = 0;
    // 正常列表
    public static final int NORMAL = 1;

    // 列表项目类型
    public int type = NORMAL;
    public int leftImg;
    public String itemContent;
    public String rightContent;
    public int rightImg;
    public int isSwitch;
    public boolean switchON;
    public int clickId;
}
