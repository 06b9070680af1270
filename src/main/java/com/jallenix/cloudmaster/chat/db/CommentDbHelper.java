/*
 * Creates and opens the COMMENT.db SQLite database at schema version 1, holding the one comment
 * table that CommentDao reads and writes.
 */
package com.jallenix.cloudmaster.chat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jallenix.cloudmaster.util.AppConstants;

/**
 * 评论数据库
 */
public class CommentDbHelper extends SQLiteOpenHelper {
	private static String databaseName="COMMENT.db";	// 数据库名称
	
	public CommentDbHelper(Context context) {
		super(context, databaseName, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// CommentDao.queryPage reads these columns by index, 0 the id through 16 the reply, so any
		// column added or moved here must be matched there. The autoincrement id gives newer rows
		// larger ids, which the newest-first paging sorts on.
		db.execSQL("create table "+AppConstants.commentTable+"("
				+AppConstants.commentIdColumn+" integer primary key autoincrement,"
				+AppConstants.commentUuidColumn+" varchar,"
				+AppConstants.commentSkillIdColumn+" varchar,"
				+AppConstants.commentCourseIdColumn+" varchar,"
				+AppConstants.commentCourseLessonIdColumn+" varchar,"
				+AppConstants.commentDocumentIdColumn+" varchar,"
				+AppConstants.commentFormNameColumn+" text,"
				+AppConstants.commentFormImgColumn+" varchar,"
				+AppConstants.commentCommentIdColumn+" integer,"
				+AppConstants.commentIsParentColumn+" integer,"
				+AppConstants.commentCoverImgColumn+" varchar,"
				+AppConstants.commentContentColumn+" text,"
				+AppConstants.commentInfoTitleColumn+" text,"
				+AppConstants.commentFileNameColumn+" text,"
				+AppConstants.commentDateColumn+" integer,"
				+AppConstants.commentReadColumn+" integer,"
				+AppConstants.commentReplyColumn+" text"
				+")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
