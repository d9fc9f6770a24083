/*
 * Reads configuration assets from the app's assets root: one method returns a text asset as a
 * single string, the other parses a properties asset into a map of trimmed keys and values. Both
 * first look for the requested name in the root listing and switch to a fixed default name when it
 * is absent. An empty listing keeps the requested name. Open and parse failures are printed and
 * give null instead of throwing.
 */
package com.ixdevel.mwsdk.internal;

import android.content.Context;

import com.ixdevel.mwsdk.utils.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ConfigLoader {

	/**
	 * True for null, empty or whitespace-only input, e.g. "  " trims to length 0.
	 */
	public static boolean isBlank(String s) {
		return (s == null || s.trim().length() == 0);
	}

	public static String readAssetText(Context context, String propretyName) {
		BufferedReader reader = null;
        InputStreamReader inputReader = null;
		String configContent = null;
		try {
			String[] list = context.getAssets().list("");
			// an empty asset list keeps the requested name
			boolean found = list.length == 0;
			for (String name : list) {
				if (name.equals(propretyName)) {
					found = true;
					break;
				}
			}

			// Only exact, case-sensitive matches in the root listing count, so a name inside a
			// subfolder is never found and falls back to the default.
			if (!found) {
				propretyName = "ch_plugin_config.xml";
			}
			LogUtil.debugLog("propretyName plugin_config : " + propretyName);

            inputReader = new InputStreamReader(context.getAssets().open(propretyName));
            reader = new BufferedReader(inputReader);

            StringBuilder builder = new StringBuilder();
            String line = null;
            // Line terminators are dropped, so the lines "<a>" and "</a>" become "<a></a>" with
            // nothing between them.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            configContent = builder.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
            
            if (inputReader != null) {
				try {
                    inputReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return configContent;
	}

	public static Map<String, String> loadDeveloperConfig(Context context,
			String propretyName) {
		Map<String, String> map = null;
		try {

			Properties pro = new Properties();

			String[] list = context.getAssets().list("");
			// an empty asset list keeps the requested name
			boolean found = list.length == 0;
			for (String name : list) {
				if (name.equals(propretyName)) {
					found = true;
					break;
				}
			}

			if (!found) {
				propretyName = "ch_developer_config.properties";
			}

			LogUtil.debugLog("propretyName developer_config : " + propretyName);

			// The stream is closed even when load throws.
			try (InputStream in = context.getAssets().open(propretyName)) {
				pro.load(in);
			}

			map = new HashMap<String, String>();
			// Properties iteration order is unrelated to file order.
			for (Map.Entry<Object, Object> e : pro.entrySet()) {
				String key = e.getKey().toString().trim();
				String val = e.getValue().toString().trim();
				// Trimming can make two keys equal. The first one met in iteration is kept, and
				// the later value is discarded.
				if (!map.containsKey(key)) {
					map.put(key, val);
				}
			}
		} catch (Exception e) {
			LogUtil.errorLog("请检查chmwsdk-V***.jar中是否包含assets/developer_config.properties文件");
			e.printStackTrace();
		}
		return map;
	}
}
