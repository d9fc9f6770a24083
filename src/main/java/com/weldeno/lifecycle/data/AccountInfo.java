/*
 * The fields are public and plain, and they are filled and read by other classes.
 */
package com.weldeno.lifecycle.data;

/**
 * A saved account: name, password and tokens for auto login, and how often the bind-phone prompt
 * was shown for it.
 */
public class AccountInfo {

    public String userName;

    public String password;

    public String autoToken;

    public String refreshToken;

    public int promptCount;
}
