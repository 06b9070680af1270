package com.jallenix.cloudmaster.chat.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jallenix.cloudmaster.util.AppConstants;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.util.FileUtils;
import com.jallenix.cloudmaster.model.chat.ChatMessageResult;
import com.jallenix.cloudmaster.model.chat.GetAllChannelResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天model操作
 */

public class ChatDao {

    private ChatDbHelper dbHelper;
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static ChatDao ChatDao;


    private ChatDao() {
        dbHelper = new ChatDbHelper(AppContext.getAppContext());
    }

    public static ChatDao getInstance() {
        if (ChatDao == null) {
            ChatDao = new ChatDao();
        }
        return ChatDao;
    }

    /**
     * 获取最新消息
     */
    public List<ChatMessageResult> getLatestMessages(List<GetAllChannelResult> aisles, final String message_uuid) {

        // Each channel's rows come back newest first and are reversed into oldest first. Each
        // batch is prepended, so later channels in aisles appear before earlier ones.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<ChatMessageResult> msgs = new ArrayList<>();

        for (GetAllChannelResult aisle : aisles) {

            Cursor cursor = db.query(AppConstants.accountTable, null, "(" + AppConstants.accountAisleColumn + "=? and " + AppConstants.accountUuidColumn + "=?)",
                    new String[]{aisle.getChannelId(), message_uuid}, null, null, AppConstants.accountDateColumn + " desc", null);

            List<ChatMessageResult> list = new ArrayList<>();

            while (cursor.moveToNext()) {

                ChatMessageResult msg = new ChatMessageResult();
                // Indices follow the column order in ChatDbHelper's account table. Reordering the
                // columns there breaks these reads.
                msg.setId(cursor.getInt(0));
                msg.setChannel_id(cursor.getString(1));
                msg.setId_v2(cursor.getString(2));
                msg.setFrom_id_v2(cursor.getString(3));
                msg.setFrom_name(cursor.getString(4));
                // The title is taken from the channel object, not from stored column 5.
                msg.setTitle(aisle.getTitle());
                msg.setFrom_portrait(cursor.getString(6));
                msg.setMeImg(cursor.getString(7));
                msg.setMsg_text(cursor.getString(8));
                msg.setPost_data_int(cursor.getLong(9));
                msg.setCount(cursor.getInt(10));
                list.add(0, msg);
            }
            msgs.addAll(0, list);

            cursor.close();
        }
        db.close();
        return msgs;
    }

    /**
     * 保存消息
     */
    public void saveMessage(ChatMessageResult msg, boolean read) {

        // Keeps one summary row per channel id and id_v2 pair: an existing row is updated,
        // otherwise a new one is inserted.
        if (messageExists(msg.getChannel_id(), msg.getId_v2())) {
            updateMessage(msg, read);
        } else {
            insertMessage(msg, read);
        }
    }

    private void insertMessage(ChatMessageResult msg, boolean read) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "insert into " + AppConstants.accountTable + "(" + AppConstants.accountAisleColumn + "," + AppConstants.accountUuidColumn + "," + AppConstants.accountUuidTargetColumn + ","
                + AppConstants.accountNameColumn + "," + AppConstants.accountTitleColumn + "," + AppConstants.accountIconColumn + "," + AppConstants.accountOtherIconColumn + ","
                + AppConstants.accountTextColumn + "," + AppConstants.accountDateColumn + ") values(?,?,?,?,?,?,?,?,?)";

        String content;
        // msg_id 0 and 4 store the text. 1 stores a voice label and 2 an image label. Any other
        // value is stored as video.
        if (msg.getMsg_id() == 0 || msg.getMsg_id() == 4) {
            content = msg.getMsg_text();
        } else if (msg.getMsg_id() == 1) {
            content = "[语音]";
        } else if (msg.getMsg_id() == 2) {
            content = "[图片]";
        } else {
            content = "[视频]";
        }

        Object[] objs = new Object[]{msg.getChannel_id(), msg.getId_v2(), msg.getFrom_id_v2(), msg.getFrom_name(), msg.getTitle()
                , msg.getFrom_portrait(), msg.getMeImg(), content, msg.getPost_data_int()};

        db.execSQL(sql, objs);

