/*
 * These tests cover the chat screen's media: pulling to load older stored messages, playing a
 * voice message, and opening a picture or video full screen. `setUp` adds a poster and a taker and
 * opens an order between them through `MessageTabTest.openOrder`, which yields the chat channel.
 * `chat()` starts the chat as the poster. `receive` has the taker send a file through the stub
 * server and waits until the app's local `ChatDao` holds the message. Assertions then compare the
 * stored message's key with what the player, the image screen or the video screen was given.
 */
package com.jallenix.cloudmaster.activity.message;

import static com.jallenix.cloudmaster.AppDriver.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.jallenix.cloudmaster.AppDriver;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.video.ShowImageActivity;
import com.jallenix.cloudmaster.adapter.message.ChatMessageAdapter;
import com.jallenix.cloudmaster.activity.video.ShowVideoActivity;
import com.jallenix.cloudmaster.chat.db.ChatDao;
import com.jallenix.cloudmaster.model.chat.ChatIntentDataResult;
import com.jallenix.cloudmaster.model.chat.ChatMessageResult;
import com.jallenix.cloudmaster.model.chat.ImageLocationInfo;
import com.jallenix.cloudmaster.view.photoview.PhotoView;
import com.jallenix.cloudmaster.view.recordBtn.AudioPlayer;
import com.dueeeke.videoplayer.player.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.List;

import stubserver.Accounts;
import stubserver.MessageRoutes;

/** The chat's older messages, voice playback and the full-screen picture and video. */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest {
    private AppDriver driver;
    private Accounts.Account poster;
    private Accounts.Account taker;
    private String channel;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        poster = driver.server.accounts.add("13700000051", "x");
        taker = driver.server.accounts.add("13700000052", "x");
        // Every helper below reads and writes this one channel.
        channel = MessageTabTest.openOrder(driver, poster, taker);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** The chat as a conversation row opens it for the poster. */
    private Activity chat() {
        // The poster is made the acting user before the chat starts, so stored messages are looked
        // up under the poster's uuid.
        driver.as(poster);
        ChatIntentDataResult data = new ChatIntentDataResult();
        data.setChannel(channel);
        // Empty avatar URLs are enough here, because the tests never check the avatars.
        data.setMeImg("");
        data.setOtherImg("");
        data.setOtherName(taker.name);
        return driver.start(MyMessageChatActivity.class,
                new Intent(app(), MyMessageChatActivity.class).putExtra("datas", data));
    }

    /**
     * Up to 50 recent messages are read, which covers the 25 sent in the paging test.
     */
    private List<ChatMessageResult> stored() {
        return ChatDao.getInstance().getRecentMessages(channel, poster.uuid, 50);
    }

    /** The taker sends a file already in the object store; returns it once the chat has stored it. */
    private ChatMessageResult receive(int msgId, String path, byte[] body) {
        // The body is served at this path, and the message below points at it by URL.
        driver.server.files.put(path, body);
        driver.server.messages.send(taker.uuid, channel, msgId, "", "http://cloudmaster.localhost" + path);
        // The wait ends when the single stored message's key no longer starts with "http", and
        // later checks compare against that stored key.
        assertTrue(AppDriver.waitFor(() -> stored().size() == 1 && !stored().get(0).getWmm_key().startsWith("http")));
        // This extra half second lets work the message triggered settle before the test reads the
        // row.
        AppDriver.pass(500);
        return stored().get(0);
    }

    /**
     * A real 16×16 PNG gives the full-screen view something it can decode into a drawable.
     */
    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void pullingLoadsTheOlderStoredMessages() {
        chat();
        MessageRoutes messages = driver.server.messages;
        // Twenty-five plain text messages are sent with id 0 and no file.
        for (int i = 1; i <= 25; i++) {
            messages.send(taker.uuid, channel, 0, "第" + i + "条", "");
        }
        assertTrue(AppDriver.waitFor(() -> stored().size() == 25));
        // Leaving and reopening makes the chat build its list from the stored history.
        driver.leave();

        Activity chat = chat();
        RecyclerView list = chat.findViewById(R.id.rcv_msg_list);
        // The first page shows 20 of the 25 messages.
        assertEquals(20, list.getAdapter().getItemCount());
        SwipeRefreshLayout refresh = chat.findViewById(R.id.refresh_layout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        // This gives the refresh's load time to finish before the count is checked.
        AppDriver.pass(1500);
        assertEquals(25, list.getAdapter().getItemCount());
        // After the pull the oldest message, "第1条", sits at position 0.
        assertEquals("第1条", ((ChatMessageAdapter) ReflectionHelpers.getField(chat, "adapter")).getMessages().get(0).getMsg_text());
    }

    @Test
    public void tappingAVoiceMessagePlaysIt() {
        Activity chat = chat();
        ChatMessageResult voice = receive(1, "/chat/audio/v.amr", new byte[]{1, 2, 3});
        // `ShadowMediaPlayer` only plays a data source that has media info registered for it, here
        // a 3000 ms clip.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getWmm_key()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        chat.findViewById(R.id.layout_audio_msg).performClick();
        AppDriver.idle();
        // The player is read from `AudioPlayer`'s static field, because the chat exposes no other
        // handle to it.
        MediaPlayer player = ReflectionHelpers.getStaticField(AudioPlayer.class, "mediaPlayer");
        ShadowMediaPlayer shadow = Shadow.extract(player);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());
        assertEquals(DataSource.toDataSource(voice.getWmm_key()), shadow.getDataSource());
        // The voice message stays marked unread, with a read flag of 0, after playback starts.
        assertEquals(0, ChatDao.getInstance().getMessage(channel, poster.uuid).getIsRead());
    }

    @Test
    public void tappingAPictureOpensItFullScreen() {
        Activity chat = chat();
        ChatMessageResult picture = receive(2, "/chat/image/p.png", png());
        chat.findViewById(R.id.iv_msg_img).performClick();
        Activity shown = driver.awaitNext();
        assertEquals(ShowImageActivity.class, shown.getClass());
        PhotoView photo = shown.findViewById(R.id.image_view);
        assertTrue(AppDriver.waitFor(() -> photo.getDrawable() != null));
        // The full-screen screen receives exactly the stored key as its image URL.
        assertEquals(picture.getWmm_key(), ((ImageLocationInfo) shown.getIntent().getSerializableExtra("image")).getImgUrl());
    }

    @Test
    public void tappingAVideoOpensItFullScreenAndPlays() {
        Activity chat = chat();
        // Four bytes are enough, because the test only checks that playback is reported.
        receive(3, "/chat/video/m.mp4", new byte[]{0, 0, 0, 24});
        chat.findViewById(R.id.iv_btn_play).performClick();
        Activity shown = driver.awaitNext();
        assertEquals(ShowVideoActivity.class, shown.getClass());
        VideoView video = shown.findViewById(R.id.video_player);
        // Each poll moves the clock on by 500 ms, so the player has time to report that it is
        // playing.
        assertTrue(AppDriver.waitFor(() -> {
            AppDriver.pass(500);
            return video.isPlaying();
        }));
    }
}
