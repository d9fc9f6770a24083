/*
 * Shared string tags naming the init, login, pay and act modules.
 */
package com.weldeno.lifecycle;

public interface ModuleTags {

    String INIT_MODULE = "Init";
    String LOGIN_MODULE = "Login";
    String PAY_MODULE = "Pay";
    String ACT_MODULE = "Act";
}
