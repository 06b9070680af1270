/*
 * Delivers three string results together in one completion call.
 */
package com.jallenix.cloudmaster.callbacks;

public interface TripleStringCallback {

    void onComplete(String result1,String result2,String result3);
}
