package com.jallenix.cloudmaster.adapter.search;

import com.jallenix.cloudmaster.model.search.SearchBrandSeriesResult;

/**
 * Brand names of the search filter; a tap selects one and reports it.
 */
public class BrandSeriesAdapter extends FilterNameAdapter<SearchBrandSeriesResult> {

    @Override
    String nameOf(SearchBrandSeriesResult item) {
        return item.getName();
    }
}
