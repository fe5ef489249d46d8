/*
 * Shows a legal note chosen by a type and an optional code from the intent extras, rendered as
 * HTML in a WebView. onCreate maps the app's theme setting onto WebView force-dark and starts
 * GetLegalNoteTask. That task shows a progress dialog, calls Data.getLegalNote in the background,
 * then fills the toolbar title, an optional last-updated subtitle and the WebView. A missing type
 * closes the screen at once with an error toast. onStart re-applies dark mode for the system
 * theme, and onDestroy cancels the task and dismisses its dialog.
 */
package com.galderia.tracker.activities;

import static com.galderia.tracker.utils.Utils.convertUtcToLocalDate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.galderia.tracker.R;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.databinding.ActivityLegalNoteBinding;
import com.galderia.tracker.datatypes.LegalNoteItem;
import com.galderia.tracker.exceptions.RequestFailedException;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.IkolAlerter;

public class LegalNoteActivity extends AppCompatActivity {

	/**
	 * Intent extra keys: the type is required, while the code may be absent and is then passed on
	 * as null.
	 */
	public static final String ARG_LEGAL_NOTE_TYPE = "legal_note_type";
	public static final String ARG_LEGAL_NOTE_CODE = "legal_note_code";

	/**
	 * Only assigned when FORCE_DARK is supported; onStart reads it behind the same feature check.
	 */
	private Config config;
	private ActivityLegalNoteBinding binding;
	private GetLegalNoteTask legalNoteTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = ActivityLegalNoteBinding.inflate(this.getLayoutInflater());
		setContentView(binding.getRoot());

		if(WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
			config = new Config(this);
			// Theme values other than 0, 1 or 2 leave the WebView's default force-dark setting
			// unchanged.
			switch(config.getSelectedTheme()) {
				// Light mode
				case 0:
					WebSettingsCompat.setForceDark(binding.webview.getSettings(), WebSettingsCompat.FORCE_DARK_OFF);
					break;
				// Dark mode
				case 1:
					WebSettingsCompat.setForceDark(binding.webview.getSettings(), WebSettingsCompat.FORCE_DARK_ON);
					break;
				// System default
				case 2:
					WebSettingsCompat.setForceDark(binding.webview.getSettings(), WebSettingsCompat.FORCE_DARK_AUTO);
					break;
			}
			binding.webview.loadData("", "text/html", "utf-8");
		}

		binding.toolbarLegalNote.setNavigationOnClickListener(view -> finish());

		String type = this.getIntent().getStringExtra(ARG_LEGAL_NOTE_TYPE);
		String code = this.getIntent().getStringExtra(ARG_LEGAL_NOTE_CODE);
		// Without a type there is nothing to fetch, so the screen finishes and an error toast is
		// shown.
		if(type != null) {
			legalNoteTask = new GetLegalNoteTask(this, type, code);
			legalNoteTask.execute();
		}
		else {
			this.finish();
			IkolAlerter.showToast(this, getString(R.string.unknown_error_occured), IkolAlerter.LENGTH_LONG, IkolAlerter.ALERT_DANGER);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if(WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
			// For the system-default theme, night mode is rechecked on each start and ON or OFF is
			// set explicitly. For example, a device in dark mode gives uiMode masked equal to
			// UI_MODE_NIGHT_YES, which selects FORCE_DARK_ON.
			if (config.getSelectedTheme() == 2) {
				if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES)
					WebSettingsCompat.setForceDark(binding.webview.getSettings(), WebSettingsCompat.FORCE_DARK_ON);
				else
					WebSettingsCompat.setForceDark(binding.webview.getSettings(), WebSettingsCompat.FORCE_DARK_OFF);
			}
		}
	}

	@Override
	protected void onDestroy() {
		if(legalNoteTask != null) {
			// cancel(false) does not interrupt a running fetch; the dialog is dismissed here so it
			// does not outlive the activity.
			legalNoteTask.cancel(false);
			if(legalNoteTask.progress != null && legalNoteTask.progress.isShowing())
				legalNoteTask.progress.dismiss();
		}
		super.onDestroy();
	}

	private class GetLegalNoteTask extends AsyncTask<String, Void, Exception> {

		/**
		 * Kept as an Activity so onPostExecute can finish it on error.
		 */
		private final Activity context;
		private final String type;
		private final String code;
		private LegalNoteItem legalNote;
		private ProgressDialog progress;

		public GetLegalNoteTask(Activity context, String type, String code) {
			this.context = context;
			this.type = type;
			this.code = code;
		}

		@Override
		protected Exception doInBackground(String... variables) {
			try {
				legalNote = Data.getLegalNote(type, code);
				return null;
			} catch (Exception e) {
				return e;
			}
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so progress is already set when
			// onPostExecute or onDestroy checks it.
			progress = ProgressDialog.show(context, context.getString(R.string.pls_wait),
					                context.getString(R.string.pls_wait));
		}

		@Override
		protected void onPostExecute(Exception exception) {
			progress.dismiss();
			// Any failure shows a toast, with no_internet_connection for a failed request and a
			// generic message otherwise, and then closes the screen.
			if(exception != null) {
				IkolAlerter.showToast(context, (exception instanceof RequestFailedException) ?
								getString(R.string.no_internet_connection)
								: getString(R.string.unknown_error_occured), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
				context.finish();
			}
			else {
				binding.toolbarLegalNote.setTitle(legalNote.getTitle());
				// The date is optional; when present it is converted from UTC to a local date
				// string for the subtitle.
				if(legalNote.getDate() != null) {
					binding.toolbarLegalNote.setSubtitle(getString(R.string.last_updated,
							convertUtcToLocalDate(legalNote.getDate(), context)));
				}
				binding.webview.loadData(legalNote.getContent(), "text/html", "utf-8");
				binding.webview.setVisibility(View.VISIBLE);
			}
		}
	}
}
