package com.jallenix.cloudmaster.view.IndexBar.a;

/**
 * A row of an index-bar list: getTarget is the text whose first letter files the row under A-Z or #.
 */
public abstract class b {

    public abstract String getTarget();
}
