/*
 * Adapts Data upload progress callbacks to a DashcamLocalListActivity.SaveVideoTask, passing each
 * reported value unchanged to that task's static reportProgress method; the task reference is
 * fixed at construction.
 */
package com.galderia.tracker.activities;

import com.galderia.tracker.connections.Data;

public final class SaveVideoProgressListener implements Data.OnUploadProgressListener
{
    public final DashcamLocalListActivity.SaveVideoTask saveVideoTask;

    public SaveVideoProgressListener(DashcamLocalListActivity.SaveVideoTask saveVideoTask)
    {
        this.saveVideoTask = saveVideoTask;
    }

    @Override
    public final void onUploadProgress(int i)
    {
        DashcamLocalListActivity.SaveVideoTask.reportProgress(saveVideoTask, i);
    }
}
