/*
 * Abstract AsyncTask with no inputs, progress or result, whose completion step only runs the
 * default handling.
 */
package com.jallenix.cloudmaster.tools.task;

import android.os.AsyncTask;

public abstract class EmptyTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }
}
