package com.jallenix.cloudmaster.activity.onlineService;

import static com.jallenix.cloudmaster.AppDriver.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jallenix.cloudmaster.AppDriver;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.chat.db.ChatDao;
import com.jallenix.cloudmaster.model.chat.ChatIntentDataResult;
import com.jallenix.cloudmaster.model.chat.ChatMessageResult;
import com.jallenix.cloudmaster.model.onlineService.OnlineServiceInfoResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.Accounts;
import stubserver.MessageRoutes;

/** The order's chat, the poster in the app and the taker acting through the server. */
@RunWith(RobolectricTestRunner.class)
public class OnlineServiceChatActivityTest {
    private AppDriver driver;
    private Accounts.Account poster;
    private Accounts.Account taker;
    private String channel;
    private OnlineServiceInfoResult info;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        AppDriver.notificationSound();
        poster = driver.server.accounts.add("13700000031", "x");
        taker = driver.server.accounts.add("13700000032", "x");
        String posterToken = driver.server.accounts.issueToken(poster);
        String id = OnlineServiceDetailsActivityTest.postPaidRequest(driver, posterToken, poster, "发动机抖动");
        driver.call("/v1/User/SignUpOnline", driver.server.accounts.issueToken(taker), "online_id", id, "leaving_message", "我来");
        driver.call("/v2/User/Receipt", posterToken, "online_id", id, "id_v2", taker.uuid);
        JsonObject row = driver.call("/v1/User/GetOnlineInfo", posterToken, "online_id", id).getAsJsonObject("msg");
        info = new Gson().fromJson(row, OnlineServiceInfoResult.class);
        channel = info.getIm_channel();
    }

    @After
    public void tearDown() {
        driver.leave();
        driver.stop();
    }

    /** The chat as the details screen opens it for the poster. */
    private Activity chat() {
        driver.as(poster);
        ChatIntentDataResult data = new ChatIntentDataResult();
        data.setChannel(channel);
        data.setMe(true);
        data.setResult(info);
        data.setMeImg("");
        data.setOtherImg("");
        data.setOtherName(taker.name);
        data.setTitle(info.getTitle());
        return driver.start(OnlineServiceChatActivity.class,
                new Intent(app(), OnlineServiceChatActivity.class).putExtra("datas", data));
    }

    private List<ChatMessageResult> stored() {
        return ChatDao.getInstance().getRecentMessages(channel, poster.uuid, 50);
    }

    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_chat_message)).setText(text);
        chat.findViewById(R.id.tv_btn_send).performClick();
        AppDriver.idle();
    }

    @Test
    public void sendsTextAndReceivesThePeersReplyButNoHeartbeats() throws Exception {
        Activity chat = chat();
        send(chat, "你好,怠速时抖");
        MessageRoutes messages = driver.server.messages;
        assertTrue(AppDriver.waitFor(() -> messages.messages.size() == 1 && stored().get(0).getLoadingType() == 1));
        assertEquals("你好,怠速时抖", messages.messages.get(0).get("msg_text").getAsString());
        assertEquals(1, stored().get(0).getDirect());
        assertTrue(driver.screen().contains("你好,怠速时抖"));

        messages.send(taker.uuid, channel, 0, "收到,马上看", "");
        assertTrue(driver.screen(), AppDriver.waitFor(() -> driver.screen().contains("收到,马上看")));
        assertEquals(2, stored().size());
        assertEquals(0, stored().get(1).getDirect());
        // Polls answered with heartbeats meanwhile (Id 0): none of them is stored or shown.
        Thread.sleep(MessageRoutes.POLL_MILLIS + 500);
        AppDriver.idle();
        assertEquals(2, stored().size());
    }

    @Test
    public void aSendTheServerRefusesShowsAsFailed() {
        Activity chat = chat();
        driver.server.messages.closeChannel(channel);
        send(chat, "还在吗");
        assertTrue(AppDriver.waitFor(() -> stored().size() == 1 && stored().get(0).getLoadingType() == 2));
        assertTrue(AppDriver.waitFor(() -> chat.findViewById(R.id.iv_msg_fail).isShown()));
        assertTrue(driver.server.messages.messages.isEmpty());
    }
}
