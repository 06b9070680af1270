package com.jallenix.cloudmaster.adapter.document;

import com.jallenix.cloudmaster.adapter.SearchDocumentAdapter;
import com.jallenix.cloudmaster.callback.ObjectClickListener;
import com.jallenix.cloudmaster.callbacks.ItemBindListener;

/**
 * Document search results: the rows of SearchDocumentAdapter, a tapped row reported with its
 * holder.
 */
public class DocumentListAdapter extends SearchDocumentAdapter {

    public void setClickListener(ObjectClickListener listener) {
        setClickListener((ItemBindListener) listener::onItemClick);
    }
}
