/*
 * Process-wide holder of the SDK's setup and the logged-in user. init stores the application
 * context, the server URL and the login callback. MKUsersManager and UsLocalSaveHelper read these,
 * so init must run before either is used.
 */
package com.mk.sdk;

import android.content.Context;

import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.models.biz.output.MKUser;

public class MKSDK {
    private static final MKSDK instance = new MKSDK();
    private Context context;
    private String serverUrl;
    private MKCallback.IMKSDKLoginCallback sdkLoginCallback;
    /**
     * Null until setCurrentUser is called. The token-sending calls in MKUsersManager read it and
     * throw while it is still null.
     */
    private MKUser currentUser;

    public static MKSDK getInstance() {
        return instance;
    }

    public void init(Context context, String serverUrl, MKCallback.IMKSDKLoginCallback sdkLoginCallback) {
        // Keeping the application context means the static instance never holds on to the passed
        // activity.
        this.context = context.getApplicationContext();
        this.serverUrl = serverUrl;
        this.sdkLoginCallback = sdkLoginCallback;
    }

    public Context getContext() {
        return context;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public MKCallback.IMKSDKLoginCallback getSdkLoginCallback() {
        return sdkLoginCallback;
    }

    public MKUser getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(MKUser currentUser) {
        this.currentUser = currentUser;
    }
}
