/*
 * Selects which cache file JsonFileUtls reads or writes, one file per constant.
 */
package com.example.duola.utils;

/**
 * 数据保存枚举类，用来选择存取文件
 */
public enum SaveFileType {
    ACTIVITY, ORDER, PRICE, ADDRESS, LOADINGIMG
}
