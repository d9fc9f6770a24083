package com.weldeno.res;

public final class BuildConfig {

    public static final boolean isDebug = false;

    public static final int versionCode = 3003003;

    /* 编译(构建)时间 */
    public static final String buildTime = "20190909150934";

}
