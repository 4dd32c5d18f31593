package com.yx.association.bean;

/**
 * /appData 下的键值数据
 */
public class DataKeyValue {
}
