/*
 * Callback types for account calls. The four manager callbacks share managerFail, which
 * MKUsersManager calls with the server's "msg" or its own network-failure text.
 * IMKSDKLoginCallback is the caller's login callback that MKSDK holds.
 */
package com.mk.sdk.manager.api.callback;

import com.mk.sdk.models.biz.output.MKUser;
import com.mk.sdk.models.respone.MKUsersResponse;

public class MKCallback {
    public interface IMKManagerCallback {
        void managerFail(String errorString);
    }

    public interface IMKLoginCallback extends IMKManagerCallback {
        void loginSuccess(MKUsersResponse respone);
    }

    public interface IMKUpdatePasswordCallback extends IMKManagerCallback {
        void updatePasswordSuccess();
    }

    public interface IMKRealNameCallback extends IMKManagerCallback {
        void realNameSuccess();
    }

    public interface IMKSDKLoginCallback {
        void loginSuccess(MKUser user);

        void loginFail(String errorString);
    }
}
