package com.yx.association.bean;

/**
 * 活动总体状态
 */
public class ActivityState {
}
