/*
 * Keeps string settings in one private SharedPreferences file under the fixed keys declared here.
 * Writes go through saveStringValue and reads through getStringValue. Each getPref method is a
 * one-key wrapper over getStringValue, so values come back exactly as they were stored, as
 * strings.
 */
package ef.unfollow.bulk2020.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Helper {
    public static final String PREF_FILE_NAME = "pref_file";
    public static final String PREF_USERNAME_KEY = "username";
    public static final String PREF_PASSWORD_KEY = "password";
    /**
     * The stored key is "checkpoint"; getPrefCheckPoint reads this entry.
     */
    public static final String PREF_WARNING_KEY = "checkpoint";
    public static final String PREF_SUPPORT_KEY = "support";
    public static final String PREF_PREMIUM_KEY = "premium";

    public static void saveStringValue(Context context, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        // commit writes to disk before returning and blocks the calling thread until then.
        editor.commit();
    }

    public static String getStringValue(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        // Returns null for a key that was never saved or was removed by clearLocalPreferences, so
        // callers must treat null as unset.
        return pref.getString(key, null);
    }

    public static void clearLocalPreferences(Context context){
        SharedPreferences pref = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Removes every key in this file, including the saved username and password, not just one
        // setting.
        editor.clear();
        editor.commit();
    }

    public static String getPrefUsername(Context context){
        return getStringValue(context,PREF_USERNAME_KEY);
    }

    public static String getPrefPassword(Context context){
        return getStringValue(context,PREF_PASSWORD_KEY);
    }

    public static String getPrefCheckPoint(Context context){
        return getStringValue(context,PREF_WARNING_KEY);
    }

    public static String getPrefIsSupport(Context context){
        return getStringValue(context,PREF_SUPPORT_KEY);
    }

    public static String getPrefIsPremium(Context context){
        return getStringValue(context,PREF_PREMIUM_KEY);
    }

}
