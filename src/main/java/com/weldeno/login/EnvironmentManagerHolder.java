/*
 * Holds the single EnvironmentManager, built when this class first initializes on getInstance.
 */
package com.weldeno.login;

final class EnvironmentManagerHolder {
    static final EnvironmentManager INSTANCE = new EnvironmentManager();

    private EnvironmentManagerHolder() {
    }
}
