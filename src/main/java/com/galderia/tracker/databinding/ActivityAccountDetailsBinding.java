/*
 * Binds the activity_account_details layout, whose root is a ConstraintLayout, to public final
 * fields for its child views: two ConstraintLayout groups, two ShapeableImageViews, a
 * NestedScrollView, a plain View, a MaterialToolbar and many TextViews, most of them in value and
 * label pairs. Both inflate overloads end in bind, which looks the views up in the same order as
 * the fields are declared. It constructs the binding only when every lookup succeeds. Otherwise it
 * throws a NullPointerException naming the failed ID, so code holding a binding can use every
 * field without null checks.
 */
package com.galderia.tracker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.imageview.ShapeableImageView;
import com.galderia.tracker.R;

public final class ActivityAccountDetailsBinding implements ViewBinding {
  /**
   * The root handed to bind, kept private and exposed only through getRoot; unlike the public
   * fields it is not found by ID.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found by the ID cl_address_city_area; with clMainAddressCityArea it forms a pair of
   * ConstraintLayout groups found under the root, separate from the root layout itself.
   */
  @NonNull
  public final ConstraintLayout clAddressCityArea;

  @NonNull
  public final ConstraintLayout clMainAddressCityArea;

  /**
   * Found by iv_avatar, an ID the account row binding also uses; each lookup only searches under
   * this binding's root, so the same ID in another layout does not interfere.
   */
  @NonNull
  public final ShapeableImageView ivAvatar;

  @NonNull
  public final ShapeableImageView ivLogo;

  /**
   * The NestedScrollView with ID scroller; bind does nothing with it beyond finding it.
   */
  @NonNull
  public final NestedScrollView scroller;

  /**
   * Typed as a plain View, so a view of any class carrying the ID shadow satisfies the lookup and
   * no narrower type is checked.
   */
  @NonNull
  public final View shadow;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Value and label fields come in pairs, such as tvCity with tvCityLabel; bind looks up the value
   * ID first and its _label ID right after, so with both missing the value's ID is the one
   * reported.
   */
  @NonNull
  public final TextView tvCity;

  @NonNull
  public final TextView tvCityLabel;

  @NonNull
  public final TextView tvCountry;

  @NonNull
  public final TextView tvCountryLabel;

  @NonNull
  public final TextView tvDateFormat;

  @NonNull
  public final TextView tvDateFormatLabel;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvEmailLabel;

  @NonNull
  public final TextView tvFax;

  @NonNull
  public final TextView tvFaxLabel;

  @NonNull
  public final TextView tvFirstDay;

  @NonNull
  public final TextView tvFirstDayLabel;

  @NonNull
  public final TextView tvInvoiceEmail;

  @NonNull
  public final TextView tvInvoiceEmailLabel;

  /**
   * tvLogo is the only field here whose ID, R.id.tvLogo, is written in camel case rather than with
   * underscores, so a search for tv_logo in the layout will not find it.
   */
  @NonNull
  public final TextView tvLogo;

  /**
   * tvMainCity, tvMainStreet and tvMainZipcode with their labels repeat the city, street and
   * zipcode set under separate tv_main_ IDs; both sets are required, so the layout must contain
   * all of them.
   */
  @NonNull
  public final TextView tvMainCity;

  @NonNull
  public final TextView tvMainCityLabel;

  @NonNull
  public final TextView tvMainStreet;

  @NonNull
  public final TextView tvMainStreetLabel;

  @NonNull
  public final TextView tvMainZipcode;

  @NonNull
  public final TextView tvMainZipcodeLabel;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNameLabel;

  @NonNull
  public final TextView tvPhone;

  @NonNull
  public final TextView tvPhoneLabel;

  @NonNull
  public final TextView tvProvince;

  @NonNull
  public final TextView tvProvinceLabel;

  @NonNull
  public final TextView tvStreet;

  @NonNull
  public final TextView tvStreetLabel;

  @NonNull
  public final TextView tvTimeFormat;

  @NonNull
  public final TextView tvTimeFormatLabel;

  @NonNull
  public final TextView tvVatId;

  @NonNull
  public final TextView tvVatIdLabel;

