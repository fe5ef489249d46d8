/*
 * Binds the etoll_alert_main layout to typed view references. inflate builds the view tree from
 * R.layout.etoll_alert_main, optionally adds it to a parent, and hands the root to bind. bind
 * looks up each of seventeen child views by ID and passes them, with the root, to the private
 * constructor. The resulting object holds only final references to those views and does no further
 * work. Callers reach the tree through getRoot and the public fields.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galderia.tracker.R;

/**
 * Each instance belongs to exactly one inflated tree; its fields are assigned once in the
 * constructor and never change, so a new tree needs a new bind call.
 */
public final class EtollAlertMainBinding implements ViewBinding {
  /**
   * The view bind received, cast to LinearLayout; getRoot returns it, so the layout's top element
   * must be a LinearLayout or bind fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAlertEnable;

  @NonNull
  public final Button btnAlertSettings;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final TextView faqEtollHowItWorks;

  @NonNull
  public final TextView faqEtollOnboarding;

  @NonNull
  public final TextView faqEtollStatuses;

  @NonNull
  public final LinearLayout llFaqEtollHowItWorks;

  @NonNull
  public final LinearLayout llFaqEtollOnboarding;

  @NonNull
  public final LinearLayout llFaqEtollStatuses;

  @NonNull
  public final TextView tvAlertStatus;

  @NonNull
  public final TextView tvBusinessId;

  @NonNull
  public final TextView tvBusinessIdLabel;

  @NonNull
  public final TextView tvEtollMessage;

  @NonNull
  public final TextView tvOnboarding;

  @NonNull
  public final TextView tvOnboarding2;

  @NonNull
  public final TextView tvOnboarding3;

  @NonNull
  public final TextView tvOnboarding4;

  /**
   * Private, so instances come only from bind after every child has been found non-null; the
   * parameter order matches the lookup order in bind.
   */
  private EtollAlertMainBinding(@NonNull LinearLayout rootView, @NonNull Button btnAlertEnable,
      @NonNull Button btnAlertSettings, @NonNull ImageButton btnClose,
      @NonNull TextView faqEtollHowItWorks, @NonNull TextView faqEtollOnboarding,
      @NonNull TextView faqEtollStatuses, @NonNull LinearLayout llFaqEtollHowItWorks,
      @NonNull LinearLayout llFaqEtollOnboarding, @NonNull LinearLayout llFaqEtollStatuses,
      @NonNull TextView tvAlertStatus, @NonNull TextView tvBusinessId,
      @NonNull TextView tvBusinessIdLabel, @NonNull TextView tvEtollMessage,
      @NonNull TextView tvOnboarding, @NonNull TextView tvOnboarding2,
      @NonNull TextView tvOnboarding3, @NonNull TextView tvOnboarding4) {
    this.rootView = rootView;
    this.btnAlertEnable = btnAlertEnable;
    this.btnAlertSettings = btnAlertSettings;
    this.btnClose = btnClose;
    this.faqEtollHowItWorks = faqEtollHowItWorks;
    this.faqEtollOnboarding = faqEtollOnboarding;
    this.faqEtollStatuses = faqEtollStatuses;
    this.llFaqEtollHowItWorks = llFaqEtollHowItWorks;
    this.llFaqEtollOnboarding = llFaqEtollOnboarding;
    this.llFaqEtollStatuses = llFaqEtollStatuses;
    this.tvAlertStatus = tvAlertStatus;
    this.tvBusinessId = tvBusinessId;
    this.tvBusinessIdLabel = tvBusinessIdLabel;
    this.tvEtollMessage = tvEtollMessage;
    this.tvOnboarding = tvOnboarding;
    this.tvOnboarding2 = tvOnboarding2;
    this.tvOnboarding3 = tvOnboarding3;
    this.tvOnboarding4 = tvOnboarding4;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Builds a detached tree: with no parent, the inflater has no container to derive layout
   * parameters for the root, so the caller must add it to one itself.
   */
  @NonNull
  public static EtollAlertMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EtollAlertMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater. Passing false lets the parent supply the
    // root's layout parameters, while attaching is done by the explicit addView below, so the
    // returned root is the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.etoll_alert_main, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also works for a view that already holds this layout and was inflated elsewhere; either all
   * seventeen children are found and a binding is returned, or an exception is thrown.
   */
  @NonNull
  public static EtollAlertMainBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // and its resource name is reported below.
    int id;
    missingId: {
      id = R.id.btn_alert_enable;
      Button btnAlertEnable = ViewBindings.findChildViewById(rootView, id);
      if (btnAlertEnable == null) {
        break missingId;
      }

      id = R.id.btn_alert_settings;
      Button btnAlertSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnAlertSettings == null) {
        break missingId;
      }

      id = R.id.btn_close;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.faq_etoll_how_it_works;
      TextView faqEtollHowItWorks = ViewBindings.findChildViewById(rootView, id);
      if (faqEtollHowItWorks == null) {
        break missingId;
      }

      id = R.id.faq_etoll_onboarding;
      TextView faqEtollOnboarding = ViewBindings.findChildViewById(rootView, id);
      if (faqEtollOnboarding == null) {
        break missingId;
      }

      id = R.id.faq_etoll_statuses;
      TextView faqEtollStatuses = ViewBindings.findChildViewById(rootView, id);
      if (faqEtollStatuses == null) {
        break missingId;
      }

      id = R.id.ll_faq_etoll_how_it_works;
      LinearLayout llFaqEtollHowItWorks = ViewBindings.findChildViewById(rootView, id);
      if (llFaqEtollHowItWorks == null) {
        break missingId;
      }

      id = R.id.ll_faq_etoll_onboarding;
      LinearLayout llFaqEtollOnboarding = ViewBindings.findChildViewById(rootView, id);
      if (llFaqEtollOnboarding == null) {
        break missingId;
      }

      id = R.id.ll_faq_etoll_statuses;
      LinearLayout llFaqEtollStatuses = ViewBindings.findChildViewById(rootView, id);
      if (llFaqEtollStatuses == null) {
        break missingId;
      }

      id = R.id.tv_alert_status;
      TextView tvAlertStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvAlertStatus == null) {
        break missingId;
      }

