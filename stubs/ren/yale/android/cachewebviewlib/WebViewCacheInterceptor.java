/*
 * Small working replacement for the WebView resource cache library (not served by any registry): only the members
 * the app calls. Builder holds the settings; WebViewCacheInterceptorInst does the work.
 */
package ren.yale.android.cachewebviewlib;

import android.content.Context;

import java.io.File;

public class WebViewCacheInterceptor {
    public static class Builder {
        final Context context;
        File cachePath;
        long cacheSize;
        long connectTimeoutSecond;
        long readTimeoutSecond;
        String assetsDir;
        boolean assetsSuffixMod;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setCachePath(File cachePath) {
            this.cachePath = cachePath;
            return this;
        }

        public Builder setCacheSize(long cacheSize) {
            this.cacheSize = cacheSize;
            return this;
        }

        public Builder setConnectTimeoutSecond(long seconds) {
            this.connectTimeoutSecond = seconds;
            return this;
        }

        public Builder setReadTimeoutSecond(long seconds) {
            this.readTimeoutSecond = seconds;
            return this;
        }

        public Builder setAssetsDir(String assetsDir) {
            this.assetsDir = assetsDir;
            return this;
        }

        public Builder isAssetsSuffixMod(boolean suffixMod) {
            this.assetsSuffixMod = suffixMod;
            return this;
        }
    }
}
