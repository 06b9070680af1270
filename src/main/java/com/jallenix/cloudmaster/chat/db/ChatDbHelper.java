/*
 * Creates and opens the local SQLite file CHAT.db at schema version 1, holding two tables whose
 * names and column names all come from AppConstants: one row per conversation summary and one row
 * per message. SQLiteOpenHelper calls onCreate to build both tables only when the file does not
 * exist yet.
 */
package com.jallenix.cloudmaster.chat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jallenix.cloudmaster.util.AppConstants;

public class ChatDbHelper extends SQLiteOpenHelper {

    private static String DB_NAME = "CHAT.db";

    public ChatDbHelper(Context context) {
        // Version 1 matches the schema built in onCreate; passing a higher number makes
        // SQLiteOpenHelper call onUpgrade on devices that already have the file.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Summary table: besides names and icons it keeps the latest message text, the newest
        // message time as an integer and the unread count.
        String account_sql = "create table " + AppConstants.accountTable + "(" +
                AppConstants.accountIdColumn + " integer primary key autoincrement,"
                + AppConstants.accountAisleColumn + " varchar," //群id
                + AppConstants.accountUuidColumn + " varchar,"
                + AppConstants.accountUuidTargetColumn + " varchar,"
                + AppConstants.accountNameColumn + " text," //显示发送人名字
                + AppConstants.accountTitleColumn + " text,"  // 群名称
                + AppConstants.accountIconColumn + " text," //显示发送人头像
                + AppConstants.accountOtherIconColumn + " text,"
                + AppConstants.accountTextColumn + " text," //显示最近消息
                + AppConstants.accountDateColumn + " integer," //显示消息最晚时间
                + AppConstants.accountCountColumn + " integer)";  //未读消息数
        db.execSQL(account_sql);

        // Message table; it shares the aisle (group id) column with the summary table and adds
        // per-message type, time, audio duration and read flag.
        String chat_sql = "create table " + AppConstants.chatTable + "(" +
                AppConstants.chatIdColumn + " integer primary key autoincrement,"
                + AppConstants.chatMsgIdColumn + " integer," //消息id
                + AppConstants.chatAisleColumn + " varchar," //群id
                + AppConstants.chatUuidColumn + " varchar,"
                + AppConstants.chatTypeColumn + " integer," //消息类型
                + AppConstants.chatNameColumn + " text,"
                + AppConstants.chatTextColumn + " text," //回复消息内 文字
                + AppConstants.chatKeyColumn + " text,"
                + AppConstants.chatDateColumn + " integer," //消息时间
                + AppConstants.chatAudioDurationColumn + " integer," //语音消息 时长
                + AppConstants.chatInputColumn + " integer,"
                + AppConstants.chatReadColumn + " integer," //是否已读
                + AppConstants.chatLoadingTypeColumn + " integer)";
        db.execSQL(chat_sql);
    }

    /**
     * Runs only when the constructor's version exceeds the one stored in the file; with an empty
     * body, existing tables and rows stay as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
