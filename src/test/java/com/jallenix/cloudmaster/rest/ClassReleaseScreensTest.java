/*
 * Robolectric tests start each course-publishing activity with an empty Intent under a logged-in
 * account. Each test checks the action-bar title, taps back and expects the screen to be
 * finishing. Two of them also check that the screen's RecyclerView adapter reports no items. One
 * helper does the title and back steps for all four tests.
 */
package com.jallenix.cloudmaster.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jallenix.cloudmaster.AppDriver;
import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.activity.cloudClass.CloudClassAddLessonActivity;
import com.jallenix.cloudmaster.activity.cloudClass.CloudClassReleaseActivity;
import com.jallenix.cloudmaster.activity.cloudClass.CloudClassReleaseIntroduceActivity;
import com.jallenix.cloudmaster.activity.cloudClass.CloudClassReleaseTeacherIntroduceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The course-publishing screens: none has presenters or input, so each shows its title (and its
 * empty list) and its back button closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassReleaseScreensTest {
    /**
     * Rebuilt for each test and stopped after it.
     */
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // Logged in for every test, before any screen starts.
        driver.loggedIn("13800000152");
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * Returns the finishing activity, whose views can still be inspected after back was tapped.
     */
    private Activity openAndGoBack(Class<? extends Activity> type, String title) {
        Activity screen = driver.start(type, new Intent());
        // The title comes from the shared action bar, so every screen is read through the same
        // view ids.
        assertEquals(title, ((TextView) screen.findViewById(R.id.tv_actionbar_title)).getText().toString());
        screen.findViewById(R.id.iv_actionbar_back).performClick();
        // Back must finish the screen rather than start another one.
        assertTrue(screen.isFinishing());
        return screen;
    }

    @Test
    public void releaseScreenShowsItsTitleAndBackCloses() {
        openAndGoBack(CloudClassReleaseActivity.class, "发布课程");
    }

    @Test
    public void introduceScreenShowsAnEmptyGridAndBackCloses() {
        Activity screen = openAndGoBack(CloudClassReleaseIntroduceActivity.class, "介绍");
        RecyclerView grid = screen.findViewById(R.id.swipe_recyView_class_introduce);
        // Read after back was tapped; the grid stays empty because nothing was added.
        assertEquals(0, grid.getAdapter().getItemCount());
    }

    @Test
    public void teacherIntroduceScreenShowsItsTitleAndBackCloses() {
        openAndGoBack(CloudClassReleaseTeacherIntroduceActivity.class, "讲师介绍");
    }

    @Test
    public void addLessonScreenShowsAnEmptyListAndBackCloses() {
        Activity screen = openAndGoBack(CloudClassAddLessonActivity.class, "添加小章节");
        RecyclerView list = screen.findViewById(R.id.swipe_recyView_addVideo);
        // Same check for the chapter list, also made after back was tapped.
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
