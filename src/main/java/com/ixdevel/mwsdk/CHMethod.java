/*
 * Has two values, Exit and Logout; IxdeVelUser reports both as supported and FakeUser reports
 * neither.
 */
package com.ixdevel.mwsdk;

/**
 * 中间件可选功能, 由IUser.isSupportMethod回答是否支持
 */
public enum CHMethod {
    Exit,
    Logout
}
