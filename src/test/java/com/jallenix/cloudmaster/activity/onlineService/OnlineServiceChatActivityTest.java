/*
 * Opens an order's chat as the poster and checks each message kind both ways. The poster sends
 * text, pictures, voice, video and emoji from the screen, and the taker's replies are injected
 * with driver.server.messages.send. Checks look at up to three places: the server's messages list,
 * the local ChatDao rows read by stored(), and the screen. setUp builds a paid request, has the
 * taker sign up and be picked, and reads the order info and channel back from GetOnlineInfo.
 * chat() passes these in the intent.
 */
package com.jallenix.cloudmaster.activity.onlineService;

import static com.jallenix.cloudmaster.AppDriver.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jallenix.cloudmaster.AppDriver;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.chat.db.ChatDao;
import com.jallenix.cloudmaster.model.chat.ChatIntentDataResult;
import com.jallenix.cloudmaster.model.chat.ChatMessageResult;
import com.jallenix.cloudmaster.model.onlineService.OnlineServiceInfoResult;
import com.jallenix.cloudmaster.view.recordBtn.AudioRecordButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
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
    /**
     * The order row from GetOnlineInfo, parsed into the model the chat intent carries.
     */
    private OnlineServiceInfoResult info;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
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
        driver.stop();
    }

    /** The chat as the details screen opens it for the poster. */
    private Activity chat() {
        driver.as(poster);
        // The channel and order come from setUp; the other side's name is the taker's, and both
        // image fields are empty.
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
        // Up to 50 recent rows for the channel as the poster sees them; the tests read index 0 as
        // the first sent row and later indexes as later rows.
        return ChatDao.getInstance().getRecentMessages(channel, poster.uuid, 50);
    }

    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_chat_message)).setText(text);
        chat.findViewById(R.id.tv_btn_send).performClick();
        // Idling runs the queued UI work so the row is drawn before any check.
        AppDriver.idle();
    }

    @Test
    public void sendsTextAndReceivesThePeersReplyButNoHeartbeats() throws Exception {
        Activity chat = chat();
        send(chat, "你好,怠速时抖");
        MessageRoutes messages = driver.server.messages;
        // A sent row reaches loading type 1 once the server has the message; direct is 1 on a sent
        // row and 0 on a received one.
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
        // Closing the channel makes the server refuse the send: the row is still stored, ends with
        // loading type 2 and shows the fail icon, and the server's list stays empty.
        driver.server.messages.closeChannel(channel);
        send(chat, "还在吗");
        assertTrue(AppDriver.waitFor(() -> stored().size() == 1 && stored().get(0).getLoadingType() == 2));
        assertTrue(AppDriver.waitFor(() -> chat.findViewById(R.id.iv_msg_fail).isShown()));
        assertTrue(driver.server.messages.messages.isEmpty());
    }

    @Test
    public void picturesGoThroughTheObjectStoreBothWays() throws Exception {
        Activity chat = chat();
        // A 16 by 16 PNG written to the cache directory is the file the gallery pick returns.
        File picture = new File(app().getCacheDir(), "part.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        chat.findViewById(R.id.layout_image).performClick();
        // The image button starts an activity for a result; answering that same intent with the
        // file's uri feeds the pick back to the chat.
        Intent gallery = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        MessageRoutes messages = driver.server.messages;
        assertTrue(AppDriver.waitFor(() -> messages.messages.size() == 1 && stored().get(0).getLoadingType() == 1));
        JsonObject sent = messages.messages.get(0);
        // msg_id 2 is the picture kind; the sent wmm_key is a URL whose path is the key of the
        // uploaded file in the server's store.
        assertEquals(2, sent.get("msg_id").getAsInt());
        assertTrue(driver.server.files.containsKey(Uri.parse(sent.get("wmm_key").getAsString()).getPath()));

        // The taker answers with a picture of their own, already in the store.
        driver.server.files.put("/chat/image/answer.png", java.nio.file.Files.readAllBytes(picture.toPath()));
        // The reply uses kind 2 and a store URL; the app downloads it, so the stored wmm_key is a
        // local path to a non-empty file.
        messages.send(taker.uuid, channel, 2, "", "http://cloudmaster.localhost/chat/image/answer.png");
        assertTrue(AppDriver.waitFor(() -> stored().size() == 2));
        ChatMessageResult received = stored().get(1);
        assertEquals(2, received.getMsg_id());
        assertTrue(received.getWmm_key(), new File(received.getWmm_key()).length() > 0);

        // A picture the store cannot take shows as failed.
        driver.server.stop();
        chat.findViewById(R.id.layout_image).performClick();
        gallery = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(AppDriver.waitFor(() -> stored().size() == 3 && stored().get(2).getLoadingType() == 2));
    }

    @Test
    public void voiceMessagesGoBothWays() throws Exception {
        // Recording needs RECORD_AUDIO granted before the chat opens.
        shadowOf(app()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        Activity chat = chat();
        // Switching the input type shows the record button that is pressed and released below.
        chat.findViewById(R.id.iv_input_type).performClick();
        View record = chat.findViewById(R.id.btn_audio_record);
        assertTrue(record.isShown());
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // A good recording shows no error; the shadowed MediaRecorder writes nothing, so the "microphone" fills its file.
        assertNull(ShadowToast.getTextOfLatestToast());
        // recordingPath is the button's private file for the recording; the test writes 4 bytes
        // there as the recorded audio.
        java.lang.reflect.Field path = AudioRecordButton.class.getDeclaredField("recordingPath");
        path.setAccessible(true);
        File voice = new File((String) path.get(record));
        Files.write(voice.toPath(), new byte[]{1, 2, 3, 4});
        // The press lasts just over a second, both in real time and in the up event's timestamp of
        // 1100.
        Thread.sleep(1100);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_UP, 5, 5, 0));
        MessageRoutes messages = driver.server.messages;
        assertTrue(AppDriver.waitFor(() -> messages.messages.size() == 1 && stored().get(0).getLoadingType() == 1));
        JsonObject sent = messages.messages.get(0);
        // msg_id 1 is the voice kind; the file in the server's store under the key's path holds
        // exactly the 4 written bytes.
        assertEquals(1, sent.get("msg_id").getAsInt());
        assertTrue(Arrays.equals(new byte[]{1, 2, 3, 4},
                driver.server.files.get(Uri.parse(sent.get("wmm_key").getAsString()).getPath())));

        // The taker answers with a voice message of their own, already in the store.
        driver.server.files.put("/chat/audio/answer.mp3", new byte[]{5, 6, 7});
        messages.send(taker.uuid, channel, 1, "", "http://cloudmaster.localhost/chat/audio/answer.mp3");
        assertTrue(AppDriver.waitFor(() -> stored().size() == 2));
        ChatMessageResult received = stored().get(1);
        assertEquals(1, received.getMsg_id());
        // The downloaded reply is 3 bytes long, matching what was put in the store.
        assertEquals(3, new File(received.getWmm_key()).length());
        // Two list children: the sent voice row and the received one.
        assertTrue(AppDriver.waitFor(() -> chat.findViewById(R.id.layout_audio_msg) != null
                && ((RecyclerView) chat.findViewById(R.id.rcv_msg_list)).getChildCount() == 2));
    }

    @Test
    public void emojiGoesInATextMessage() {
        Activity chat = chat();
        chat.findViewById(R.id.iv_expression).performClick();
        AppDriver.idle();
        GridView emojis = (GridView) chat.findViewById(R.id.grid_view);
        // Clicking the grid's first item adds its text token to the input, and the send then goes
        // out as a plain text message.
        emojis.performItemClick(emojis.getAdapter().getView(0, null, emojis), 0, 0);
        chat.findViewById(R.id.tv_btn_send).performClick();
        MessageRoutes messages = driver.server.messages;
        assertTrue(AppDriver.waitFor(() -> messages.messages.size() == 1));
        assertEquals("[微笑]", messages.messages.get(0).get("msg_text").getAsString());
    }

    @Test
    public void videoMessagesGoBothWays() throws Exception {
        Activity chat = chat();
        File video = new File(app().getCacheDir(), "clip.mp4");
        // Four bytes in a cache file are what the camera result returns for the video pick.
        Files.write(video.toPath(), new byte[]{9, 8, 7, 6});
        chat.findViewById(R.id.layout_video).performClick();
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        MessageRoutes messages = driver.server.messages;
        assertTrue(AppDriver.waitFor(() -> messages.messages.size() == 1 && stored().get(0).getLoadingType() == 1));
        JsonObject sent = messages.messages.get(0);
        // msg_id 3 is the video kind; the uploaded bytes match the file.
        assertEquals(3, sent.get("msg_id").getAsInt());
        assertTrue(Arrays.equals(new byte[]{9, 8, 7, 6},
                driver.server.files.get(Uri.parse(sent.get("wmm_key").getAsString()).getPath())));

        // The taker answers with a video of their own, already in the store.
        driver.server.files.put("/chat/video/answer.mp4", new byte[]{5, 6, 7});
        messages.send(taker.uuid, channel, 3, "", "http://cloudmaster.localhost/chat/video/answer.mp4");
        assertTrue(AppDriver.waitFor(() -> stored().size() == 2));
        ChatMessageResult received = stored().get(1);
        assertEquals(3, received.getMsg_id());
        assertEquals(3, new File(received.getWmm_key()).length());
    }

    @Test
    public void thePopupsCompleteReturnsToTheDetails() {
        Activity chat = chat();
        // Choosing complete from the chat's popup and confirming finishes the chat with result
        // code 102.
        AppDriver.click(chat.getWindow().getDecorView(), "服务完成");
        AppDriver.click(AppDriver.dialog().getWindow().getDecorView(), "确定");
        assertTrue(chat.isFinishing());
        assertEquals(102, shadowOf(chat).getResultCode());
    }
}
