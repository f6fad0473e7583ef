// Stand-in for the SDK's account server, which can't be had here: users kept in memory, served with the JDK's
// HTTP server on 127.0.0.1 at a free port. Answers {"code":0,"msg":...,"data":{...}}; a refusal has another code.
package com.mk.server;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class MKAccountServer {
    private final HttpServer server;
    private final int orderAuthType;
    private final int loginAuthType;
    private final Map<String, JSONObject> usersByToken = new HashMap<>();

    public MKAccountServer(int orderAuthType, int loginAuthType) throws IOException {
        this.orderAuthType = orderAuthType;
        this.loginAuthType = loginAuthType;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes;
            try {
                bytes = answer(exchange.getRequestURI().getPath(), new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)))
                        .toString().getBytes(StandardCharsets.UTF_8);
            } catch (JSONException e) {
                bytes = "{\"code\":400,\"msg\":\"请求格式错误\"}".getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized JSONObject answer(String path, JSONObject request) throws JSONException {
        if (path.equals("/user/register")) {
            String username = request.optString("username");
            if (usersByToken.values().stream().anyMatch(user -> username.equals(user.optString("username")))) {
                return reply(1, "用户名已存在", null);
            }
            String token = UUID.randomUUID().toString();
            JSONObject user = new JSONObject().put("username", username).put("userId", String.valueOf(usersByToken.size() + 1))
                    .put("token", token).put("accessToken", UUID.randomUUID().toString()).put("idFlag", 1)
                    .put("orderAuthType", orderAuthType).put("loginAuthType", loginAuthType);
            JSONObject data = new JSONObject(user.toString());
            usersByToken.put(token, user.put("password", request.optString("password")));
            return reply(0, "注册成功", data);
        }
        JSONObject user = usersByToken.get(request.optString("token"));
        if (user == null) {
            return reply(2, "登录已失效，请重新登录", null);
        }
        if (path.equals("/user/realName")) {
            if (request.optString("realName").isEmpty() || request.optString("idCard").isEmpty()) {
                return reply(3, "请填写真实姓名和身份证号", null);
            }
            user.put("realName", request.optString("realName")).put("idCard", request.optString("idCard")).put("idFlag", 0);
            return reply(0, "认证成功", null);
        }
        if (path.equals("/user/updatePassword")) {
            if (!user.optString("password").equals(request.optString("oldPassword"))) {
                return reply(4, "原密码错误", null);
            }
            user.put("password", request.optString("newPassword"));
            return reply(0, "修改成功", null);
        }
        return reply(404, "未知接口", null);
    }

    private static JSONObject reply(int code, String msg, JSONObject data) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg).put("data", data);
    }
}
