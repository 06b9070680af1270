/*
 * Holds cache-folder paths, mutable cache sizes and e-mail code timestamps, plus the table and
 * column names for four local database tables: chat, account, comment and push. Every path is
 * built from the app cache directory, which is read once when the class is first loaded. The
 * column-name strings are meant to be shared by whatever code creates and queries those tables, so
 * that creation and queries use the same names.
 */
package com.jallenix.cloudmaster.util;

import java.io.File;

public class AppConstants {

    /**
     * Runs during class initialization, so AppContext must already return a context the first time
     * any member of this class is touched. If it does not, the class fails to load. All paths
     * below are built from this value.
     */
    public static final String cacheDir = AppContext.getAppContext().getCacheDir().getPath();

    /**
     * Media subfolder paths are joined with the platform separator. For example, a cacheDir of
     * "/x/cache" gives "/x/cache/audio".
     */
    public static final String audioPath = cacheDir + File.separator + "audio";
    /**
     * Cache-size counters are mutable statics. They start at 0 in each new process and are not
     * saved anywhere.
     */
    public static long audioCacheSize = 0;
    public static final String imagePath = cacheDir + File.separator + "image";
    public static long imageCacheSize = 0;
    public static final String videoPath = cacheDir + File.separator + "video";
    public static long videoCacheSize = 0;

    /**
     * When an e-mail code was last sent (ms): for binding an address, and for resetting the password.
     */
    public static long emailCodeTime = 0;
    public static long lastEmailCodeTime = 0;
    public static final String documentPath = cacheDir + File.separator + "document";
    public static final String waterMarkPath = cacheDir + File.separator + "water.png";

    /**
     * The clip and video paths use fixed file names, so each new write to one of these paths
     * replaces the file left by the previous run.
     */
    public static final String clipPath1 = cacheDir + "/clipPath1.mp4";
    public static final String clipPath2 = cacheDir + "/clipPath2.mp4";
    public static final String clipPath3 = cacheDir + "/clipPath3.mp4";
    public static final String addWaterVideoPath = cacheDir + "/addWater.mp4";
    public static final String outputVideoPath = cacheDir + "/outPath.mp4";

    /**
     * There is one fixed output path for compressed images, so a second compression overwrites the
     * first.
     */
    public static final String compressOutputPath = cacheDir + "/compressOutPath.jpg";


    /**
     * The chat table name and its column names are non-final statics. Reassigning one at runtime
     * changes the name that every later query uses.
     */
    public static String chatTable = "CHAT_TABLE";
    public static String chatIdColumn = "_id";
    public static String chatMsgIdColumn = "msg_id";
    public static String chatAisleColumn = "msg_aisle";
    public static String chatUuidColumn = "msg_uuid";
    public static String chatTypeColumn = "msg_type";
    public static String chatNameColumn = "msg_name";
    public static String chatTextColumn = "msg_text";
    public static String chatKeyColumn = "msg_key";
    public static String chatDateColumn = "msg_date";
    public static String chatLoadingTypeColumn = "msg_loading_type";
    public static String chatAudioDurationColumn = "msg_audio_duration";
    public static String chatInputColumn = "msg_input";
    public static String chatReadColumn = "msg_read";


    /**
     * Several account columns use the same "msg_" names as the chat columns, so code that joins
     * the two tables has to qualify those names by table. Both tables use "_id" as the key column,
     * which is the name Android's CursorAdapter expects.
     */
    public static String accountTable = "ACCOUNT_TABLE";
    public static String accountIdColumn = "_id";
    public static String accountAisleColumn = "msg_aisle";
    public static String accountUuidColumn = "msg_uuid";
    public static String accountUuidTargetColumn = "msg_uuid_target";
    public static String accountIconColumn = "msg_icon";
    public static String accountNameColumn = "msg_name";
    public static String accountTitleColumn = "msg_title";
    public static String accountOtherIconColumn = "msg_other_icon";
    public static String accountTextColumn = "msg_text";
    public static String accountDateColumn = "msg_date";
    public static String accountCountColumn = "msg_count";

    /**
     * These are the comment table name and its columns. The string values are used exactly as
     * written, so create and query statements must use these constants rather than retyped text.
     */
    public static String commentTable = "COMMENT_TABLE";
    public static String commentIdColumn = "_id";
    public static String commentUuidColumn = "comment_uuid";
    public static String commentSkillIdColumn = "comment_skill_id";
    public static String commentCourseIdColumn = "comment_course_id";
    public static String commentCourseLessonIdColumn = "comment_course_lesson_id";
    public static String commentDocumentIdColumn = "comment_document_id";
    public static String commentFormNameColumn = "comment_form_name";
    public static String commentFormImgColumn = "comment_form_img";
    public static String commentCommentIdColumn = "comment_comment_id";
    public static String commentIsParentColumn = "comment_is_parent";
    public static String commentCoverImgColumn = "comment_cover_img";
    public static String commentContentColumn = "comment_comment_content";
    public static String commentInfoTitleColumn = "comment_info_title";
    public static String commentDateColumn = "comment_comment_date";
    public static String commentFileNameColumn = "comment_file_name";
    public static String commentReadColumn = "comment_comment_read";
    public static String commentReplyColumn = "comment_commment_reply";

    /**
     * These are the push-notice table name and its columns. Like the others, they are non-final
     * and shared by reference.
     */
    public static String pushTable = "PUSH_TABLE";
    public static String pushIdColumn = "_id";
    public static String pushNoticeUuidColumn = "push_notice_uuid";
    public static String pushNoticeMsgIdColumn = "push_notice_msgid";
    public static String pushNoticeContentColumn = "push_notice_content";
    public static String pushNoticeImgColumn = "psuh_notice_img";
    public static String pushNoticeSkillIdColumn = "push_notice_skillid";
    public static String pushNoticeDocumentIdColumn = "push_notice_documentid";
    public static String pushNoticeOnlineIdColumn = "push_notice_onlineid";
    public static String pushNoticeCourseIdColumn = "push_notice_courseid";
    public static String pushNoticeLessonIdColumn = "push_notice_lessonid";
    public static String pushNoticeDateColumn = "push_notice_date";
    public static String pushNoticeReadColumn = "push_notice_read";
    public static String pushNoticeIconColumn = "push_notice_icon";
}
