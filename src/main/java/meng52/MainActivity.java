/*
 * Hosts a full-screen game inside a WebView whose start-up depends on a remote JSON config.
 * onCreate stores static references, starts the SDK through Tools, sets up the resource cache,
 * shows the splash and fetches the config on an OkHttp background thread. The result goes back
 * through urlHandler to the main thread, where getURLjson chooses a bundled asset page with
 * injected scripts or a remote URL and calls init to build the WebView. The page talks to Java
 * through the BindingJs bridge, and Java answers through callJs. Lifecycle events are forwarded to
 * CHPlatform.
 */
package meng52;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixdevel.mwsdk.CHMethod;
import com.ixdevel.mwsdk.CHPlatform;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class MainActivity extends Activity {
    /**
     * Set in onCreate before initCfg, because the OkHttp callbacks reach urlHandler through this
     * field.
     */
    public static MainActivity self=null;
    private WebView mWeb;
    /**
     * baseJs is filled whenever the config has "localHtml", but addJs only when that block also
     * has an entry for this package; scripts are injected only when both are set.
     */
    private JSONArray baseJs=null;
    private JSONArray addJs=null;
    public static Splash mSplash;

    /**
     * Built with the no-argument constructor while the activity is created on the main thread, so
     * messages are handled there and UI work is allowed. msg.obj is either the config body or the
     * "error" marker.
     */
    Handler urlHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String re=(String) msg.obj;
            if (re.equals("error")){
                showNormalDialog("网络异常，请检查网络重试");
            }else {
                getURLjson(re);
            }
        }
    };

    private void getURLjson(String jsonData){
        try {
            JSONObject jsonObj = new JSONObject(jsonData);
            Boolean isScript=false;
            // The config key is the package name plus Tools.chName_package; with an empty suffix,
            // package "a.b" reads key "a.b".
            String myName=getPackageName()+ Tools.chName_package;
            // Read before "localHtml" is checked, so a missing key throws, the exception is only
            // printed and no WebView is ever created.
            String url=jsonObj.getString(myName);
            if (jsonObj.has("localHtml")){
                JSONObject localHtml=jsonObj.getJSONObject("localHtml");

                baseJs=localHtml.getJSONArray("js");

                // optJSONObject gives null for a missing entry, which leaves isScript false and
                // falls back to the remote url.
                JSONObject myPackageCfg=localHtml.optJSONObject(myName);
                if (myPackageCfg!=null){
                    isScript=true;
                    addJs=myPackageCfg.getJSONArray("js");
                    // The "cfg" string is later appended straight to the bundled game.html path.
                    init(myPackageCfg.getString("cfg"),isScript);
                }
            }
            if (!isScript) {
                // An empty url creates nothing, and the splash is never dismissed because no page
                // starts.
                if (!url.isEmpty())
                    init(url, isScript);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one script that adds a script element for every URL, base list first. The second loop
     * reuses the names game_js0, game_js1 and so on, which is harmless because each element is
     * appended before its name is reassigned; with baseJs ["a.js"] and addJs ["b.js"] both get
     * appended. Any exception gives an empty string, so nothing is injected.
     */
    private String gameJS(){
        String bef="var game_js";
        String str="";
        try {
            for (int i = 0; i < baseJs.length(); i++) {
                str=str+bef+i+" = document.createElement(\"script\");";
                str=str+"game_js"+i+".src=\""+baseJs.getString(i)+"\";";
                str=str+"document.body.appendChild(game_js"+i+");";
            }
            for (int i = 0; i < addJs.length(); i++) {
                str=str+bef+i+" = document.createElement(\"script\");";
                str=str+"game_js"+i+".src=\""+addJs.getString(i)+"\";";
                str=str+"document.body.appendChild(game_js"+i+");";
            }
        }catch (Exception e){
            return "";
        }
        return str;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Both static references must be set before Tools.init, which passes Tools.mMainActivity
        // to CHPlatform init and onCreate.
        self=this;
        Tools.mMainActivity=MainActivity.this;
        Tools.init();
        // The cache interceptor is set up before any WebView exists, so the first page load
        // already goes through it.
        initCache();
        mSplash=new Splash(this);
        mSplash.show();
        initCfg();
    }

    private void initCfg(){
        // The timestamp, to the millisecond, makes each request URL different.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");//设置日期格式
        sendRequestWithOkhttp("https://cfg.example/static/h5/net_cfg.json?v="+df.format(new Date()),new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.obj = "error";
                self.urlHandler.sendMessage(message);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message message = new Message();
                message.what = 0;
                message.obj = response.isSuccessful() ? response.body().string() : "error";
                self.urlHandler.sendMessage(message);
            }
        });
    }

    public void sendRequestWithOkhttp(String address,okhttp3.Callback callback){
        // A new client is built for every request, and enqueue returns at once while the callback
        // fires later.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(address).build();
        client.newCall(request).enqueue(callback);
    }

    private void initCache(){
        WebViewCacheInterceptor.Builder builder=new WebViewCacheInterceptor.Builder(this);
        //设置缓存目录
        builder.setCachePath(new File(getApplicationContext().getFilesDir(), "game_cache"))
                //设置缓存大小
                .setCacheSize(1024L * 1024 * 512)
                //设置超时时间
                .setConnectTimeoutSecond(30L)
                .setReadTimeoutSecond(20L);
        //设置资源
        builder.setAssetsDir("game_local_assets");
        //是否开启assets资源根据后缀查找
        builder.isAssetsSuffixMod(true);
        //创建WebViewCacheInterceptorInst唯一实例
        WebViewCacheInterceptorInst.getInstance().init(builder);
        //初始化Assets数据
        WebViewCacheInterceptorInst.getInstance().initAssetsData();
    }

    private WebChromeClient mWebChromeClient=new WebChromeClient(){
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }
    };
    private WebViewClient mWebViewClient=new WebViewClient(){
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Nullable
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // A null return lets WebView fetch the resource itself; anything else the interceptor
            // returns is served in its place.
            return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
        }

        // String overload used by WebView before Lollipop, routed to the same interceptor.
        @Override
        @Nullable
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs after every finished load, reloads included, so the scripts are injected again
            // each time in asset mode.
            if (baseJs!=null && addJs!=null){
                mWeb.loadUrl("javascript:"+gameJS());
            }
        }

        @Override
        @Nullable
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Non-web schemes are handed to the system with ACTION_VIEW. Returning true keeps
            // WebView from loading them, and a failure such as no matching app is only printed.
            // Web links return false and load in place.
            if(!url.startsWith("http") && !url.startsWith("https")){
                try{
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    Tools.mMainActivity.startActivity(intent);
                }
                catch(Exception e){
                    e.printStackTrace();
                }
                return true;
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Dismissal happens when the first page starts loading, after the splash's one-second
            // delay.
            mSplash.dismissSplash();
        }
    };
    /**
     * Downloads are not handled in-app; the URL is passed to whatever app handles ACTION_VIEW.
     */
    private DownloadListener mDownloadListener=new DownloadListener(){
        /**
         * @param: url 下载链接
         * userAgent : 请求网络使用的userAgent
         * contentDisposition ：内容描述，通常如果使用默认下载器下载的话，文件就会以contentDisposition命名
         * mimetype ：下载文件的mimetype类型
         * contentLength : 文件长度
         */
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            //通过系统的浏览器，木有下载器
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(uri);
            Tools.mMainActivity.startActivity(intent);
        }
    };
    /**
     * Called only from getURLjson; each call makes a new WebView and sets it as the whole content
     * view.
     */
    private void init(String url,Boolean isScript){
        mWeb =new WebView(this);
        mWeb.setWebChromeClient(mWebChromeClient);
        mWeb.setWebViewClient(mWebViewClient);
        // Exposes the bridge to page scripts as the global "BindingJs"; only its
        // @JavascriptInterface methods can be called.
        mWeb.addJavascriptInterface(new BindingJs(this),"BindingJs");

        WebSettings webSettings = mWeb.getSettings();
        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccessFromFileURLs (false);
        webSettings.setAllowUniversalAccessFromFileURLs (false);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setUseWideViewPort(true);//调整到适合webView的大小
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setMediaPlaybackRequiresUserGesture(false);

        setContentView(mWeb);
        if (isScript){
            // In asset mode url holds the "cfg" string, appended as is to the asset path.
            mWeb.loadUrl("file:///android_asset/game.html"+url);
        }else
            mWeb.loadUrl(url);
        /**
         *设置下载监听
         * */
        mWeb.setDownloadListener(mDownloadListener);
    }

    /**
     * Does nothing until init has created the WebView.
     */
    public void reLoad(){
        if (mWeb!=null)
            mWeb.reload();
    }

    /**
     * The WebView is only touched on the UI thread, hence runOnUiThread. The JSON is URL-encoded
     * so it fits inside the double-quoted argument: spaces become '+' and quotes become %22. The
     * page's fromAndroidCall must decode it, and a failed encode passes an empty string. init must
     * have run, because mWeb is used without a null check.
     */
    public void callJs(final String jsStr){
        this.runOnUiThread(new Runnable() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void run() {
                String st ="";
                try {
                    st = URLEncoder.encode(jsStr,"utf-8");
                }catch (Exception e){
                    e.printStackTrace();
                    Log.e("===error===callJs1===",jsStr);
                }
                mWeb.evaluateJavascript("javascript:fromAndroidCall(\""+st+"\")",
                        new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });
    }


    private void showNormalDialog(String msg){
        AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(this);
        normalDialog.setTitle("提示");
        normalDialog.setMessage(msg);
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Confirming the dialog retries the whole config request.
                        initCfg();
                    }
                });
        normalDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Removes a pending splash dismissal so it cannot run after the activity is gone.
        mSplash.mSplashHandler.removeCallbacks(mSplash.runnable);
        if (mWeb != null) {
            // Destroyed before super.onDestroy and then nulled, so reLoad becomes a no-op.
            mWeb.destroy();
            mWeb = null;
        }
        super.onDestroy();
        CHPlatform.getInstance().onDestroy(MainActivity.this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // These overrides forward each lifecycle and result event to CHPlatform after the
        // framework's own handling.
        CHPlatform.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CHPlatform.getInstance().onResume(MainActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CHPlatform.getInstance().onPause(MainActivity.this);
    }

    @Override
    public void onBackPressed() {
        // Back does nothing unless the platform supports Exit; the Tools listener's onExit then
        // finishes the activity.
        if (!CHPlatform.getInstance().isSupportMethod(CHMethod.Exit)){
            return;
        }
        CHPlatform.getInstance().exit(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        CHPlatform.getInstance().onStart(MainActivity.this);
    }
    @Override
    public void onStop() {
        super.onStop();
        CHPlatform.getInstance().onStop(MainActivity.this);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CHPlatform.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        CHPlatform.getInstance().onRestart(MainActivity.this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CHPlatform.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
