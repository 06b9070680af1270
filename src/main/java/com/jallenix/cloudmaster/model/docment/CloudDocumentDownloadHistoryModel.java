package com.jallenix.cloudmaster.model.docment;

/**
 * Download history replies have the shape of a document query: a list of documents and page_count.
 */
public class CloudDocumentDownloadHistoryModel extends CloudDocumentQueryModel {
}
