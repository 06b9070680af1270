package com.jallenix.cloudmaster.tools.homepage;

import com.jallenix.cloudmaster.tools.query.SearchExecutor;

/**
 * Home page requests 907 to 909, sent by SearchExecutor.
 */
public class HomePageRequestManager extends SearchExecutor {
}
