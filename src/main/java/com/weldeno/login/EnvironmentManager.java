/*
 * Holds one process-wide SdkMode, starting at SECONDARY. LoginLauncher reads it when building
 * panels and may reset it to SECONDARY in landscape.
 */
package com.weldeno.login;

import com.weldeno.api.SdkMode;

public class EnvironmentManager {
    private SdkMode environment;

    EnvironmentManager() {
        this.environment = SdkMode.SECONDARY;
    }

    public static EnvironmentManager getInstance() {
        return EnvironmentManagerHolder.INSTANCE;
    }

    public void setEnvironment(SdkMode env) {
        this.environment = env;
    }

    public SdkMode getEnvironment() {
        return this.environment;
    }
}
