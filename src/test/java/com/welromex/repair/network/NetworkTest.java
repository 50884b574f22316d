package com.welromex.repair.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welromex.repair.Support;
import com.welromex.repair.activity.auth.AuthCenter;
import com.welromex.repair.api.DataRepository;
import com.welromex.repair.entity.Advertisement;
import com.welromex.repair.entity.UserDetail;
import com.welromex.repair.exception.ServerErrorException;
import com.google.gson.Gson;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    private HttpServer echo;

    @After
    public void tearDown() {
        AuthCenter.getInstance().logout();
        RetrofitUtil.Companion.getInstance().getSignInterceptor().setAuth("");
        if (echo != null) echo.stop(0);
    }

    @Test
    public void backendCallsAreUnwrappedAndRefusalsCarryTheServerMessage() throws Exception {
        Support.startBackend();
        List<Advertisement> banners = DataRepository.getInstance().getAds("1").blockingFirst();
        assertEquals(3, banners.size());
        assertTrue(banners.get(0).getImgPath().startsWith(System.getProperty("repair.api.url") + "images/"));
        assertTrue(DataRepository.getInstance().getImageValidCode("13800000009").blockingFirst()
                .startsWith("data:image/png;base64,"));
        try {
            DataRepository.getInstance().sendSmsCode("13800000009", "wrong").blockingFirst();
            fail();
        } catch (ServerErrorException e) {
            assertEquals("2", e.getCode());
            assertEquals("图片验证码错误", e.getMessage());
        }
    }

    @Test
    public void requestsCarryChannelThenSessionTokenOnceSignedInAndAreLogged() throws Exception {
        AtomicReference<Headers> seen = new AtomicReference<>();
        echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        echo.createContext("/", exchange -> {
            seen.set(exchange.getRequestHeaders());
            byte[] body = "{\"Code\":\"0\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        echo.start();
        String url = "http://127.0.0.1:" + echo.getAddress().getPort() + "/ping";
        OkHttpClient client = (OkHttpClient) RetrofitUtil.Companion.getInstance().getRetrofit().callFactory();

        client.newCall(new Request.Builder().url(url).build()).execute().close();
        assertEquals("1", seen.get().getFirst("Channel"));
        assertNull(seen.get().getFirst("sessionToken"));
        assertNull(seen.get().getFirst("Authorization"));
        String log = ShadowLog.getLogsForTag("OkHttpLoggingInterceptor").get(0).msg;
        assertTrue(log.contains("url: " + url) && log.contains("Channel:1") && log.contains("body: {\"Code\":\"0\"}"));

        AuthCenter.getInstance().setUserDetail(new Gson().fromJson(
                "{\"Token\":\"tok-1\",\"User\":{\"PhoneNum\":\"13800000010\"}}", UserDetail.class));
        RetrofitUtil.Companion.getInstance().getSignInterceptor().setAuth("key-2");
        client.newCall(new Request.Builder().url(url).build()).execute().close();
        assertEquals("tok-1", seen.get().getFirst("sessionToken"));
        assertEquals("Bearer key-2", seen.get().getFirst("Authorization"));

        AuthCenter.getInstance().logout();
        client.newCall(new Request.Builder().url(url).build()).execute().close();
        assertNull(seen.get().getFirst("sessionToken"));
    }
}
