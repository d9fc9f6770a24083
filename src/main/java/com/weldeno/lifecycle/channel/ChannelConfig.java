package com.weldeno.lifecycle.channel;

/**
 * Channel values read at init.
 */
public class ChannelConfig {

    // version code of the installed game; update info newer than it is offered
    public float versionCode;
}
