/*
 * Forwards Data upload progress to the held SendAttachmentsAsyncTask through its static
 * relayAttachmentProgress method, passing the integer through untouched; the task reference is
 * fixed at construction and shared with no other state.
 */
package com.galderia.tracker.activities;

import com.galderia.tracker.connections.Data;

public final class SendAttachmentsProgressListener implements Data.OnUploadProgressListener
{
    public final SupportTicketActivity.SendAttachmentsAsyncTask sendAttachmentsTask;

    public SendAttachmentsProgressListener(SupportTicketActivity.SendAttachmentsAsyncTask sendAttachmentsTask)
    {
        this.sendAttachmentsTask = sendAttachmentsTask;
    }

    @Override
    public final void onUploadProgress(int i)
    {
        SupportTicketActivity.SendAttachmentsAsyncTask.relayAttachmentProgress(sendAttachmentsTask, i);
    }
}
