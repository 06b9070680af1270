/*
 * A Serializable, read-only lesson entry holding its id and title, filled only by deserialization.
 */
package com.jallenix.cloudmaster.model.cloudClass;

import java.io.Serializable;

public class CloudClassLessonResult implements Serializable {

    private String lesson_id;
    private String title;

    public String getLesson_id() {
        return lesson_id;
    }

    public String getTitle() {
        return title;
    }
}
