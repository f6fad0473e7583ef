/*
 * Writes account flags to the "mk_sdk" preferences, the same file MKUsersManager saves logins in.
 */
package com.mk.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.mk.sdk.MKSDK;

public class UsLocalSaveHelper {
    private static final UsLocalSaveHelper instance = new UsLocalSaveHelper();

    public static UsLocalSaveHelper getInstance() {
        return instance;
    }

    /**
     * Looks the file up through MKSDK's context on every call, so MKSDK.init must have run first
     * or this throws.
     */
    private SharedPreferences preferences() {
        return MKSDK.getInstance().getContext().getSharedPreferences("mk_sdk", Context.MODE_PRIVATE);
    }

    public void setOrderAuthType(int orderAuthType) {
        preferences().edit().putInt("orderAuthType", orderAuthType).apply();
    }

    public void setRealNameState(boolean realNameState) {
        preferences().edit().putBoolean("realNameState", realNameState).apply();
    }
}
