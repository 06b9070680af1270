/*
 * Activity that shows the test1 layout and, in onCreate, creates a VideoCropViewBar with itself as
 * context. Its tab titles, fragment list and video path are fixed field values, and onResume adds
 * nothing beyond the superclass.
 */
package com.jallenix.cloudmaster.test;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.jallenix.cloudmaster.R;
import com.jallenix.cloudmaster.crop.VideoCropViewBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TestActivity extends AppCompatActivity {
    private static final String[] TAB_TITLES = new String[]{"我的文档", "下载文档",};
    private List<String> tabTitles                  = Arrays.asList(TAB_TITLES);
    private List<Fragment> fragments   = new ArrayList<>();
    private String         videoPath = "/storage/emulated/0/lkyDemo/RBB.mp4";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test1);
        VideoCropViewBar virableSegCrop = new VideoCropViewBar(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
