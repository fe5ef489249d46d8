/*
 * Abstract AsyncTask base with no parameters, Integer progress and an Exception result.
 */
package com.galderia.tracker.utils;

import android.os.AsyncTask;

public abstract class SendFileAsyncTask extends AsyncTask<Void, Integer, Exception> {
}
