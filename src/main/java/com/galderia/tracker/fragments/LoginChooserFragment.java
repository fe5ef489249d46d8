/*
 * Entry screen for signing in, hosted by LoginActivity. The Google and Microsoft buttons call that
 * activity's sign-in methods, e-mail sign-in navigates to the login fragment through the
 * navigation graph action, and sign-up starts RegisterActivity. The privacy-policy notice ends in
 * a clickable span that opens LegalNoteActivity. The binding exists only between onCreateView and
 * onDestroyView.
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
import com.galderia.tracker.activities.LoginActivity;
import com.galderia.tracker.activities.RegisterActivity;
import com.galderia.tracker.databinding.FragmentLoginChooserBinding;

/**
 * Lets the user choose between Google, Microsoft or e-mail sign in, or sign up.
 */
public class LoginChooserFragment extends Fragment {
	private FragmentLoginChooserBinding binding;


	// Called to inflate a layout in a Fragment...
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState) {
		binding = FragmentLoginChooserBinding.inflate(inflater, container, false);
		return binding.getRoot();
	}

	// onDestroyView() RELEASE binding...
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		binding = null;
	}

	// Called immediately after onCreateView()...
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The cast assumes the host is a LoginActivity. The null checks in the listeners cover
		// getActivity returning null.
		LoginActivity loginActivity = (LoginActivity) getActivity();

		binding.btnLogInWithGoogle.setOnClickListener(v -> {
			if (loginActivity != null) {
				try {
					// Any exception from starting Google sign-in is swallowed, so a failing tap
					// does nothing.
					loginActivity.launchGoogleSignInIntent();
				} catch (Exception ign) {
					// silence
				}
			}
		});

		binding.btnLogInWithMicrosoft.setOnClickListener(v12 -> {
			if (loginActivity != null) loginActivity.microsoftSignIn();
		});

		binding.btnLogInWithEmail.setOnClickListener(v1 -> Navigation.findNavController(view)
				.navigate(LoginChooserFragmentDirections.actionLoginChooserFragmentToLoginFragment()));

		// The intent uses the host activity as its context.
		binding.btnSignUp.setOnClickListener(view1 ->
				startActivity(new Intent(loginActivity, RegisterActivity.class)));

		// The span covers the whole pp string, which is appended after pp_notice, so only that
		// tail is clickable. It passes "legal_note_type" with "privacypolicy" to
		// LegalNoteActivity.
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(@NonNull View textView) {
				startActivity(new Intent(textView.getContext(), LegalNoteActivity.class)
						.putExtra("legal_note_type", "privacypolicy"));
			}
		};
		SpannableString alerterText = new SpannableString(getString(R.string.pp));
		alerterText.setSpan(clickableSpan, 0, alerterText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		SpannableStringBuilder testTv = new SpannableStringBuilder(getString(R.string.pp_notice));
		testTv.append(alerterText);

		binding.tvTosAndPpNotice.setText(testTv);
		// LinkMovementMethod is needed for the text view to deliver taps to the ClickableSpan.
		binding.tvTosAndPpNotice.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
