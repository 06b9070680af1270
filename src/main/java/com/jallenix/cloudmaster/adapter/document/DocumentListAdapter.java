package com.jallenix.cloudmaster.adapter.document;

import com.jallenix.cloudmaster.adapter.SearchDocumentAdapter;

/**
 * Document search results: the rows of SearchDocumentAdapter.
 */
public class DocumentListAdapter extends SearchDocumentAdapter {
}
