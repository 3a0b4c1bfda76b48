/*
 * Stores a list as one JSON string per key in the private pixaloop_data preferences and parses it
 * back, using utilcode's application.
 */
package cn.lanlelio.pixaloop.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Lists kept in the app's preferences as JSON.
 */
public class SharedPreferencesUtil {

    private SharedPreferencesUtil() {
    }

    private static SharedPreferences preferences() {
        return Utils.getApp().getSharedPreferences("pixaloop_data", Context.MODE_PRIVATE);
    }

    public static <T> void putListData(String key, List<T> list) {
        // apply writes in the background, but a read right after already sees the new value.
        preferences().edit().putString(key, new Gson().toJson(list)).apply();
    }

    /**
     * Null when nothing is stored under the key.
     */
    public static <T> List<T> getListData(String key, Class<T> cls) {
        String json = preferences().getString(key, null);
        if (json == null) {
            return null;
        }
        // The parameterized type makes Gson build cls elements rather than maps; a stored empty
        // list returns an empty list, not null.
        return new Gson().fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
    }
}
