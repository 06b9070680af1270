/*
 * Stores pushed notice records in the PUSH.db table and reads them back by uuid, through the
 * PushDbHelper created once by the lazily built singleton. Each method opens a database from the
 * helper and runs one statement. All methods apart from the two counting ones close the database
 * again. Rows are inserted as unread and marked read in one sweep by markAllRead. They are read
 * back by column position, so queryPage depends on the column order set in PushDbHelper.onCreate.
 */
package com.jallenix.cloudmaster.chat.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jallenix.cloudmaster.util.AppConstants;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.model.message.MessageNoticePushResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知操作类
 * 本地通知操作类
 */
public class NoticeDao {
	private static NoticeDao instance;
	private PushDbHelper dbHelper;

	private NoticeDao() {
		dbHelper = new PushDbHelper(AppContext.getAppContext());
	}

	/**
	 * 获取单例
	 */
	public static NoticeDao getInstance() {
		if (instance == null) {
			instance = new NoticeDao();
		}
		return instance;
	}

	// 添加
	public void insert(MessageNoticePushResult msg) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		// Values bind to the placeholders in list order, so the Object array must keep the same
		// order as the column names; the read flag is always stored as 0, whatever msg holds.
		database.execSQL("insert into "+AppConstants.pushTable+"("
				+ AppConstants.pushNoticeUuidColumn + ","
				+ AppConstants.pushNoticeMsgIdColumn + "," 
				+ AppConstants.pushNoticeContentColumn + "," 
				+ AppConstants.pushNoticeImgColumn + ","
				+ AppConstants.pushNoticeSkillIdColumn + ","
				+ AppConstants.pushNoticeDocumentIdColumn + ","
				+ AppConstants.pushNoticeOnlineIdColumn + ","
				+ AppConstants.pushNoticeCourseIdColumn + ","
				+ AppConstants.pushNoticeLessonIdColumn + ","
				+ AppConstants.pushNoticeDateColumn + "," 
				+ AppConstants.pushNoticeReadColumn + "," 
				+ AppConstants.pushNoticeIconColumn + ") " + "values(?,?,?,?,?,?,?,?,?,?,?,?)",
				new Object[] { msg.getUuid(), msg.getMsg_id(), msg.getContent(), msg.getCover_img(), msg.getSkill_id(), msg.getDocument_id(),
						msg.getOnline_id(), msg.getCourse_id(), msg.getLesson_id(), msg.getDate(), 0, msg.getIcon() });
		database.close();
	}

	// 标记消息记录为已读
	public void markAllRead() {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		ContentValues cV = new ContentValues();
		cV.put(AppConstants.pushNoticeReadColumn, 1);
		// Marks unread rows of every uuid, not just one, since the where clause checks only the
		// read flag.
		database.update(AppConstants.pushTable, cV, AppConstants.pushNoticeReadColumn + "=?", new String[] { "0" });
		database.close();
	}

	// 通过uuid查找(分页, 每页10条)
	public List<MessageNoticePushResult> queryPage(String uuid, int pageIndex, int offset) {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		// Same paging as for comments: newest id first, skipping (pageIndex-1)*10+offset rows and
		// taking 10, so pageIndex 1 with offset 0 returns the ten newest.
		Cursor cursor = database.query(AppConstants.pushTable, null, "(" + AppConstants.pushNoticeUuidColumn + "=?)",
				new String[] { uuid }, null, null, AppConstants.pushIdColumn + " desc", ((pageIndex - 1) * 10
						+ offset) + ",10");

		List<MessageNoticePushResult> list = new ArrayList<MessageNoticePushResult>();
		while (cursor.moveToNext()) {
			MessageNoticePushResult type = new MessageNoticePushResult();
			// Read by position in PushDbHelper's column order; indexes 0 (id) and 11 (read flag)
			// are not copied, so returned notices carry neither.
			type.setUuid(cursor.getString(1));
			type.setMsg_id(cursor.getString(2));
			type.setContent(cursor.getString(3));
			type.setCover_img(cursor.getString(4));
			type.setSkill_id(cursor.getString(5));
			type.setDocument_id(cursor.getString(6));
			type.setOnline_id(cursor.getString(7));
			type.setCourse_id(cursor.getString(8));
			type.setLesson_id(cursor.getString(9));
			type.setDate(cursor.getLong(10));
			type.setIcon(cursor.getString(12));
			list.add(type);
		}

		cursor.close();
		database.close();

		return list;
	}

	// 返回uuid对应通知的总数
	public int countByUuid(String uuid) {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		// Counts every notice of the uuid, read or not; an unknown uuid gives 0.
		Cursor cursor = database.query(AppConstants.pushTable, null, "(" + AppConstants.pushNoticeUuidColumn + "=?)",
				new String[] { uuid }, null, null, null);

		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	// 返回未读通知的总数
	public int countUnread(String uuid) {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = database.query(AppConstants.pushTable, null, "(" + AppConstants.pushNoticeReadColumn + "=? and " + AppConstants.pushNoticeUuidColumn
				+ "=?)", new String[] { "0", uuid }, null, null, null);

		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	// 删除uuid对应消息记录
	public void deleteByUuid(String uuid) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();

		database.delete(AppConstants.pushTable, "(" + AppConstants.pushNoticeUuidColumn + "=?)",
				new String[] { uuid });

		database.close();
	}

}
