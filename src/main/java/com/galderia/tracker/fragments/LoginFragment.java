/*
 * Checks the e-mail and password typed into the login form and, when both are present, starts
 * SignInAsyncTask with them and the FCM token kept in Config. Other controls navigate up, open the
 * reset screen with the typed e-mail, or open the privacy policy from a clickable notice. The view
 * binding lives only between onCreateView and onDestroyView.
 */
package com.galderia.tracker.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.galderia.tracker.R;
import com.galderia.tracker.activities.LegalNoteActivity;
import com.galderia.tracker.activities.ResetPasswordActivity;
import com.galderia.tracker.connections.SignInAsyncTask;
import com.galderia.tracker.databinding.FragmentLoginBinding;
import com.galderia.tracker.utils.Config;
import com.galderia.tracker.utils.IkolAlerter;

/**
 * Signs in with e-mail and password, or opens the password reset for the e-mail entered.
 */
public class LoginFragment extends Fragment {
	private FragmentLoginBinding binding;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState) {
		binding = FragmentLoginBinding.inflate(inflater, container, false);
		return binding.getRoot();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropping the binding lets the destroyed view be freed while the fragment itself is kept;
		// the click listeners read it only while the view exists.
		binding = null;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		binding.toolbarLogin.setNavigationOnClickListener(v -> Navigation.findNavController(view).navigateUp());

		binding.btnLogin.setOnClickListener(v -> {
			// Only the e-mail is trimmed, so an e-mail of spaces counts as empty while spaces in a
			// password are kept.
			String email = binding.etEmail.getText().toString().trim();
			String password = binding.etPassword.getText().toString();

			// Only the first failing check is reported; with both fields empty just the e-mail
			// toast appears.
			if (email.isEmpty()) {
				IkolAlerter.showToast(requireActivity(), getString(R.string.empty_email), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
			} else if (password.isEmpty()) {
				IkolAlerter.showToast(requireActivity(), getString(R.string.empty_password), IkolAlerter.LENGTH_SHORT, IkolAlerter.ALERT_DANGER);
			} else {
				// The task is started only after both checks pass, and the token is read from a
				// new Config on each click.
				new SignInAsyncTask(requireActivity(), email, password,
						new Config(requireContext()).getFcmToken()).execute();
			}
		});

		// The reset screen starts with the e-mail entered here.
		binding.btnResetPassword.setOnClickListener(v -> startActivity(
				new Intent(requireContext(), ResetPasswordActivity.class)
						.putExtra(ResetPasswordActivity.ARG_EMAIL, binding.etEmail.getText().toString().trim())));

		// The same notice as on the chooser: the policy part opens the privacy policy.
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(@NonNull View textView) {
				startActivity(new Intent(textView.getContext(), LegalNoteActivity.class)
						.putExtra(LegalNoteActivity.ARG_LEGAL_NOTE_TYPE, "privacypolicy"));
			}
		};
		SpannableString policyText = new SpannableString(getString(R.string.pp));
		// The span covers the whole policy string, which is appended after the notice text, so
		// only that tail is clickable.
		policyText.setSpan(clickableSpan, 0, policyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		SpannableStringBuilder noticeText = new SpannableStringBuilder(getString(R.string.pp_notice));
		noticeText.append(policyText);

		binding.tvTosAndPpNotice.setText(noticeText);
		// Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
		binding.tvTosAndPpNotice.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
