package com.jallenix.cloudmaster.adapter.search;

import com.jallenix.cloudmaster.model.search.SearchSystemModuleResult;

/**
 * System modules of the search filter; a tap selects one and reports it.
 */
public class SystemModuleAdapter2 extends FilterNameAdapter<SearchSystemModuleResult> {

    @Override
    String nameOf(SearchSystemModuleResult item) {
        return item.getName();
    }
}
