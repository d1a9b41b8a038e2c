package com.weldemex.edgephonex;

import android.content.Context;
import android.content.SharedPreferences;

import static com.weldemex.edgephonex.ConstantVariable.INIT_DB;
import static com.weldemex.edgephonex.ConstantVariable.REWARED_ADS;

public class DBSharePreference {
    SharedPreferences prefRoot;

    public DBSharePreference(Context context) {
        prefRoot = context.getSharedPreferences("MyShare", Context.MODE_PRIVATE);
        // The first run counts no rewarded video yet.
        if (getIntItem(INIT_DB) == -1) {
            addIntItem(REWARED_ADS, 0);
            addIntItem(INIT_DB, 1);
        }
    }

    public int getIntItem(String key) {
        // -1 marks a key that was never written; the constructor and MainSetting's NO_ADS check
        // rely on that.
        return prefRoot.getInt(key, -1);
    }

    public void addIntItem(String key, int value) {
        // commit() writes before it returns.
        prefRoot.edit().putInt(key, value).commit();
    }
}
