/*
 * Typed access to the "settings" SharedPreferences, reached through
 * BaseApplication.applicationContext, so it only works after the application's onCreate has run.
 * Each setter opens an editor, writes one value and commits synchronously. Each getter returns the
 * given default when the key is absent. A set of bytes is stored as a JSON array string under
 * KEY_TASBIH and read back by initTasbih.
 */
package com.bradanix.airbed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;

public class UserSettings {

    public static final String KEY_TARGET_SET1 = "6 hours";
    public static final String KEY_TARGET_SET2 = "7 hours";
    public static final String KEY_TARGET_SET3 = "8 hours";
    public static final String KEY_TARGET_SET4 = "9 hours";
    public static final String KEY_TARGET_SET5 = "10 hours";
    public static final String KEY_CYCLE = "key_cycle";
    public static final String KEY_BEACON = "key_beacon";
    public static final String KEY_DEVICE = "key_device";
    public static final String KEY_PHONE = "key_phone";
    public static final String KEY_RING = "key_ring";
    public static final String KEY_SHOCK = "key_shock";
    public static final String SHOW_SM = "key_ring";
    public static final String SHOW_XL = "show_xl";
    public static final String SHOW_HX = "show_hx";
    public static final String KEY_FILENAME = "key_filename";
    public static final String KEY_TASBIH = "key_tasbih";
    public static final String KEY_NAME = "key_name";
    public static final String SHOW_FIRST = "show_first";
    public static final String KEY_GETDATAMETHOD = "key_getdatamethod";
    public static final String KEY_LANGUAGE = "key_language";
    public static final String KEY_GENDER = "key_gender";
    public static final String TIME_CLOCK = "time_clock";
    public static final String TIME_AM = "time_am";
    public static final String KEY_TIPS_SET1 = "tips_setting1";
    public static final String KEY_TIPS_SET2 = "tips_setting2";
    public static final String KEY_TIPS_SET3 = "tips_setting3";
    public static final String KEY_TIPS_SET4 = "tips_setting4";
    public static final String KEY_TIPS_SET5 = "tips_setting5";
    public static final String KEY_TIPS_SET6 = "tips_setting6";
    public static final String KEY_REMINDER = "key_reminder";
    public static final String KEY_MON = "key_Monday";
    public static final String KEY_TUES = "key_Tuesday";
    public static final String KEY_WED = "key_Wednesday";
    public static final String KEY_THUR = "key_Thurday";
    public static final String KEY_FRI = "key_Friday";
    public static final String KEY_SAT = "key_Saturday ";
    public static final String KEY_SUN = "key_Sunday";
    public static final String TAG_NEED_SHOW_RESTORE_DLG = "showrestore";
    public static final String TAG_BACKUP_CYCLE = "backup_cycle";

    /**
     * Instances hold no state; every call goes to the same preferences file, so all instances see
     * the same values.
     */
    public static UserSettings newInstance() {
        return new UserSettings();
    }

    /**
     * One-shot flag: the first call returns true and stores false, so later calls return false
     * until the preferences are cleared.
     */
    public boolean isShow() {
        SharedPreferences prefs = getPrefs();
        boolean isShow = prefs.getBoolean(SHOW_FIRST, true);
        if (isShow) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(SHOW_FIRST, false);
            editor.commit();
        }
        return isShow;
    }

    /**
     * The preferences are fetched again on every call, not cached.
     */
    public SharedPreferences getPrefs() {
        Context context = BaseApplication.applicationContext;
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public void setInt(String key, int value) {

        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void setFloat(String key, float value) {

        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    public void setBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Same as setString; the key decides what is stored.
     */
    public void setClock(String key, String value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(key, value);

        editor.commit();
    }

    public void setCurFileName(String filename) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(KEY_FILENAME, filename);
        editor.commit();
    }

    public int getInt(String key, int defValue) {
        return getPrefs().getInt(key, defValue);
    }

    public float getFloat(String key, float defValue) {
        return getPrefs().getFloat(key, defValue);
    }

    /**
     * The Boolean comes from the primitive getter, so it is never null.
     */
    public Boolean getBoolean(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);

    }

    public String getClock(String key, String defValue) {
        return getPrefs().getString(key, defValue);
    }

    public String getString(String key, String defValue) {
        return getPrefs().getString(key, defValue);
    }

    public String getFileName(String key) {
        return getPrefs().getString(KEY_FILENAME, null);
    }

    public void setString(String key, String value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Writes the set in ascending order, because TreeSet iterates that way; for example {5, -2, 3}
     * is stored as "[-2,3,5]" and an empty set as "[]". If building the JSON throws, nothing is
     * committed.
     */
    public void tasbih(TreeSet<Byte> tasbih) {
        SharedPreferences.Editor editor = getPrefs().edit();
        try {
            JSONArray jsonArray = new JSONArray();
            int index = 0;
            for (Byte b : tasbih) {
                // index counts up from 0, so each put appends the next element.
                jsonArray.put(index++, b);
            }
            editor.putString(KEY_TASBIH, jsonArray.toString());
            editor.commit();
        } catch (JSONException e) {
        }
    }

    /**
     * Adds to the given set without clearing it. With nothing stored, every byte of default0 is
     * added; otherwise each stored number is read back as a byte, so "[-2,3,5]" yields -2, 3 and
     * 5. A stored "[]" counts as saved data, so the defaults are not used. On a JSON error the
     * remaining entries are skipped and the set keeps what was added so far.
     */
    public void initTasbih(TreeSet<Byte> tasbih, byte[] default0) {
        String json = getPrefs().getString(KEY_TASBIH, null);
        if (TextUtils.isEmpty(json)) {
            for (byte i : default0) {
                tasbih.add(i);
            }
        } else {
            try {
                JSONArray jsonArray = new JSONArray(json);
                int count = jsonArray.length();
                for (int i = 0; i < count; i++) {
                    // The cast keeps the low 8 bits, so values written by tasbih come back
                    // unchanged.
                    tasbih.add((byte) jsonArray.getInt(i));
                }
            } catch (JSONException e) {
            }
        }
    }

}