      id = R.id.tv_business_id;
      TextView tvBusinessId = ViewBindings.findChildViewById(rootView, id);
      if (tvBusinessId == null) {
        break missingId;
      }

      id = R.id.tv_business_id_label;
      TextView tvBusinessIdLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvBusinessIdLabel == null) {
        break missingId;
      }

      id = R.id.tv_etoll_message;
      TextView tvEtollMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvEtollMessage == null) {
        break missingId;
      }

      id = R.id.tv_onboarding;
      TextView tvOnboarding = ViewBindings.findChildViewById(rootView, id);
      if (tvOnboarding == null) {
        break missingId;
      }

      id = R.id.tv_onboarding2;
      TextView tvOnboarding2 = ViewBindings.findChildViewById(rootView, id);
      if (tvOnboarding2 == null) {
        break missingId;
      }

      id = R.id.tv_onboarding3;
      TextView tvOnboarding3 = ViewBindings.findChildViewById(rootView, id);
      if (tvOnboarding3 == null) {
        break missingId;
      }

      id = R.id.tv_onboarding4;
      TextView tvOnboarding4 = ViewBindings.findChildViewById(rootView, id);
      if (tvOnboarding4 == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeeded; the cast assumes the root is a
      // LinearLayout.
      return new EtollAlertMainBinding((LinearLayout) rootView, btnAlertEnable, btnAlertSettings,
          btnClose, faqEtollHowItWorks, faqEtollOnboarding, faqEtollStatuses, llFaqEtollHowItWorks,
          llFaqEtollOnboarding, llFaqEtollStatuses, tvAlertStatus, tvBusinessId, tvBusinessIdLabel,
          tvEtollMessage, tvOnboarding, tvOnboarding2, tvOnboarding3, tvOnboarding4);
    }
    // id still holds the ID of the lookup that failed. For example, if every view before
    // tv_business_id is present but that one is absent, id equals R.id.tv_business_id and the
    // message ends with its full resource name in package:id/tv_business_id form. Only the first
    // missing view is reported, even if later ones are also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