        // The insert leaves the count column empty; this call fills it in. It also closes db.
        updateUnreadCount(read, msg.getChannel_id(), msg.getId_v2(), db);

    }

    private void updateMessage(ChatMessageResult msg, boolean read) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        String content;
        if (msg.getMsg_id() == 0 || msg.getMsg_id() == 4) {
            content = msg.getMsg_text();
        } else if (msg.getMsg_id() == 1) {
            content = "[语音]";
        } else if (msg.getMsg_id() == 2) {
            content = "[图片]";
        } else {
            content = "[视频]";
        }

        ContentValues cv = new ContentValues();
        cv.put(AppConstants.accountNameColumn, msg.getFrom_name());
        cv.put(AppConstants.accountTextColumn, content);
        cv.put(AppConstants.accountDateColumn, msg.getPost_data_int());
        cv.put(AppConstants.accountIconColumn, msg.getFrom_portrait());
        cv.put(AppConstants.accountOtherIconColumn, msg.getMeImg());
        // The id columns are only overwritten when the new value is non-empty.
        if (!TextUtils.isEmpty(msg.getId_v2())) {
            cv.put(AppConstants.accountUuidColumn, msg.getId_v2());
        }
        if (!TextUtils.isEmpty(msg.getFrom_id_v2())) {
            cv.put(AppConstants.accountUuidTargetColumn, msg.getFrom_id_v2());
        }

        // Appending "" passes a null id_v2 as the string "null", not as a null argument.
        db.update(AppConstants.accountTable, cv, "(" + AppConstants.accountAisleColumn + "=? and " + AppConstants.accountUuidColumn + "=?)",
                new String[]{msg.getChannel_id(), msg.getId_v2() + ""});

        updateUnreadCount(read, msg.getChannel_id(), msg.getId_v2(), db);
    }

    public ChatMessageResult getMessage(String account_aisle, String message_uuid) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor = db.query(AppConstants.accountTable, null, "(" + AppConstants.accountAisleColumn + "=? and " + AppConstants.accountUuidColumn + "=?)",
                new String[]{account_aisle, message_uuid}, null, null, AppConstants.accountDateColumn + " desc", null);

        List<ChatMessageResult> list = new ArrayList<>();
        ChatMessageResult msg = null;
        // If several rows match, the last one read is returned. With date descending, that is the
        // oldest. Returns null when nothing matches.
        while (cursor.moveToNext()) {

            msg = new ChatMessageResult();
            msg.setId(cursor.getInt(0));
            msg.setChannel_id(cursor.getString(1));
            msg.setId_v2(cursor.getString(2));
            msg.setFrom_id_v2(cursor.getString(3));
            msg.setFrom_name(cursor.getString(4));
            msg.setTitle(cursor.getString(5));
            msg.setFrom_portrait(cursor.getString(6));
            msg.setMeImg(cursor.getString(7));
            msg.setMsg_text(cursor.getString(8));
            msg.setPost_data_int(cursor.getLong(9));
            msg.setCount(cursor.getInt(10));
        }

        cursor.close();
        db.close();

        return msg;
    }


    private boolean messageExists(String account_aisle, String message_uuid) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor = db.query(AppConstants.accountTable, null, "(" + AppConstants.accountAisleColumn + "=? and " + AppConstants.accountUuidColumn + "=?)",
                new String[]{account_aisle, message_uuid}, null, null, null);
        boolean flag = cursor != null && cursor.getCount() > 0;
        cursor.close();
        db.close();
        return flag;
    }

    /**
     * A read message resets the count to 0. An unread one adds 1 to the stored count. Closes the
     * db it was given, so callers must not use it afterwards.
     */
    private void updateUnreadCount(boolean read, String account_aisle, String message_uuid, SQLiteDatabase db) {
        int count;
        if (read) {
            count = 0;
        } else {
            count = queryUnreadCount(account_aisle, message_uuid, db);
            count++;
        }
        ContentValues cv = new ContentValues();
        cv.put(AppConstants.accountCountColumn, count);
        db.update(AppConstants.accountTable, cv, "(" + AppConstants.accountAisleColumn + "=? and " + AppConstants.accountUuidColumn + "=?)",
                new String[]{account_aisle, message_uuid});
        db.close();
    }

    public void clearUnreadCount(String account_aisle, String message_uuid) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put(AppConstants.accountCountColumn, 0);
        db.update(AppConstants.accountTable, cv, "(" + AppConstants.accountAisleColumn + "=? and " + AppConstants.accountUuidColumn + "=?)",
                new String[]{account_aisle, message_uuid});
        db.close();
    }

    private int queryUnreadCount(String account_aisle, String message_uuid, SQLiteDatabase db) {
        int count = 0;
        Cursor cursor = db.query(AppConstants.accountTable, new String[]{AppConstants.accountCountColumn, AppConstants.accountUuidColumn},
                "(" + AppConstants.accountAisleColumn + "=? and " + AppConstants.accountUuidColumn + "=?)",
                new String[]{account_aisle, message_uuid}, null, null, null, null);

        // If several rows match, the last one read wins. Returns 0 when none match.
        while (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }

        cursor.close();

        return count;
    }

    /**
     * Removes the summary rows and chat records for the pair. Then removes the channel's audio,
     * image and video directories, which are keyed by channel only.
     */
    public void deleteChannel(String account_aisle, final String message_uuid) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        db.delete(AppConstants.accountTable,
                "(" + AppConstants.accountAisleColumn + "=? and " + AppConstants.accountUuidColumn + "=?)",
                new String[]{account_aisle, message_uuid});


        db.delete(AppConstants.chatTable,
                "(" + AppConstants.chatAisleColumn + "=? and " + AppConstants.chatUuidColumn + "=?)",
                new String[]{account_aisle, message_uuid});

        db.close();

        FileUtils.deleteDirectory(AppConstants.audioPath + File.separator + account_aisle);
        FileUtils.deleteDirectory(AppConstants.imagePath + File.separator + account_aisle);
        FileUtils.deleteDirectory(AppConstants.videoPath + File.separator + account_aisle);
    }

    /**
     * 增加一条记录，返回id
     */
    public long insertRecord(ChatMessageResult msg) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        String sql = "insert into " + AppConstants.chatTable + "(" + AppConstants.chatMsgIdColumn + "," + AppConstants.chatAisleColumn + "," + AppConstants.chatUuidColumn + ","
                + AppConstants.chatTypeColumn + "," + AppConstants.chatNameColumn + "," + AppConstants.chatTextColumn + "," + AppConstants.chatKeyColumn + ","
                + AppConstants.chatDateColumn + "," + AppConstants.chatAudioDurationColumn + "," + AppConstants.chatInputColumn
                + "," + AppConstants.chatReadColumn + "," + AppConstants.chatLoadingTypeColumn + ") values(?,?,?,?,?,?,?,?,?,?,?,?)";
        // Loading type 2 is stored as 2, and every other value as 1. Reads map 1 back to 1 and
        // anything else to 2.
        Object[] objs = new Object[]{msg.getId(), msg.getChannel_id(), msg.getId_v2(), msg.getMsg_id(), msg.getFrom_name()
                , msg.getMsg_text(), msg.getWmm_key(), msg.getPost_data_int(), msg.getDuration(), msg.getDirect(),
                msg.getIsRead(), msg.getLoadingType() == 2 ? 2 : 1};

        db.execSQL(sql, objs);

        // last_insert_rowid is per connection, so it must run on this db before it is closed.
        // Every returned row holds the same id, and only the first is read. Returns -1 if no row
        // comes back.
        Cursor cursor = db.rawQuery("select last_insert_rowid() from " + AppConstants.chatTable, null);
        long result = -1;
        if (cursor.moveToFirst()) {
            result = cursor.getLong(0);
        }
        db.close();
        return result;
    }

    /**
     * 取最近的消息
     */
    public List<ChatMessageResult> getRecentMessages(String account_aisle, String message_uuid, int count) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Limit "0,count" takes the newest count records by id. add(0) then turns them into
        // oldest-first order.
        Cursor cursor = db.query(AppConstants.chatTable, null, "(" + AppConstants.chatAisleColumn + "=? and " + AppConstants.chatUuidColumn + "=?)",
                new String[]{account_aisle, message_uuid}, null, null, AppConstants.chatIdColumn + " desc", 0 + "," + count);
        List<ChatMessageResult> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            ChatMessageResult msg = new ChatMessageResult();
            // Indices follow the chat table column order in ChatDbHelper.
            msg.set_id(cursor.getLong(0));
            msg.setId(cursor.getInt(1));
            msg.setChannel_id(cursor.getString(2));
            msg.setId_v2(cursor.getString(3));
            msg.setMsg_id(cursor.getInt(4));
            msg.setFrom_name(cursor.getString(5));
            msg.setMsg_text(cursor.getString(6));
            msg.setWmm_key(cursor.getString(7));
            msg.setPost_data_int(cursor.getLong(8));
            msg.setDuration(cursor.getInt(9));

            // Any direct value other than 0 or 1 is read as 2.
            int in = cursor.getInt(10);
            if (in == 0) {
                msg.setDirect(0);
            } else if (in == 1) {
                msg.setDirect(1);
            } else {
                msg.setDirect(2);
            }

            msg.setIsRead(cursor.getInt(11));
            int type = cursor.getInt(12);
            if (type == 1) {
                msg.setLoadingType(1);
            } else {
                msg.setLoadingType(2);
            }
            list.add(0, msg);
        }
        cursor.close();
        db.close();

        return list;
    }

    /**
     * 加载更多
     */

    public List<ChatMessageResult> getMessagesBefore(String account_aisle, String message_uuid, int count, long offset) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Paging: offset is the smallest id already loaded. This returns up to count older
        // records, oldest first.
        Cursor cursor = db.query(AppConstants.chatTable, null, "(" + AppConstants.chatAisleColumn + "=? and " + AppConstants.chatUuidColumn + "=? and " + AppConstants.chatIdColumn + "<?)",
                new String[]{account_aisle, message_uuid, offset + ""}, null, null, AppConstants.chatIdColumn + " desc", 0 + "," + count);
        List<ChatMessageResult> list = new ArrayList<>();

        while (cursor.moveToNext()) {
            ChatMessageResult msg = new ChatMessageResult();
            msg.set_id(cursor.getLong(0));
            msg.setId(cursor.getInt(1));
            msg.setChannel_id(cursor.getString(2));
            msg.setId_v2(cursor.getString(3));
            msg.setMsg_id(cursor.getInt(4));
            msg.setFrom_name(cursor.getString(5));
            msg.setMsg_text(cursor.getString(6));
            msg.setWmm_key(cursor.getString(7));
            msg.setPost_data_int(cursor.getLong(8));
            msg.setDuration(cursor.getInt(9));
            int in = cursor.getInt(10);
            if (in == 0) {
                msg.setDirect(0);
            } else if (in == 1) {
                msg.setDirect(1);
            } else {
                msg.setDirect(2);
            }
            msg.setIsRead(cursor.getInt(11));
            int type = cursor.getInt(12);
            if (type == 1) {
                msg.setLoadingType(1);
            } else {
                msg.setLoadingType(2);
            }
            list.add(0, msg);
        }
        cursor.close();
        db.close();

        return list;
    }

    /**
     * Returns the message id of the newest record whose message id is not 0, not a count. Returns
     * 0 when there is none.
     */
    public int getPendingCount() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(AppConstants.chatTable, new String[]{AppConstants.chatMsgIdColumn}, "(" + AppConstants.chatMsgIdColumn + "!=?)",
                new String[]{"0"}, null, null, AppConstants.chatIdColumn + " desc", 0 + "," + 1);
        int id = 0;
        if (cursor.moveToNext()) {
            id = cursor.getInt(0);
        }
        cursor.close();
        db.close();

        return id;
    }


    public void updateLoadingType(long msgId, int loadingType) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor = db.query(AppConstants.chatTable, new String[]{AppConstants.chatIdColumn}, "(" + AppConstants.chatIdColumn + "=?)",
                new String[]{msgId + ""}, null, null, null);

        // Only updates when a record with that id exists.
        if (cursor != null && cursor.getCount() > 0) {
            ContentValues cv = new ContentValues();
            cv.put(AppConstants.chatLoadingTypeColumn, loadingType);
            db.update(AppConstants.chatTable, cv, "(" + AppConstants.chatIdColumn + "=?)",
                    new String[]{msgId + ""});

        }

        cursor.close();
        db.close();
    }

    public void markRead(long msgId) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        // Writes 0 to the read column for this record.
        cv.put(AppConstants.chatReadColumn, 0);
        db.update(AppConstants.chatTable, cv, "(" + AppConstants.chatIdColumn + "=?)",
                new String[]{msgId + ""});
        db.close();
    }
}
