/*
 * Builds a support-ticket screen where the user writes text, may pick a contract from the locator
 * screen, and adds attachments from the gallery, the camera or a file picker. Picked items come
 * back as in-process broadcasts; each one is added to an in-memory list shown in a horizontal
 * RecyclerView and uploaded at once by its own SendAttachmentsAsyncTask, whose progress and result
 * update that row. Saving needs non-empty text and no upload still running; it then sends the
 * text, the attachments JSON and the contract code through CreateSupportTicketTask, which closes
 * the screen on success. The acceptClicks flag and the disabled save button keep a second ticket
 * request from starting while one is in flight.
 */
package com.galderia.tracker.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.transition.TransitionManager;

import com.galderia.tracker.R;
import com.galderia.tracker.adapters.SupportTicketAttachmentsAdapter;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.connections.SignOutAsyncTask;
import com.galderia.tracker.databinding.ActivitySupportTicketBinding;
import com.galderia.tracker.datatypes.AttachmentLocalItem;
import com.galderia.tracker.exceptions.CouldNotCreateFileException;
import com.galderia.tracker.exceptions.FileSizeLimitException;
import com.galderia.tracker.exceptions.FileTypeDoesNotMeetPolicyRulesException;
import com.galderia.tracker.exceptions.IncorrectPolicyException;
import com.galderia.tracker.exceptions.MimetypeNotAcceptedException;
import com.galderia.tracker.exceptions.NoAuthorizationException;
import com.galderia.tracker.exceptions.RequestFailedException;
import com.galderia.tracker.exceptions.UnknownException;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.IkolAlerter;
import com.galderia.tracker.utils.SendFileAsyncTask;
import com.galderia.tracker.utils.SupportTicketAttachmentUtils;
import com.galderia.tracker.utils.SupportTicketCameraUtils;
import com.galderia.tracker.utils.Utils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SupportTicketActivity extends AppCompatActivity {
    /**
     * Held statically, so initReceivers first unregisters whatever is stored here before replacing
     * both receivers, and onDestroy unregisters them again.
     */
    @Nullable private static BroadcastReceiver photoReceiver, attachmentReceiver;
    /**
     * Every upload task the receivers start is kept here so save can check for running uploads and
     * back navigation can cancel them; finished tasks stay in the list and the checks skip them by
     * status.
     */
    private final List<SendAttachmentsAsyncTask> sendAttachmentsAsyncTasks = new ArrayList<>();

    @Nullable private SupportTicketAttachmentsAdapter supportTicketAttachmentsAdapter;
    @Nullable private ProgressDialog progressDialog;
    @Nullable private ActivitySupportTicketBinding binding;
    /**
     * Set only from the locator result and cleared by the field's end icon; null when no contract
     * is chosen, and passed as is to the ticket request.
     */
    @Nullable private String selectedContractCode;
    /**
     * Backing list for the attachment rows; each change hands the adapter a new ArrayList copy, so
     * later edits here don't alter the list the adapter holds.
     */
    private final ArrayList<AttachmentLocalItem> supportTicketAttachments = new ArrayList<>();
    /**
     * Set false when a ticket request starts and set true again when the server returns an error
     * code or an upload fails or is cancelled, so repeated taps can't start two requests.
     */
    private boolean acceptClicks = true;
    /**
     * Next local attachment id; it starts at 0 and only grows, so ids stay distinct even after
     * rows are removed.
     */
    private int attachmentId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivitySupportTicketBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Both pickers' intent handling is registered here in onCreate, before any of the buttons
        // below can launch them.
        SupportTicketAttachmentUtils.registerAttachmentIntents(this);
        SupportTicketCameraUtils.registerCameraIntent(this);

        binding.toolbarHelp.setNavigationOnClickListener(view -> {
            onBackPressed();
        });
        binding.btnAddAttFromGallery.setOnClickListener(view -> {
            SupportTicketAttachmentUtils.prepareImageAttachmentIntent(SupportTicketActivity.this);
        });
        binding.btnAddAttFromCamera.setOnClickListener(view -> {
            SupportTicketCameraUtils.prepareCameraIntent(SupportTicketActivity.this);
        });
        binding.btnAddAttFile.setOnClickListener(view -> {
            SupportTicketAttachmentUtils.prepareAttachmentIntent(SupportTicketActivity.this);
        });
        // Focus goes to the ticket text first so the keyboard shown next types into it.
        binding.tiText.requestFocus();
        Utils.showKeyboard(this);

        // Checks run in order: empty text is refused first, then running uploads, and only then is
        // the ticket built and sent.
        binding.btnSave.setOnClickListener(view -> {
            if (binding.tiText.getText().toString().trim().isEmpty()) {
                IkolAlerter.showToast(SupportTicketActivity.this, getString(R.string.empty_text), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                return;
            }

            // Uploads must be done first because each attachment's upload result is stored on its
            // item, and the ticket's attachments JSON is built from those items.
            if (areAttachmentsUploading()) {
                IkolAlerter.showToast(SupportTicketActivity.this, getString(R.string.wait_for_attachments_upload_to_finish), IkolAlerter.LENGTH_SHORT, IkolAlerter.WARNING);
                return;
            }

            prepareAndSendSupportTicket();
        });

        supportTicketAttachmentsAdapter = new SupportTicketAttachmentsAdapter(this);
        // Tapping an attachment row removes it by its adapter position, which matches its index in
        // supportTicketAttachments because the adapter always gets a copy of that list.
        supportTicketAttachmentsAdapter.setOnSupportTicketAttachmentClickListener((position) -> {
            removeAttachment(position);
        });
        binding.rvSupportTicketAttachmentsList.setHasFixedSize(true);

        // Disable change animations
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) binding.rvSupportTicketAttachmentsList.getItemAnimator();
        // Turned off so the many notifyItemChanged calls made during upload progress redraw rows
        // in place instead of cross-fading them.
        itemAnimator.setSupportsChangeAnimations(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        binding.rvSupportTicketAttachmentsList.setLayoutManager(layoutManager);
        binding.rvSupportTicketAttachmentsList.setAdapter(supportTicketAttachmentsAdapter);

        // Locator
        {
            // The result is applied only when both the contract code and the display name are
            // present, so a cancelled or partial result keeps the earlier selection.
            ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            Intent data = result.getData();
                            if (data != null) {
                                String contractCode = data.getStringExtra("contractCode");
                                String name = data.getStringExtra("name");

                                if (!Utils.isNullOrEmpty(contractCode) && !Utils.isNullOrEmpty(name)) {
                                    this.selectedContractCode = contractCode;
                                    binding.tilLocator.getEditText().setText(name);
                                }
                            }
                        }
                    });

            binding.tilLocator.getEditText().setOnClickListener((view) -> {
                Intent intent = new Intent(this, LocatorsActivity.class);
                launcher.launch(intent);
            });

            // The end icon clears both the stored code and the shown name, so the next ticket goes
            // without a contract.
            binding.tilLocator.setEndIconOnClickListener((view) -> {
                this.selectedContractCode = null;
                binding.tilLocator.getEditText().setText("");
            });
        }

        // Receivers are set up last, after the adapter exists, because their callbacks add rows to
        // it.
        initReceivers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the statically held receivers from calling into this activity after it is
        // destroyed.
        unregisterReceivers(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.i("SupportTicketActivity", "onActivityResult, code: " + requestCode + " resultCode: " + resultCode);
        // One request code passes a successful result to the camera helper; the other handles
        // picked files for any result code but does nothing when no data came back.
        if (requestCode == 8888 && resultCode == RESULT_OK) {
            SupportTicketCameraUtils.onActivityResult(this);
        } else if (requestCode == 8101) {
            Log.i("SupportTicketActivity", "data != null ? " + (data != null));
            if (data != null) {
                Config config = new Config(this);
                // The accepted types are one configured string checked with contains, so a picked
                // type passes when its text appears anywhere in it; for example image/png passes
                // if that string includes image/png.
                String acceptedMimeTypes = config.getAttachmentMimeTypes();
                Log.i("SupportTicketActivity", "getClipData != null ? " + (data.getClipData() != null));
                // Multi-select results arrive as clip data and each item is checked on its own; a
                // rejected item gets its own toast, and an item whose MIME type can't be found is
                // skipped silently.
                if (data.getClipData() != null) {
                    int clipDataCount = data.getClipData().getItemCount();
                    for (int i = 0; i < clipDataCount; i++) {
                        Uri uri = data.getClipData().getItemAt(i).getUri();
                        String mimeType = Utils.getMimeType(uri, this);
                        if (mimeType != null) {
                            if (acceptedMimeTypes.contains(mimeType)) {
                                SupportTicketAttachmentUtils.onActivityResult(this, uri.toString());
                            } else {
                                IkolAlerter.showToast(SupportTicketActivity.this, getString(R.string.mimetype_not_accepted), IkolAlerter.LENGTH_LONG, IkolAlerter.ALERT_DANGER).show();
                            }
                        }
                    }
                } else {
                    // Single-selection results carry the URI as the data string instead of clip
                    // data.
                    String uri = data.getDataString();
                    Log.i("SupportTicketActivity", "Attachment path: " + uri);
                    String mimeType = Utils.getMimeType(Uri.parse(uri), this);
                    Log.i("SupportTicketActivity", "mimetype: " + mimeType + " accepted mimetypes: " + acceptedMimeTypes);
                    if (mimeType != null) {
                        if (acceptedMimeTypes.contains(mimeType)) {
                            SupportTicketAttachmentUtils.onActivityResult(this, uri);
                        } else {
                            IkolAlerter.showToast(SupportTicketActivity.this, getString(R.string.mimetype_not_accepted), IkolAlerter.LENGTH_LONG, IkolAlerter.ALERT_DANGER).show();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Dismissing on stop keeps the progress dialog from staying attached to a screen that is
        // no longer visible.
        dismissProgressDialog();
    }

    @Override
    public void onBackPressed() {
        // Leaving is confirmed only when there is typed text or at least one attachment; otherwise
        // the screen closes directly.
        if (!binding.tiText.getText().toString().trim().isEmpty() || !supportTicketAttachments.isEmpty()) {
            IkolAlerter.showDialog(this,
                    getString(R.string.confirm_exit),
                    (dialogInterface, i) -> {
                        // Unfinished uploads are cancelled before leaving; each cancelled task's
                        // onCancelled then removes its row.
                        for (SendAttachmentsAsyncTask asyncTask : sendAttachmentsAsyncTasks) {
                            if (asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
                                asyncTask.cancel(true);
                            }
                        }

                        super.onBackPressed();
                    },
                    (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                    });
            return;
        }

        super.onBackPressed();
    }

    /**
     * Counts any tracked task that is not FINISHED, so a task that is pending but not yet running
     * also blocks saving.
     */
    private boolean areAttachmentsUploading() {
        for (SendAttachmentsAsyncTask sendAttachmentsAsyncTask : sendAttachmentsAsyncTasks) {
            if (sendAttachmentsAsyncTask != null && sendAttachmentsAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
                return true;
            }
        }

        return false;
    }

    private int getAndIncrementAttachmentId() {
        return attachmentId++;
    }

    /**
     * Gives the item the next id, appends it, refreshes the adapter with a copy and shows the list
     * if it was hidden.
     */
    private void addAttachment(AttachmentLocalItem supportTicketAttachment) {
        supportTicketAttachment.setId(getAndIncrementAttachmentId());
        supportTicketAttachments.add(supportTicketAttachment);
        supportTicketAttachmentsAdapter.submitList(new ArrayList<>(supportTicketAttachments));

        updateAttachmentListVisibility();
    }

    /**
     * Removes by index; used by the row click, whose position matches this list's order.
     */
    private void removeAttachment(int position) {
        supportTicketAttachments.remove(position);
        supportTicketAttachmentsAdapter.submitList(new ArrayList<>(supportTicketAttachments));

        updateAttachmentListVisibility();
    }

    /**
     * Removes by object match rather than index, because an upload task only knows its item and
     * earlier removals may have shifted positions.
     */
    private void removeAttachment(AttachmentLocalItem supportTicketAttachment) {
        supportTicketAttachments.remove(supportTicketAttachment);
        supportTicketAttachmentsAdapter.submitList(new ArrayList<>(supportTicketAttachments));

        updateAttachmentListVisibility();
    }

    /**
     * Ignores repeated taps while a ticket request is already under way.
     */
    private void prepareAndSendSupportTicket() {
        if (!acceptClicks) {
            return;
        }
        acceptClicks = false;

        if (binding != null) {
            binding.btnSave.setEnabled(false);
        }

        Utils.hideKeyboard(this);

        String subject = "IKOL GPS Support Android";
        String content = binding.tiText.getText().toString().trim();

        // The JSON reflects the attachments as they are at this moment; items added later are not
        // part of this request.
        String attachments = SupportTicketAttachmentUtils.prepareAttachmentsJson(supportTicketAttachments);

        // The task's onPreExecute shows the progress dialog and its onPostExecute dismisses it.
        new CreateSupportTicketTask(this, subject, content, attachments, selectedContractCode).execute();
    }

    /**
     * Created once and reused on later requests; it can't be cancelled, so the user waits until
     * the ticket request returns.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.pls_wait));
        }
        progressDialog.show();
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void initReceivers() {
        // Unregisters first because the receiver fields are static and may still hold receivers
        // registered earlier.
        unregisterReceivers(this);

        // Photo receiver (camera)
        // -------------------------------------------------------------------------------------
        photoReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                try {
                    // The payload sits in a bundle under DATA; a missing bundle throws, and the
                    // catch below only logs it.
                    Bundle extra = intent.getBundleExtra("DATA");
                    String path = extra.getString("photoPath");

                    Log.i("photoReceiver", "broadcast received");

                    // A camera item carries only a photo path, with an empty attachment path and
                    // no content; the non-empty photo path makes the upload task use the photo
                    // request.
                    AttachmentLocalItem supportTicketAttachment = new AttachmentLocalItem(null, path, "", null);
                    // A null or empty path adds nothing and starts no upload.
                    if (path != null && path.length() > 0) {
                        addAttachment(supportTicketAttachment);
                        // Each attachment gets its own task, tracked before it starts so
                        // areAttachmentsUploading sees it at once.
                        SendAttachmentsAsyncTask sendAttachmentsAsyncTask = new SendAttachmentsAsyncTask(context, supportTicketAttachment);
                        sendAttachmentsAsyncTasks.add(sendAttachmentsAsyncTask);
                        sendAttachmentsAsyncTask.execute();
                    }
                } catch (Exception e) {
                    Log.i("photoReceiver", "exception: " + e.getMessage());
                }
            }
        };
        // -------------------------------------------------------------------------------------


        attachmentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                try {
                    Config config = new Config(context);

                    Bundle extra = intent.getBundleExtra("DATA");
                    String path = extra.getString("filePath");
                    // Correction for Google Photos images
                    if (path != null) {
                        // For URIs containing that photos app's package name, REQUIRE_ORIGINAL is
                        // rewritten to ORIGINAL and a helper strips further text before the URI is
                        // opened.
                        if (path.contains("com.google.android.apps.photos")) {
                            path = path.replace("REQUIRE_ORIGINAL", "ORIGINAL");
                            path = SupportTicketAttachmentUtils.removeUnwantedString(path);
                        }
                    }
                    Log.i("attachmentReceiver", "broadcast received");

                    if (path == null) {
                        return;
                    }

                    Uri fileUri = Uri.parse(path);
                    // The whole file is read into memory through the content resolver; the bytes
                    // are stored on the item and later given to the upload.
                    InputStream inputStream = context.getContentResolver().openInputStream(fileUri);
                    byte[] byteArray = Utils.inputStreamToByteArray(inputStream);
                    inputStream.close();

                    // If no bytes could be read the file is dropped without a message.
                    if (byteArray == null) {
                        return;
                    }
                    // Logs the size in MiB; for example 2,097,152 bytes logs 2.0.
                    Log.i("attachmentReceiver", "byte array size: " + byteArray.length / 1024.0f / 1024.0f);

                    // Starts as an empty string so a failed lookup leaves a value that is not an
                    // image type.
                    String mimeType = "";
                    try {
                        mimeType = Utils.getMimeType(fileUri, context);
                    } catch (Exception ignored) {}

                    // A file item has an empty photo path, which makes the upload task send it
                    // through the attachment request with these bytes.
                    AttachmentLocalItem supportTicketAttachment = new AttachmentLocalItem(null, "", path, byteArray);
                    // Images skip the local size check; any other file is checked against the
                    // configured limit in bytes, so with a limit of 5,242,880 a 6,000,000-byte
                    // file only shows a toast and is never added.
                    if (mimeType.contains("image")) {

                        addAttachment(supportTicketAttachment);
                        SendAttachmentsAsyncTask sendAttachmentsAsyncTask = new SendAttachmentsAsyncTask(context, supportTicketAttachment);
                        sendAttachmentsAsyncTasks.add(sendAttachmentsAsyncTask);
                        sendAttachmentsAsyncTask.execute();

                    } else {

                        // File size exceeds maximum file size specified in configuration
                        if (byteArray.length > config.getAttachmentLimitFileSize()) {
                            IkolAlerter.showToast(context, getString(R.string.exceeded_max_file_size), IkolAlerter.LENGTH_LONG, IkolAlerter.ALERT_DANGER).show();

                        } else {

                            addAttachment(supportTicketAttachment);
                            SendAttachmentsAsyncTask sendAttachmentsAsyncTask = new SendAttachmentsAsyncTask(context, supportTicketAttachment);
                            sendAttachmentsAsyncTasks.add(sendAttachmentsAsyncTask);
                            sendAttachmentsAsyncTask.execute();
                        }

                    }
                } catch (FileNotFoundException e) {
                    // A URI that can't be opened only prints a stack trace; nothing is added and
                    // the user sees no message.
                    e.printStackTrace();
                } catch (Exception e) {
                    Log.i("attachmentReceiver", "exception: " + e.getMessage());
                }
            }
        };

        // Registering broadcasts
        LocalBroadcastManager.getInstance(this).registerReceiver(photoReceiver, new IntentFilter("com.galderia.communicator.photo.COMPLETED"));
        // Both receivers listen only through LocalBroadcastManager, so they get broadcasts sent
        // inside this app process, each on its own action.
        LocalBroadcastManager.getInstance(this).registerReceiver(attachmentReceiver, new IntentFilter("com.galderia.communicator.text.COMPLETED"));
    }

    private void unregisterReceivers(final Context context) {
        // Uses the static fields, so it unregisters whatever receivers were stored last, even if
        // another instance stored them.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(attachmentReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(photoReceiver);
    }

    /**
     * Inner, non-static class, so it can reach the activity's binding, adapter, acceptClicks and
     * removeAttachment from its callbacks.
     */
    class SendAttachmentsAsyncTask extends SendFileAsyncTask {
        private final AttachmentLocalItem attachment;
        private final Context context;

        public SendAttachmentsAsyncTask(Context context, AttachmentLocalItem supportTicketAttachment) {
            this.context = context;
            this.attachment = supportTicketAttachment;
        }

        @Override
        protected Exception doInBackground(Void... voids) {
            // The route depends only on whether the photo path is empty: file items from the
            // picker use the attachment request, camera items the photo request.
            if (attachment.getPhotoPath().isEmpty()) {
                try {
                    Log.i("sendAttachment", "sendAttachment");

                    String resultJson = Data.sendAttachmentApiRequest(context,
                            attachment.getAttachmentPath(),
                            attachment.getAttachmentContent(),
                            new SendAttachmentsProgressListener(this),
                            this);

                    // The server reply is kept on the item itself; the ticket's attachments JSON
                    // is later built from this list of items.
                    this.attachment.setResultJson(resultJson);
                } catch (NoAuthorizationException e) {
                    e.printStackTrace();
                    return e;
                } catch (MimetypeNotAcceptedException e) {
                    e.printStackTrace();
                    return e;
                } catch (FileSizeLimitException e) {
                    e.printStackTrace();
                    return e;
                } catch (RequestFailedException e) {
                    e.printStackTrace();
                    return e;
                } catch (IOException e) {
                    e.printStackTrace();
                    return e;
                } catch (UnknownException unknownException) {
                    unknownException.printStackTrace();
                    return unknownException;
                } catch (CouldNotCreateFileException couldNotCreateFileException) {
                    couldNotCreateFileException.printStackTrace();
                    return couldNotCreateFileException;
                } catch (FileTypeDoesNotMeetPolicyRulesException fileTypeDoesNotMeetPolicyRulesException) {
                    fileTypeDoesNotMeetPolicyRulesException.printStackTrace();
                    return fileTypeDoesNotMeetPolicyRulesException;
                } catch (IncorrectPolicyException incorrectPolicyException) {
                    incorrectPolicyException.printStackTrace();
                    return incorrectPolicyException;
                }
            } else {
                try {
                    Log.i("sendPhoto", "sendPhoto");

                    String resultJson = Data.sendPhotoApiRequest(context,
                            attachment.getPhotoPath(),
                            new SendAttachmentsSecondProgressListener(this),
                            this);

                    this.attachment.setResultJson(resultJson);
                } catch (NoAuthorizationException e) {
                    e.printStackTrace();
                    return e;
                } catch (MimetypeNotAcceptedException e) {
                    e.printStackTrace();
                    return e;
                } catch (FileSizeLimitException e) {
                    e.printStackTrace();
                    return e;
                } catch (RequestFailedException e) {
                    e.printStackTrace();
                    return e;
                } catch (IOException e) {
                    e.printStackTrace();
                    return e;
                } catch (UnknownException unknownException) {
                    unknownException.printStackTrace();
                    return unknownException;
                } catch (CouldNotCreateFileException couldNotCreateFileException) {
                    couldNotCreateFileException.printStackTrace();
                    return couldNotCreateFileException;
                } catch (FileTypeDoesNotMeetPolicyRulesException fileTypeDoesNotMeetPolicyRulesException) {
                    fileTypeDoesNotMeetPolicyRulesException.printStackTrace();
                    return fileTypeDoesNotMeetPolicyRulesException;
                } catch (IncorrectPolicyException incorrectPolicyException) {
                    incorrectPolicyException.printStackTrace();
                    return incorrectPolicyException;
                }
            }

            return null;
        }

        /**
         * These static helpers let the progress listeners trigger publishProgress, which is
         * protected on the task.
         */
        public static void relayAttachmentProgress(@NonNull SendAttachmentsAsyncTask sendSupportTicketAttachmentsAsyncTask, Integer progress) {
            sendSupportTicketAttachmentsAsyncTask.publishProgress(progress);
        }

        public static void relayPhotoProgress(@NonNull SendAttachmentsAsyncTask sendPhotoAsyncTask, Integer progress) {
            sendPhotoAsyncTask.publishProgress(progress);
        }

        @Override
        protected void onCancelled(Exception e) {
            // A cancelled task gets no onPostExecute call, so this is where it re-enables saving
            // and removes its row.
            super.onCancelled(e);

            if (binding != null) {
                binding.btnSave.setEnabled(true);
            }
            acceptClicks = true;

            removeAttachment(attachment);
        }

        @Override
        protected void onPostExecute(Exception exception) {
            super.onPostExecute(exception);

            // Every failure shows a toast matched to its type, except an auth failure, which
            // starts sign-out instead; in all failure cases saving is re-enabled and the row is
            // removed.
            if (exception != null) {
                if (exception instanceof NoAuthorizationException) {
                    Log.i("noauthorization","noauth exception");

                    new SignOutAsyncTask(context).execute();

                } else if (exception instanceof MimetypeNotAcceptedException) {
                    IkolAlerter.showToast(context, getString(R.string.mimetype_not_accepted), IkolAlerter.LENGTH_LONG, IkolAlerter.ALERT_DANGER).show();

                } else if (exception instanceof FileSizeLimitException) {
                    IkolAlerter.showToast(context, getString(R.string.exceeded_max_file_size), IkolAlerter.LENGTH_LONG, IkolAlerter.ALERT_DANGER).show();

                } else if (exception instanceof RequestFailedException) {
                    IkolAlerter.showToast(context, getString(R.string.no_internet_connection), IkolAlerter.LENGTH_LONG, IkolAlerter.ALERT_DANGER).show();

                } else if (exception instanceof IOException) {
                    IkolAlerter.showToast(context, getString(R.string.error_during_sending_attachment), IkolAlerter.LENGTH_LONG, IkolAlerter.ALERT_DANGER).show();
                } else if (exception instanceof CouldNotCreateFileException) {
                    IkolAlerter.showToast(context, getString(R.string.could_not_create_file), IkolAlerter.LENGTH_LONG, IkolAlerter.ALERT_DANGER).show();
                } else if (exception instanceof FileTypeDoesNotMeetPolicyRulesException) {
                    IkolAlerter.showToast(context, getString(R.string.file_type_does_not_meet_policy_rules), IkolAlerter.LENGTH_LONG, IkolAlerter.ALERT_DANGER).show();
                } else if (exception instanceof IncorrectPolicyException) {
                    IkolAlerter.showToast(context, getString(R.string.incorrect_policy_exception), IkolAlerter.LENGTH_LONG, IkolAlerter.ALERT_DANGER).show();
                } else if (exception instanceof UnknownException) {
                    IkolAlerter.showToast(context, getString(R.string.unknown_error_occured), IkolAlerter.LENGTH_LONG, IkolAlerter.ALERT_DANGER).show();
                }

                if (binding != null) {
                    binding.btnSave.setEnabled(true);
                }
                acceptClicks = true;

                removeAttachment(attachment);
            } else {
                // Success sets the percentage to 101, a value set nowhere else, and redraws only
                // that row, found in the adapter's current list.
                attachment.setProgressPercentage(101);
                supportTicketAttachmentsAdapter.notifyItemChanged(supportTicketAttachmentsAdapter.getCurrentList().indexOf(attachment));
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Redraws only when the percentage changes; for example three updates of 40 in a row
            // cause one redraw.
            if (attachment.getProgressPercentage() != progress[0]) {
                attachment.setProgressPercentage(progress[0]);
                supportTicketAttachmentsAdapter.notifyItemChanged(supportTicketAttachmentsAdapter.getCurrentList().indexOf(attachment));
            }
        }

    }

    /**
     * Sends the ticket off the main thread; the server's numeric result decides the message shown
     * and whether the screen closes.
     */
    private class CreateSupportTicketTask extends AsyncTask<String, Void, Exception> {

        /**
         * Written in doInBackground and read in onPostExecute; 0 means success.
         */
        private int resultCode;
        private final String subject;
        private final String content;
        private final String attachments;
        private final String contractCode;
        private final Activity context;

        public CreateSupportTicketTask(Activity context, String subject, String content, String attachments, String contractCode) {
            this.context = context;
            this.subject = subject;
            this.content = content;
            this.attachments = attachments;
            this.contractCode = contractCode;
        }

        @Override
        protected Exception doInBackground(String... strings) {
            try {
                // Only NoAuthorizationException is caught here; any other outcome comes back as
                // the result code.
                resultCode = Data.createSupportTicket(context, subject, content, attachments, contractCode);

                return null;
            } catch (NoAuthorizationException exception) {
                return exception;
            }
        }

        @Override
        protected void onPostExecute(Exception exception) {
            dismissProgressDialog();

            if (exception != null) {
                // An auth failure only starts sign-out; no toast is shown and the button stays as
                // it is.
                if (exception instanceof NoAuthorizationException) {
                    (new SignOutAsyncTask(context)).execute();
                }
            } else {
                // Result 0 closes the screen with a success toast, leaving acceptClicks false;
                // each known code maps to its own message and any other code to the generic error.
                if (resultCode == 0) {
                    IkolAlerter.showToast(context, getString(R.string.create_support_ticket_success), IkolAlerter.LENGTH_SHORT, IkolAlerter.NORMAL);

                    finish();
                } else {
                    if (resultCode == 101) {
                        IkolAlerter.showToast(context, getString(R.string.user_does_not_have_enough_privileges), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                    } else if (resultCode == 111) {
                        IkolAlerter.showToast(context, getString(R.string.invalid_ticket_subject), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                    } else if (resultCode == 112) {
                        IkolAlerter.showToast(context, getString(R.string.invalid_ticket_content), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                    } else if (resultCode == 116) {
                        IkolAlerter.showToast(context, getString(R.string.could_not_assign_content_attachments), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                    } else if (resultCode == 118) {
                        IkolAlerter.showToast(context, getString(R.string.incorrect_contract_code), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                    } else if (resultCode == 121) {
                        IkolAlerter.showToast(context, getString(R.string.could_not_create_support_ticket), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                    } else {
                        IkolAlerter.showToast(context, getString(R.string.unknown_error_occured), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
                    }

                    // Allow the ticket to be sent again
                    acceptClicks = true;
                }

                try {
                    // Wrapped in try because the callback may run after the views are gone.
                    binding.btnSave.setEnabled(true);
                } catch (Exception e) {
                    // The view may no longer be available
                }
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                // Disables the button again before the dialog appears, guarded for the same reason
                // as in onPostExecute.
                binding.btnSave.setEnabled(false);
            } catch (Exception e) {
                // The view may no longer be available
            }
            showProgressDialog();
        }

    }

    /**
     * Shows the list when it has items and hides it when empty, with an animated transition.
     */
    private void updateAttachmentListVisibility() {
        if (binding == null) {
            return;
        }

        if (supportTicketAttachments.isEmpty()) {
            // Returns early when visibility already matches, so no transition starts when nothing
            // changes.
            if (binding.rvSupportTicketAttachmentsList.getVisibility() == View.GONE) {
                return;
            }

            // The transition is set up on the container before the change so the layout shift
            // animates.
            TransitionManager.beginDelayedTransition(binding.clContainer);
            binding.rvSupportTicketAttachmentsList.setVisibility(View.GONE);
        } else {
            if (binding.rvSupportTicketAttachmentsList.getVisibility() == View.VISIBLE) {
                return;
            }

            TransitionManager.beginDelayedTransition(binding.clContainer);
            binding.rvSupportTicketAttachmentsList.setVisibility(View.VISIBLE);
        }
    }
}
