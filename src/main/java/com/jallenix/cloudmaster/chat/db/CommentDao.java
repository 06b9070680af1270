/*
 * Stores pushed comment records in the local COMMENT.db table and reads them back by uuid, through
 * the helper created once by the lazily built singleton. Each method opens a database from that
 * helper and runs one insert, update, query or delete. All methods except the two counting ones
 * close the database before returning. Rows are written from a MessageCommentPushResult by column
 * name but read back by column position, so queryPage depends on the column order fixed in
 * CommentDbHelper.onCreate. A row returned by queryPage carries its _id, which updateReply and
 * delete use to target it.
 */
package com.jallenix.cloudmaster.chat.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jallenix.cloudmaster.util.AppConstants;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.model.message.MessageCommentPushResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论操作类
 * 本地评论数据的操作类
 */
public class CommentDao {
	/**
	 * Built on the first call to getInstance; later calls return the same object.
	 */
	private static CommentDao instance;
	private CommentDbHelper dbHelper;

	private CommentDao() {
		// One helper serves every call; each method asks it for a database object.
		dbHelper = new CommentDbHelper(AppContext.getAppContext());
	}

	/**
	 * 获取单例
	 */
	public static CommentDao getInstance() {
		if (instance == null) {
			instance = new CommentDao();
		}
		return instance;
	}

	// 添加(返回主键id)
	public long insert(MessageCommentPushResult msg) {
		// 有写入权限的database对象
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		
		ContentValues cV = new ContentValues();
		cV.put(AppConstants.commentSkillIdColumn, msg.getSkill_id());
		cV.put(AppConstants.commentUuidColumn, msg.getUuid());
		cV.put(AppConstants.commentCourseIdColumn, msg.getCourse_id());
		cV.put(AppConstants.commentCourseLessonIdColumn, msg.getLesson_id());
		cV.put(AppConstants.commentDocumentIdColumn, msg.getDocument_id());
		cV.put(AppConstants.commentFormNameColumn, msg.getForm_name());
		cV.put(AppConstants.commentFormImgColumn, msg.getForm_img());
		cV.put(AppConstants.commentCommentIdColumn, msg.getComment_id());
		cV.put(AppConstants.commentCoverImgColumn, msg.getCover_img());
		cV.put(AppConstants.commentContentColumn, msg.getContent());
		cV.put(AppConstants.commentInfoTitleColumn, msg.getTitle());
		cV.put(AppConstants.commentDateColumn, msg.getDate());
		cV.put(AppConstants.commentFileNameColumn, msg.getFile_name());
		cV.put(AppConstants.commentReadColumn, msg.getRead());
		cV.put(AppConstants.commentReplyColumn, msg.getReply());
		cV.put(AppConstants.commentIsParentColumn, msg.getIs_parent());
		// insert returns the new row id, or -1 if SQLite rejects the row; the id is not written
		// back into msg.
		long generateId = database.insert(AppConstants.commentTable, null, cV);
		database.close();
		return generateId;
	}

	// 标记消息记录为已读
	public void markRead(String uuid) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		ContentValues cV = new ContentValues();
		cV.put(AppConstants.commentReadColumn, 1);
		// Only rows of this uuid still at read 0 change, so already-read rows are left alone and a
		// uuid with no unread rows updates nothing.
		database.update(AppConstants.commentTable, cV, "(" + AppConstants.commentReadColumn + "=? and " + AppConstants.commentUuidColumn
				+ "=?)", new String[] { "0", uuid });
		database.close();
	}

	// 通过uuid查找(分页, 每页10条)
	public List<MessageCommentPushResult> queryPage(String uuid, int pageIndex, int offset) {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		// Sorted newest id first, and the limit string is "skip,count": pageIndex 2 with offset 3
		// skips (2-1)*10+3 = 13 rows and returns up to the next 10, so pages start at 1 and offset
		// shifts every page by that many rows.
		Cursor cursor = database.query(AppConstants.commentTable, null, "(" +AppConstants.commentUuidColumn + "=?)",
				new String[] { uuid }, null, null, AppConstants.commentIdColumn + " desc", ((pageIndex - 1) * 10
						+ offset) + ",10");

		// Stays empty when no row matches the uuid or the page lies past the last row.
		List<MessageCommentPushResult> list = new ArrayList<MessageCommentPushResult>();
		while (cursor.moveToNext()) {
			MessageCommentPushResult type = new MessageCommentPushResult();
			// Columns are read by position in CommentDbHelper's create order, 0 the id through 16
			// the reply; reordering that table breaks this mapping.
			type.set_id(cursor.getLong(0));
			type.setUuid(cursor.getString(1));
			type.setSkill_id(cursor.getString(2));
			type.setCourse_id(cursor.getString(3));
			type.setLesson_id(cursor.getString(4));
			type.setDocument_id(cursor.getString(5));
			type.setForm_name(cursor.getString(6));
			type.setForm_img(cursor.getString(7));
			type.setComment_id(cursor.getInt(8));
			type.setIs_parent(cursor.getInt(9));
			type.setCover_img(cursor.getString(10));
			type.setContent(cursor.getString(11));
			type.setTitle(cursor.getString(12));
			type.setFile_name(cursor.getString(13));
			type.setDate(cursor.getLong(14));
			type.setRead(cursor.getInt(15));
			type.setReply(cursor.getString(16));
			list.add(type);
		}

		cursor.close();
		database.close();

		return list;
	}

	// 返回uuid对应评论的总数
	public int countByUuid(String uuid) {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = database.query(AppConstants.commentTable, null, "(" + AppConstants.commentUuidColumn + "=?)",
				new String[] { uuid }, null, null, null);

		// The count is the size of the cursor over all matching rows, so an unknown uuid gives 0.
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	// 返回未读评论的总数
	public int countUnread(String uuid) {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = database.query(AppConstants.commentTable, null, "(" + AppConstants.commentReadColumn + "=? and " + AppConstants.commentUuidColumn
				+ "=?)", new String[] { "0", uuid }, null, null, null);

		int count = cursor.getCount();
		cursor.close();
		return count;
	}
	
	// 修改评论回复
	public void updateReply(MessageCommentPushResult msg) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		ContentValues cV = new ContentValues();
		cV.put(AppConstants.commentReplyColumn, msg.getReply());
		// Only the reply column changes, and the row is chosen by msg's _id, so msg must carry the
		// id of a stored row, as queryPage sets it.
		database.update(AppConstants.commentTable, cV, AppConstants.commentIdColumn+"=?", new String[] {msg.get_id()+""});
		database.close();
	}
	
	// 删除一条评论记录
	public void delete(MessageCommentPushResult msg){
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		// Removes at most one row, matched on the _id column.
		database.delete(AppConstants.commentTable, "_id = ?", new String[]{msg.get_id() + ""});
		database.close();
	}
	
	// 删除uuid对应消息记录
	public void deleteByUuid(String uuid) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();

		// Removes every comment row of the uuid; an unknown uuid matches nothing and nothing is
		// deleted.
		database.delete(AppConstants.commentTable, "(" + AppConstants.commentUuidColumn + "=?)", new String[]{uuid});

		database.close();
	}
}