  @NonNull
  public final TextView tvZipcode;

  @NonNull
  public final TextView tvZipcodeLabel;

  /**
   * Private, so every instance comes from bind, which has checked each argument for null; the
   * parameters are positional and many share the TextView type, so their order must match the call
   * in bind exactly.
   */
  private ActivityAccountDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clAddressCityArea, @NonNull ConstraintLayout clMainAddressCityArea,
      @NonNull ShapeableImageView ivAvatar, @NonNull ShapeableImageView ivLogo,
      @NonNull NestedScrollView scroller, @NonNull View shadow, @NonNull MaterialToolbar toolbar,
      @NonNull TextView tvCity, @NonNull TextView tvCityLabel, @NonNull TextView tvCountry,
      @NonNull TextView tvCountryLabel, @NonNull TextView tvDateFormat,
      @NonNull TextView tvDateFormatLabel, @NonNull TextView tvEmail,
      @NonNull TextView tvEmailLabel, @NonNull TextView tvFax, @NonNull TextView tvFaxLabel,
      @NonNull TextView tvFirstDay, @NonNull TextView tvFirstDayLabel,
      @NonNull TextView tvInvoiceEmail, @NonNull TextView tvInvoiceEmailLabel,
      @NonNull TextView tvLogo, @NonNull TextView tvMainCity, @NonNull TextView tvMainCityLabel,
      @NonNull TextView tvMainStreet, @NonNull TextView tvMainStreetLabel,
      @NonNull TextView tvMainZipcode, @NonNull TextView tvMainZipcodeLabel,
      @NonNull TextView tvName, @NonNull TextView tvNameLabel, @NonNull TextView tvPhone,
      @NonNull TextView tvPhoneLabel, @NonNull TextView tvProvince,
      @NonNull TextView tvProvinceLabel, @NonNull TextView tvStreet,
      @NonNull TextView tvStreetLabel, @NonNull TextView tvTimeFormat,
      @NonNull TextView tvTimeFormatLabel, @NonNull TextView tvVatId,
      @NonNull TextView tvVatIdLabel, @NonNull TextView tvZipcode,
      @NonNull TextView tvZipcodeLabel) {
    this.rootView = rootView;
    this.clAddressCityArea = clAddressCityArea;
    this.clMainAddressCityArea = clMainAddressCityArea;
    this.ivAvatar = ivAvatar;
    this.ivLogo = ivLogo;
    this.scroller = scroller;
    this.shadow = shadow;
    this.toolbar = toolbar;
    this.tvCity = tvCity;
    this.tvCityLabel = tvCityLabel;
    this.tvCountry = tvCountry;
    this.tvCountryLabel = tvCountryLabel;
    this.tvDateFormat = tvDateFormat;
    this.tvDateFormatLabel = tvDateFormatLabel;
    this.tvEmail = tvEmail;
    this.tvEmailLabel = tvEmailLabel;
    this.tvFax = tvFax;
    this.tvFaxLabel = tvFaxLabel;
    this.tvFirstDay = tvFirstDay;
    this.tvFirstDayLabel = tvFirstDayLabel;
    this.tvInvoiceEmail = tvInvoiceEmail;
    this.tvInvoiceEmailLabel = tvInvoiceEmailLabel;
    this.tvLogo = tvLogo;
    this.tvMainCity = tvMainCity;
    this.tvMainCityLabel = tvMainCityLabel;
    this.tvMainStreet = tvMainStreet;
    this.tvMainStreetLabel = tvMainStreetLabel;
    this.tvMainZipcode = tvMainZipcode;
    this.tvMainZipcodeLabel = tvMainZipcodeLabel;
    this.tvName = tvName;
    this.tvNameLabel = tvNameLabel;
    this.tvPhone = tvPhone;
    this.tvPhoneLabel = tvPhoneLabel;
    this.tvProvince = tvProvince;
    this.tvProvinceLabel = tvProvinceLabel;
    this.tvStreet = tvStreet;
    this.tvStreetLabel = tvStreetLabel;
    this.tvTimeFormat = tvTimeFormat;
    this.tvTimeFormatLabel = tvTimeFormatLabel;
    this.tvVatId = tvVatId;
    this.tvVatIdLabel = tvVatIdLabel;
    this.tvZipcode = tvZipcode;
    this.tvZipcodeLabel = tvZipcodeLabel;
  }

  /**
   * Returns the ConstraintLayout the lookups ran under, not either of the nested ConstraintLayout
   * fields.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root's layout_ attributes are not
   * resolved against any container.
   */
  @NonNull
  public static ActivityAccountDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes parent to the inflater only so the root's layout_ attributes are resolved against it,
   * then attaches with addView if asked; inflating with attachToRoot true would return parent, and
   * bind would then search and cast the wrong view. attachToParent true requires a non-null
   * parent.
   */
  @NonNull
  public static ActivityAccountDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_account_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already-inflated view, such as an activity's content view; the lookups run from
   * cl_address_city_area through tv_zipcode_label, in field order.
   */
  @NonNull
  public static ActivityAccountDetailsBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing is reported by its ID.
    int id;
    // A break from any check skips the rest of the block, including the constructor call, and id
    // keeps the value set just before that check; reaching the return means every lookup passed.
    missingId: {
      id = R.id.cl_address_city_area;
      ConstraintLayout clAddressCityArea = ViewBindings.findChildViewById(rootView, id);
      if (clAddressCityArea == null) {
        break missingId;
      }

      id = R.id.cl_main_address_city_area;
      ConstraintLayout clMainAddressCityArea = ViewBindings.findChildViewById(rootView, id);
      if (clMainAddressCityArea == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ShapeableImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ShapeableImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.scroller;
      NestedScrollView scroller = ViewBindings.findChildViewById(rootView, id);
      if (scroller == null) {
        break missingId;
      }

      id = R.id.shadow;
      // The result is assigned to View, so no narrowing cast can fail here; only an absent ID
      // stops binding.
      View shadow = ViewBindings.findChildViewById(rootView, id);
      if (shadow == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The generic lookup result is cast to MaterialToolbar on assignment, so a different view
      // class under the ID toolbar fails with ClassCastException rather than the missing-view
      // NullPointerException.
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_city;
      TextView tvCity = ViewBindings.findChildViewById(rootView, id);
      if (tvCity == null) {
        break missingId;
      }

      id = R.id.tv_city_label;
      TextView tvCityLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvCityLabel == null) {
        break missingId;
      }

      id = R.id.tv_country;
      TextView tvCountry = ViewBindings.findChildViewById(rootView, id);
      if (tvCountry == null) {
        break missingId;
      }

      id = R.id.tv_country_label;
      TextView tvCountryLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvCountryLabel == null) {
        break missingId;
      }

      id = R.id.tv_date_format;
      TextView tvDateFormat = ViewBindings.findChildViewById(rootView, id);
      if (tvDateFormat == null) {
        break missingId;
      }

      id = R.id.tv_date_format_label;
      TextView tvDateFormatLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDateFormatLabel == null) {
        break missingId;
      }

      id = R.id.tv_email;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.tv_email_label;
      TextView tvEmailLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailLabel == null) {
        break missingId;
      }

      id = R.id.tv_fax;
      TextView tvFax = ViewBindings.findChildViewById(rootView, id);
      if (tvFax == null) {
        break missingId;
      }

      id = R.id.tv_fax_label;
      TextView tvFaxLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvFaxLabel == null) {
        break missingId;
      }

      id = R.id.tv_first_day;
      TextView tvFirstDay = ViewBindings.findChildViewById(rootView, id);
      if (tvFirstDay == null) {
        break missingId;
      }

      id = R.id.tv_first_day_label;
      TextView tvFirstDayLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvFirstDayLabel == null) {
        break missingId;
      }

      id = R.id.tv_invoice_email;
      TextView tvInvoiceEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvInvoiceEmail == null) {
        break missingId;
      }

      id = R.id.tv_invoice_email_label;
      TextView tvInvoiceEmailLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvInvoiceEmailLabel == null) {
        break missingId;
      }

      // Trace: if every earlier lookup passes and no view has ID tvLogo, id stays R.id.tvLogo and
      // the thrown message ends in id/tvLogo.
      id = R.id.tvLogo;
      TextView tvLogo = ViewBindings.findChildViewById(rootView, id);
      if (tvLogo == null) {
        break missingId;
      }

      id = R.id.tv_main_city;
      TextView tvMainCity = ViewBindings.findChildViewById(rootView, id);
      if (tvMainCity == null) {
        break missingId;
      }

      id = R.id.tv_main_city_label;
      TextView tvMainCityLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvMainCityLabel == null) {
        break missingId;
      }

      id = R.id.tv_main_street;
      TextView tvMainStreet = ViewBindings.findChildViewById(rootView, id);
      if (tvMainStreet == null) {
        break missingId;
      }

      id = R.id.tv_main_street_label;
      TextView tvMainStreetLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvMainStreetLabel == null) {
        break missingId;
      }

      id = R.id.tv_main_zipcode;
      TextView tvMainZipcode = ViewBindings.findChildViewById(rootView, id);
      if (tvMainZipcode == null) {
        break missingId;
      }

      id = R.id.tv_main_zipcode_label;
      TextView tvMainZipcodeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvMainZipcodeLabel == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_name_label;
      TextView tvNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvNameLabel == null) {
        break missingId;
      }

      id = R.id.tv_phone;
      TextView tvPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPhone == null) {
        break missingId;
      }

      id = R.id.tv_phone_label;
      TextView tvPhoneLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneLabel == null) {
        break missingId;
      }

      id = R.id.tv_province;
      TextView tvProvince = ViewBindings.findChildViewById(rootView, id);
      if (tvProvince == null) {
        break missingId;
      }

      id = R.id.tv_province_label;
      TextView tvProvinceLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvProvinceLabel == null) {
        break missingId;
      }

      id = R.id.tv_street;
      TextView tvStreet = ViewBindings.findChildViewById(rootView, id);
      if (tvStreet == null) {
        break missingId;
      }

      id = R.id.tv_street_label;
      TextView tvStreetLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvStreetLabel == null) {
        break missingId;
      }

      id = R.id.tv_time_format;
      TextView tvTimeFormat = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeFormat == null) {
        break missingId;
      }

      id = R.id.tv_time_format_label;
      TextView tvTimeFormatLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeFormatLabel == null) {
        break missingId;
      }

      id = R.id.tv_vat_id;
      TextView tvVatId = ViewBindings.findChildViewById(rootView, id);
      if (tvVatId == null) {
        break missingId;
      }

      id = R.id.tv_vat_id_label;
      TextView tvVatIdLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvVatIdLabel == null) {
        break missingId;
      }

      id = R.id.tv_zipcode;
      TextView tvZipcode = ViewBindings.findChildViewById(rootView, id);
      if (tvZipcode == null) {
        break missingId;
      }

      id = R.id.tv_zipcode_label;
      TextView tvZipcodeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvZipcodeLabel == null) {
        break missingId;
      }

      // Arguments are passed in the same order as the constructor's parameters; swapping two
      // TextViews here would still compile but would bind each field to the other's view.
      return new ActivityAccountDetailsBinding((ConstraintLayout) rootView, clAddressCityArea,
          clMainAddressCityArea, ivAvatar, ivLogo, scroller, shadow, toolbar, tvCity, tvCityLabel,
          tvCountry, tvCountryLabel, tvDateFormat, tvDateFormatLabel, tvEmail, tvEmailLabel, tvFax,
          tvFaxLabel, tvFirstDay, tvFirstDayLabel, tvInvoiceEmail, tvInvoiceEmailLabel, tvLogo,
          tvMainCity, tvMainCityLabel, tvMainStreet, tvMainStreetLabel, tvMainZipcode,
          tvMainZipcodeLabel, tvName, tvNameLabel, tvPhone, tvPhoneLabel, tvProvince,
          tvProvinceLabel, tvStreet, tvStreetLabel, tvTimeFormat, tvTimeFormatLabel, tvVatId,
          tvVatIdLabel, tvZipcode, tvZipcodeLabel);
    }
    // getResourceName gives the full package, type and entry name; for example, a missing
    // tv_vat_id yields a message ending in :id/tv_vat_id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
