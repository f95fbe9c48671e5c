/*
 * Opens one private SharedPreferences file, named by NAME, through the application context, and
 * hands out a lazily created shared helper through getInstance.
 */
package com.example.datasource.source.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

    private static PreferenceHelper INSTANCE;
    private static final String NAME = "KARAKID";
    private SharedPreferences mSharedPreferences;

    public PreferenceHelper(Context context) {
        mSharedPreferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Only the first call's context is used; later calls return the same helper whatever context
     * they pass.
     */
    public synchronized static PreferenceHelper getInstance(Context context) {
        if (null == INSTANCE) {
            INSTANCE = new PreferenceHelper(context);
        }
        return INSTANCE;
    }
}
