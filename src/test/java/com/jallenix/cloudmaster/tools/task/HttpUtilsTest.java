package com.jallenix.cloudmaster.tools.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;

public class HttpUtilsTest {

    @After
    public void tearDown() {
        System.clearProperty(HttpUtils.SERVER_PROPERTY);
    }

    @Test
    public void serverSettingReplacesOriginOnlyWhenSet() {
        String url = "https://app.example:10086/api/v1/App/User/LoginUser?x=1";
        assertEquals(url, HttpUtils.resolve(url));
        System.setProperty(HttpUtils.SERVER_PROPERTY, "http://127.0.0.1:8123");
        assertEquals("http://127.0.0.1:8123/api/v1/App/User/LoginUser?x=1", HttpUtils.resolve(url));
    }

    @Test
    public void failedRequestGivesNull() {
        System.setProperty(HttpUtils.SERVER_PROPERTY, "http://127.0.0.1:1");
        assertNull(HttpUtils.request("https://api.example:10086/api/v1/App/User/Token", "{}"));
    }
}
