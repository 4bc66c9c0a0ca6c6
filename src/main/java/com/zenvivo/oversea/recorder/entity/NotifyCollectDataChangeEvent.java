package com.zenvivo.oversea.recorder.entity;

/**
 * 收藏数据变化通知事件
 */
public class NotifyCollectDataChangeEvent {
}
