package com.jallenix.cloudmaster.callbacks;

/**
 * an interface used to handle index based event
 */
public interface IndexedEventListener {

    /**
     * Position comes first here, unlike EventCallback, which takes the event id first.
     */
    void onItemEvent(int position, int eventId, Object msg);

}
