/*
 * Inherits everything from LessonVideoAdapter, so it shows no rows either.
 */
package com.jallenix.cloudmaster.cloudclass;

public class ClassIntroduceAdapter extends LessonVideoAdapter {
}
