/*
 * Small working replacement for the WebView resource cache library (not served by any registry): a request whose URL
 * ends with the path of a file in the given assets folder is served from it; other GET requests are fetched with
 * okhttp into the cache folder, within its size, and served from there; anything else returns null, so the WebView
 * loads it itself.
 */
package ren.yale.android.cachewebviewlib;

import android.content.res.AssetManager;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WebViewCacheInterceptorInst {
    private static final WebViewCacheInterceptorInst INSTANCE = new WebViewCacheInterceptorInst();
    private WebViewCacheInterceptor.Builder builder;
    private OkHttpClient client;
    private final List<String> assetFiles = new ArrayList<>();

    public static WebViewCacheInterceptorInst getInstance() {
        return INSTANCE;
    }

    public void init(WebViewCacheInterceptor.Builder builder) {
        this.builder = builder;
        client = new OkHttpClient.Builder()
                .connectTimeout(builder.connectTimeoutSecond, TimeUnit.SECONDS)
                .readTimeout(builder.readTimeoutSecond, TimeUnit.SECONDS)
                .build();
    }

    public void initAssetsData() {
        assetFiles.clear();
        if (builder.assetsDir != null) {
            listAssets(builder.context.getAssets(), builder.assetsDir);
        }
    }

    private void listAssets(AssetManager assets, String dir) {
        try {
            String[] names = assets.list(dir);
            if (names == null || names.length == 0) {
                assetFiles.add(dir.substring(builder.assetsDir.length()));
                return;
            }
            for (String name : names) {
                listAssets(assets, dir + "/" + name);
            }
        } catch (IOException ignored) {
        }
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        if (request == null || !"GET".equalsIgnoreCase(request.getMethod())) {
            return null;
        }
        return interceptRequest(request.getUrl().toString());
    }

    public WebResourceResponse interceptRequest(String url) {
        if (builder == null || url == null || !url.startsWith("http")) {
            return null;
        }
        String path = Uri.parse(url).getPath();
        try {
            for (String file : assetFiles) {
                if (path != null && (builder.assetsSuffixMod ? path.endsWith(file) : path.equals(file))) {
                    return response(path, builder.context.getAssets().open(builder.assetsDir + file));
                }
            }
            File cached = new File(builder.cachePath, Integer.toHexString(url.hashCode()) + "_" + url.length());
            // A URL whose file is already on disk is served from it without asking the server
            // again, and any GET URL is cached whatever its file type; the library's default mode
            // follows the HTTP cache headers and caches only the types in its extension config.
            if (!cached.exists() && !fetch(url, cached)) {
                return null;
            }
            return response(path, new FileInputStream(cached));
        } catch (IOException e) {
            return null;
        }
    }

    private boolean fetch(String url, File into) throws IOException {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            long length = response.body().contentLength();
            // cacheSize stays 0 unless the builder sets it, so then only bodies of unknown (-1) or
            // zero length are kept; the library's builder has a nonzero default.
            if (length > builder.cacheSize) {
                return false;
            }
            builder.cachePath.mkdirs();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(into)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
        }
        trim();
        return true;
    }

    /** Drops the oldest cached files while the folder is over its size. */
    private void trim() {
        File[] files = builder.cachePath.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        for (int i = 0; i < files.length - 1 && total > builder.cacheSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    private static WebResourceResponse response(String path, InputStream in) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(path);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return new WebResourceResponse(mime == null ? "application/octet-stream" : mime, "utf-8", in);
    }
}
