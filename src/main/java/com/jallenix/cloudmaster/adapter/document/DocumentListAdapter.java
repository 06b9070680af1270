package com.jallenix.cloudmaster.adapter.document;

import com.jallenix.cloudmaster.adapter.SearchDocumentAdapter;
import com.jallenix.cloudmaster.model.docment.CloudDocumentDetailsResult;

import java.util.List;

/**
 * Document search results.
 */
public class DocumentListAdapter extends SearchDocumentAdapter {

    public void setData(List<CloudDocumentDetailsResult> documents) {
        setDocuments(documents);
    }

    public void addData(List<CloudDocumentDetailsResult> documents) {
        addDocuments(documents);
    }
}
