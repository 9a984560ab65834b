/*
 * Each instance wraps the private preferences file xiaodian_data. put chooses the typed setter
 * from the value's runtime class and commits at once, while get chooses the getter from the
 * default's class, so a key must be read with a default of the type it was written with. The named
 * helpers store the shop id, user name, password and login flag under fixed keys, and
 * clearSharedPreference empties the whole file.
 */
package com.mitevel.xiaodian.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings file: the logged-in seller's data and flags. get returns the stored value in
 * the type of its default. LoginActivity keeps the remembered login in its own "userInfo" file.
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "xiaodian_data";
    private static final String SHOP_ID = "shop_id";
    private static final String USER_NAME = "username";
    private static final String PASSWORD = "password";
    private static final String IS_LOGIN = "isLogin";

    private SharedPreferences sp;

    public SharedPreferencesUtils(Context context) {
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Any value that isn't Boolean, Integer, Float or Long is stored as its toString, so a Double
     * 1.5 becomes "1.5"; a null value is written as a null string, which SharedPreferences treats
     * as removing the key.
     */
    public void put(String key, Object object) {
        SharedPreferences.Editor editor = sp.edit();
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object == null ? null : object.toString());
        }
        // commit writes on the calling thread and returns only once the file is written.
        editor.commit();
    }

    /**
     * A mismatched default throws ClassCastException, for example reading an int key with a ""
     * default; a default of any other class fails at the String cast.
     */
    public Object get(String key, Object defaultObject) {
        if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return sp.getString(key, (String) defaultObject);
    }

    public String getShopId() {
        // "" when no shop id has been saved.
        return sp.getString(SHOP_ID, "");
    }

    public void saveShopId(String shopId) {
        put(SHOP_ID, shopId);
    }

    public void saveUserName(String userName) {
        put(USER_NAME, userName);
    }

    public void savePassword(String password) {
        put(PASSWORD, password);
    }

    public void saveIsLogin(boolean isLogin) {
        put(IS_LOGIN, isLogin);
    }

    public void clearSharedPreference() {
        // Removes every key in the file, including the login flag and the shop id.
        sp.edit().clear().commit();
    }
}
