/*
 * Forwards Data upload progress to the held SendAttachmentsAsyncTask through its static
 * relayPhotoProgress method, unchanged; it matches SendAttachmentsProgressListener except that it
 * routes to the photo relay instead of the attachment relay.
 */
package com.galderia.tracker.activities;

import com.galderia.tracker.connections.Data;

public final class SendAttachmentsSecondProgressListener implements Data.OnUploadProgressListener
{
    public final SupportTicketActivity.SendAttachmentsAsyncTask sendAttachmentsTask;

    public SendAttachmentsSecondProgressListener(SupportTicketActivity.SendAttachmentsAsyncTask sendAttachmentsTask)
    {
        this.sendAttachmentsTask = sendAttachmentsTask;
    }

    @Override
    public final void onUploadProgress(int i)
    {
        SupportTicketActivity.SendAttachmentsAsyncTask.relayPhotoProgress(sendAttachmentsTask, i);
    }
}
