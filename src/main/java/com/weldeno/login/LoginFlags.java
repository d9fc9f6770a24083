/*
 * Single-bit flags combined into BaseLoginDialog's short state bitmask.
 */
package com.weldeno.login;

interface LoginFlags {

    short FLAG_PHONE = 0x01;

    short FLAG_PHONE_CODE = 0x02;

    short FLAG_NORMAL = 0x04;

    short FLAG_REGISTER = 0x08;

    short FLAG_AUTO = 0x10;

    short FLAG_INIT = 0x20;

    short FLAG_EXTRA = 0x40;
}
