package com.em.org;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.em.org.util.SecretUtil;

import unnamed.ConfigUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import server.StubServer;

/** Test helper: talks to the server stand-in directly, as another phone would. */
public class TestServer {

    /**
     * The body is sent as UTF-8 JSON. A non-2xx answer makes getInputStream throw IOException.
     */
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
        // The encrypted phone is the user's key here and in every other helper.
        String user = SecretUtil.encrypt(phone);
        Map<String, Object> body = new HashMap<>();
        body.put("user", user);
        post(server, "/register/getCode", null, body);
        // The code is read only after getCode, since the server holds one for this user only after
        // that call.
        body.put("code", server.lastCode(user));
        body.put("password", SecretUtil.encrypt(password));
        // The name is "user" plus the last four digits, so 13800000002 becomes user0002, the name
        // the screens list.
        body.put("name", "user" + phone.substring(phone.length() - 4));
        body.put("gender", "1");
        return post(server, "/register", null, body).getJSONObject("data").getString("token");
    }

    /** Lets the app's background work and the server answer for about millis ms. */
    public static void settle(int millis) throws InterruptedException {
        // Each 20 ms step sleeps 10 ms of real time for server threads and advances the main
        // looper 20 ms. settle(100) is 5 steps, about 50 ms real.
        for (int waited = 0; waited < millis; waited += 20) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * Registers the phone and saves its session as LoginTask does after a login (token, encoded
     * phone and password), so the app runs as that user. Returns the user's key.
     */
    public static String signIn(StubServer server, String phone, String password) throws Exception {
        // Each call overwrites the stored session, so the last signIn decides who the app runs as.
        String token = register(server, phone, password);
        AppPreference.writeUserToken(token);
        ConfigUtils.put("STR_USER_PHONENUM", SecretUtil.encrypt(phone));
        ConfigUtils.put("STR_USER_PASSWORD", SecretUtil.encrypt(password));
        return SecretUtil.encrypt(phone);
    }
}
