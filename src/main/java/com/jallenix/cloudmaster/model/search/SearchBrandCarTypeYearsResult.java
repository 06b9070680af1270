package com.jallenix.cloudmaster.model.search;

/**
 * One model year (car) of a sub-series.
 */
public class SearchBrandCarTypeYearsResult extends SearchBrandCarTypeResult {

    private int car_id;

    public int getCar_id() {
        return car_id;
    }
}
