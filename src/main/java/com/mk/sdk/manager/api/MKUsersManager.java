/*
 * Sends account requests to the SDK's server and reports the answer on the main thread. Each
 * public call hands post a path, its callback and alternating key/value pairs. post builds a JSON
 * body, writes it on a new thread and parses the reply. A reply with code 0 runs the call's own
 * success step with the "data" object. Any other code, or no reply at all, goes to managerFail.
 */
package com.mk.sdk.manager.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mk.sdk.MKSDK;
import com.mk.sdk.manager.api.callback.MKCallback;
import com.mk.sdk.models.respone.MKUsersResponse;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * 账号接口：在子线程请求服务器，在主线程回调
 */
public class MKUsersManager {
    /**
     * Bound to the main looper, so every callback runs on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private interface IMKResponse {
        void success(JSONObject data);
    }

    public static void registerUser(String username, String password, String phone, String code, int type, MKCallback.IMKLoginCallback callback) {
        post("/user/register", callback, data -> callback.loginSuccess(new MKUsersResponse(data)),
                "username", username, "password", password, "phone", phone, "code", code, "type", type);
    }

    public static void updatePassword(String oldPassword, String newPassword, MKCallback.IMKUpdatePasswordCallback callback) {
        // The token is read on the caller's thread when the call is made, before the request
        // thread starts, so a current user must already be set.
        post("/user/updatePassword", callback, data -> callback.updatePasswordSuccess(),
                "token", MKSDK.getInstance().getCurrentUser().getToken(), "oldPassword", oldPassword, "newPassword", newPassword);
    }

    public static void realNameAuth(String realName, String idCard, MKCallback.IMKRealNameCallback callback) {
        post("/user/realName", callback, data -> callback.realNameSuccess(),
                "token", MKSDK.getInstance().getCurrentUser().getToken(), "realName", realName, "idCard", idCard);
    }

    /*保存最后登录的账号*/
    public static void saveLoginInfo(Context context, String username, String password) {
        // Writes to the same "mk_sdk" file that UsLocalSaveHelper uses; apply saves in the
        // background.
        context.getSharedPreferences("mk_sdk", Context.MODE_PRIVATE).edit()
                .putString("username", username).putString("password", password).apply();
    }

    /**
     * params alternate key and value, e.g. ("token", t, "idCard", c) gives {"token":t,"idCard":c}.
     * A non-String key or an odd count throws inside the try and ends as the network failure.
     */
    private static void post(String path, MKCallback.IMKManagerCallback callback, IMKResponse response, Object... params) {
        new Thread(() -> {
            JSONObject result = null;
            try {
                JSONObject body = new JSONObject();
                for (int i = 0; i < params.length; i += 2) {
                    body.put((String) params[i], params[i + 1]);
                }
                HttpURLConnection connection = (HttpURLConnection) new URL(MKSDK.getInstance().getServerUrl() + path).openConnection();
                // Turning on output makes HttpURLConnection send the body as a POST.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
                try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8")) {
                    // The "\A" delimiter makes next return the whole body as one token. An empty
                    // body throws here and counts as a failure.
                    result = new JSONObject(scanner.useDelimiter("\\A").next());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            JSONObject answer = result;
            mainHandler.post(() -> {
                if (answer == null) {
                    callback.managerFail("网络连接失败");
                } else if (answer.optInt("code", -1) == 0) {
                    response.success(answer.optJSONObject("data"));
                } else {
                    callback.managerFail(answer.optString("msg"));
                }
            });
        }).start();
    }
}
