package com.jallenix.cloudmaster.fragment.list;

import android.support.v4.app.Fragment;

import com.jallenix.cloudmaster.home.tab.ClassListFragment;

/**
 * The course list tabs. The list presenter orders by date only, so both orders give the same list.
 */
public class ClassListFragmentFactory {

    public static Fragment create(String dateOrder, String hotOrder) {
        return new ClassListFragment();
    }
}
