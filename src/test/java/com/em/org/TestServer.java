package com.em.org;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.em.org.util.SecretUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import server.StubServer;

/** Test helper: talks to the server stand-in directly, as another phone would. */
public class TestServer {

    public static JSONObject post(StubServer server, String path, String token, Map<String, Object> body)
            throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        if (token != null) {
            connection.setRequestProperty("token", token);
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            in.transferTo(bytes);
        }
        return JSON.parseObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
    }

    /** Registers a phone with the code the server hands out; returns the new user's token. */
    public static String register(StubServer server, String phone, String password) throws Exception {
        String user = SecretUtil.encrypt(phone);
        Map<String, Object> body = new HashMap<>();
        body.put("user", user);
        post(server, "/register/getCode", null, body);
        body.put("code", server.lastCode(user));
        body.put("password", SecretUtil.encrypt(password));
        body.put("name", "user" + phone.substring(phone.length() - 4));
        body.put("gender", "1");
        return post(server, "/register", null, body).getJSONObject("data").getString("token");
    }
}
