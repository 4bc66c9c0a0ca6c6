package com.zenvivo.oversea.recorder.entity;

/**
 * 收藏状态变化事件
 */
public class IndexRecordCollectEvent {
}
