/*
 * Gives page scripts a two-step way to run Java: a "createClass" call picks a class that sits
 * directly in this package, and every later call runs a static method of that class by name,
 * passing one String. The chosen class is held in a static field, so it applies to every instance
 * and stays until another "createClass" call replaces it. Java answers the page through callJs,
 * which needs a constructed instance to have stored the activity first.
 */
package meng52;

import android.util.Log;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class BindingJs{
    private static MainActivity mMainActivity=null;
    public static Class<?> funClass=null;

    public BindingJs(MainActivity ma){
        mMainActivity=ma;
    }

    @JavascriptInterface
    public void callWithBack(String method,String prama){
        // Any method name containing "createClass" switches the target class; prama then carries
        // the fully qualified class name.
        if (method.indexOf("createClass")>-1){
            if (!isBridgeClass(prama)){
                Log.e("===error===class===",String.valueOf(prama));
                return;
            }
            try {
                funClass= Class.forName(prama);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }else{
            if (funClass!=null) {
                try {
                    // The lookup asks for a method with exactly one String parameter, so
                    // zero-argument or differently typed methods are not found and only the error
                    // is logged.
                    funClass.getMethod(method,prama.getClass()).invoke(null, prama);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("===error===method===",method);
                }
            }
        }
    }
    private static boolean isBridgeClass(String name){
        String own=BindingJs.class.getName();
        String pkg=own.substring(0,own.lastIndexOf('.')+1);
        // Accepts names with this package's prefix, something after it and no further dot:
        // "meng52.Tools" passes, while "meng52.a.B" and "meng52." fail.
        return name!=null && name.startsWith(pkg) && name.length()>pkg.length()
                && name.indexOf('.',pkg.length())<0;
    }

    @JavascriptInterface
    public void call(String method){
        // Passes an empty string so one-argument String methods can still be matched.
        callWithBack(method,"");
    }

    /**
     * The page receives one JSON object such as {"method":"logout","prama":0}.
     */
    static public void callJs(String method,Object prama){
        JSONObject jo=new JSONObject();
        try {
            jo.put("method",method);
            jo.put("prama",prama);
            mMainActivity.callJs(jo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("===error===callJs2===",method);
        }
    }
}
