/*
 * Holds only a success flag, which is false unless something sets it.
 */
package com.ixdevel.mwsdk;

/**
 * 初始化结果
 */
public class InitResult {
    public boolean success;
}
