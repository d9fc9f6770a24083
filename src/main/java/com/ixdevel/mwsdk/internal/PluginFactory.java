/*
 * Singleton that keeps a registry from integer plugin type to class name, read from an XML asset,
 * and builds plugin instances from it by reflection. It also builds SDK parameters from a
 * properties asset and loads source info into InternalConfig. loadPluginInfo must run before
 * createPlugin: the registry starts empty, and unknown types give null. When no channel is passed,
 * ChannelUtil supplies one, and the channel is put into the asset name. ConfigLoader switches to
 * the default asset when that channel-specific file is missing. Entries are only added or
 * overwritten, never removed.
 */
package com.ixdevel.mwsdk.internal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.ixdevel.mwsdk.CHPlatform;
import com.ixdevel.mwsdk.SourceInfo;
import com.ixdevel.mwsdk.internal.biz.InternalConfig;
import com.ixdevel.mwsdk.utils.LogUtil;
import com.ixdevel.mwsdk.utils.ChannelUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Suppresses the lint hint to use SparseArray for the Integer-keyed map.
 */
@SuppressLint("UseSparseArrays")
public class PluginFactory {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static PluginFactory instance = null;

    /**
     * Filled by loadPluginInfo and read by createPlugin.
     */
    private Map<Integer, String> plugins = new HashMap<Integer, String>();

    private PluginFactory() {
    }

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    private boolean isPluginSupported(int type) {
        return plugins.containsKey(type);
    }

    private String getPluginClassName(int type) {
        return plugins.containsKey(type) ? plugins.get(type) : null;
    }

    /**
     * With channel "abc", it loads "ch_developer_config_abc.properties", or the default properties
     * file if that name is not in the assets root. A null map from a failed load is passed to
     * SDKParams unchanged.
     */
    public SDKParams getSDKParams(Context context, String channel) {
        Map<String, String> params = null;

        if (TextUtils.isEmpty(channel)) {
            channel = ChannelUtil.getChannel(context);
        }

        LogUtil.debugLog("getSDKParams : " + channel);

        // The channel is still empty after the ChannelUtil lookup, so the default asset is used
        // directly.
        if (TextUtils.isEmpty(channel)) {
            params = ConfigLoader.loadDeveloperConfig(context, "ch_developer_config.properties");
        } else {
            params = ConfigLoader.loadDeveloperConfig(context, String.format("ch_developer_config_%s.properties", channel));
        }


        return new SDKParams(params);
    }


    /**
     * Returns null when the type is unregistered, when the class is missing, or when construction
     * fails.
     */
    public Object createPlugin(int type) {
        Object ret = null;
        Class<?> clazz = null;
        try {
            if (!isPluginSupported(type)) {
                LogUtil.errorLog("PluginFactory", "The config is not support plugin type:" + type);
                return ret;
            }
            // Class.forName also runs the plugin class's static initialisers.
            clazz = Class.forName(getPluginClassName(type));

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return ret;
        }
        try {
            // The plugin class must declare a constructor taking exactly one Activity. The
            // CHPlatform context must be an Activity at run time, or newInstance throws, and the
            // exception is caught.
            Constructor<?> constructor = clazz.getDeclaredConstructor(new Class[]{Activity.class});
            ret = constructor.newInstance(CHPlatform.getInstance().getContext());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    public void loadPluginInfo(Context context, String channel) {

        if (TextUtils.isEmpty(channel)) {
            channel = ChannelUtil.getChannel(context);
        }

        LogUtil.debugLog("loadPluginInfo : " + channel);
        String configContent = null;
        if (TextUtils.isEmpty(channel)) {
            configContent = ConfigLoader.readAssetText(context, "ch_plugin_config.xml");
        } else {
            configContent = ConfigLoader.readAssetText(context, String.format("ch_plugin_config_%s.xml", channel));
        }
        // The read failed, so the registry is left as it was.
        if (configContent == null) {
            LogUtil.errorLog("PluginFactory", "fail to load plugin_config.xml");
            return;
        }

        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new StringReader(configContent));
            int evtType = parser.getEventType();
            String tag = "";
            while (evtType != XmlPullParser.END_DOCUMENT) {
                switch (evtType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        tag = parser.getName();
                        if ("plugin".equals(tag)) {
                            // Attributes are read by position, not by name: the first is the class
                            // name and the second the numeric type. So type="1" given second maps
                            // 1 to the first attribute's class. A non-numeric second attribute
                            // throws NumberFormatException, which is not caught here and reaches
                            // the caller.
                            String className = parser.getAttributeValue(0);
                            int pluginType = Integer.parseInt(parser.getAttributeValue(1));
                            // A repeated type replaces the earlier class name.
                            plugins.put(pluginType, className);
                            LogUtil.debugLog("PluginFactory", "Curr Supported Plugin: " + pluginType
                                    + "; name:" + className);
                        }
                        break;
                    case XmlPullParser.TEXT:
                        break;
                }
                evtType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Missing tags leave the SourceInfo defaults. Any failure, such as a missing asset or a bad
     * number, becomes a RuntimeException, and nothing is stored.
     */
    public void loadSourceInfo(Context context) {
        InputStream is = null;
        SourceInfo sourceInfo = new SourceInfo();
        try {
            is = context.getAssets().open("IxdeVelSDK/SourceInfo.xml");
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(is, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName();
                        if (tagName.equals("UserID")) {
                            sourceInfo.setUserId(Integer.valueOf(readText(parser)));
                        } else if (tagName.equals("SourceID")) {
                            sourceInfo.setSourceId(Integer.valueOf(readText(parser)));
                        } else if (tagName.equals("Version")) {
                            // Version is parsed as a float, for example "1.5".
                            sourceInfo.setVersion(Float.valueOf(readText(parser)));
                        }
                        break;
                    default:
                        break;
                }
                if (eventType == XmlPullParser.END_DOCUMENT)
                    break;

                eventType = parser.next();
            }
            // Stored only after the whole document has parsed.
            InternalConfig.getInstance().setSourceInfo(sourceInfo);
        } catch (Exception e) {
            throw new RuntimeException("检查 assets/IxdeVelSDK/SourceInfo.xml 是否存在!");
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * nextText returns the element's text and normally leaves the parser on END_TAG. The check
     * only advances when it is not already there.
     */
    private static String readText(XmlPullParser parser) throws XmlPullParserException, IOException {

        String result = parser.nextText();

        if (parser.getEventType() != XmlPullParser.END_TAG) {
            parser.nextTag();
        }

        return result;
    }
}
