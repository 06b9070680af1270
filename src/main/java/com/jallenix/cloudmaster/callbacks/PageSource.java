/*
 * Paged source that exposes its page count, a page setter and page loads tagged with a string.
 */
package com.jallenix.cloudmaster.callbacks;

public interface PageSource {

    int getPageCount();

    void setPage(int page);

    void loadPage(int position, String tag);
}
