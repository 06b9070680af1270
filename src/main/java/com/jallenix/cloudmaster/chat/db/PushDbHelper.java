/*
 * Creates and opens the PUSH.db SQLite database at schema version 1, holding the one notice table
 * used by NoticeDao.
 */
package com.jallenix.cloudmaster.chat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jallenix.cloudmaster.util.AppConstants;

/**
 * 通知数据库
 */
public class PushDbHelper extends SQLiteOpenHelper {
	private static String databaseName="PUSH.db";	// 数据库名称
	
	public PushDbHelper(Context context) {
		super(context, databaseName, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// NoticeDao.queryPage reads these columns by position, 0 the id through 12 the icon, so
		// their order must stay in step with it. The date column's declared type gives it NUMERIC
		// affinity in SQLite, which keeps long timestamps as integers.
		db.execSQL("create table "+AppConstants.pushTable+"("
				+AppConstants.pushIdColumn+" integer primary key autoincrement,"
				+AppConstants.pushNoticeUuidColumn+" varchar,"
				+AppConstants.pushNoticeMsgIdColumn+" varchar,"
				+AppConstants.pushNoticeContentColumn+" text,"
				+AppConstants.pushNoticeImgColumn+" text,"
				+AppConstants.pushNoticeSkillIdColumn+" text,"
				+AppConstants.pushNoticeDocumentIdColumn+" text,"
				+AppConstants.pushNoticeOnlineIdColumn+" text,"
				+AppConstants.pushNoticeCourseIdColumn+" text,"
				+AppConstants.pushNoticeLessonIdColumn+" text,"
				+AppConstants.pushNoticeDateColumn+" long,"
				+AppConstants.pushNoticeReadColumn+" integer,"
				+AppConstants.pushNoticeIconColumn+" varchar"
				+")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
