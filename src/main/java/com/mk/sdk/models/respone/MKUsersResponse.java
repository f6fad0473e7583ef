/*
 * Turns the "data" object of a register reply into an MKUser plus three read-only ints.
 */
package com.mk.sdk.models.respone;

import com.mk.sdk.models.biz.output.MKUser;

import org.json.JSONObject;

public class MKUsersResponse extends MKUser {
    private final int orderAuthType;
    private final int idFlag;
    private final int loginAuthType;

    /**
     * Missing keys give "" for the strings and 0 for the ints instead of throwing. So
     * {"username":"a"} yields userId "" and idFlag 0. data itself must not be null.
     */
    public MKUsersResponse(JSONObject data) {
        setUsername(data.optString("username"));
        setUserId(data.optString("userId"));
        setAccessToken(data.optString("accessToken"));
        setToken(data.optString("token"));
        orderAuthType = data.optInt("orderAuthType");
        idFlag = data.optInt("idFlag");
        loginAuthType = data.optInt("loginAuthType");
    }

    public int getOrderAuthType() {
        return orderAuthType;
    }

    public int getIdFlag() {
        return idFlag;
    }

    public int getLoginAuthType() {
        return loginAuthType;
    }
}
