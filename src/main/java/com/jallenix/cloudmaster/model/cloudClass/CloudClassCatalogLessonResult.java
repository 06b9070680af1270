/*
 * A read-only pair of a lesson's id and video string, filled only from the reply.
 */
package com.jallenix.cloudmaster.model.cloudClass;

public class CloudClassCatalogLessonResult {

    private String lesson_id;
    private String video;

    public String getLesson_id() {
        return lesson_id;
    }

    public String getVideo() {
        return video;
    }
}
