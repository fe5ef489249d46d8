/*
 * Phone number input that splits a number into a country area code, shown in a TextView, and the
 * remaining digits, shown in an EditText. A caller must run init to bind the child views and load
 * the country list, and registerAreaCodeLauncher so that tapping the area-code row can open the
 * country picker and receive its result. Once the countries are loaded, each edit passes through
 * validatePhoneNumber, which rewrites the field with the watcher detached so it does not
 * re-trigger itself. setPhoneNumber waits briefly if the countries are not loaded yet, and
 * getPhoneNumber joins the area code and the digits back together.
 */
package com.galderia.tracker.viewable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.galderia.tracker.R;
import com.galderia.tracker.activities.CountriesActivity;
import com.galderia.tracker.connections.Data;
import com.galderia.tracker.datatypes.CountryItem;

import java.util.List;
import java.util.Locale;

public class PhoneNumberLayout extends LinearLayout
{
    private AppCompatActivity activity;

    private LinearLayout llAreaCode;
    private TextView tvAreaCode;
    private ActivityResultLauncher<Intent> mStartForResult;
    private EditText etPhoneNumber;

    private List<CountryItem> countryItems;

    /**
     * Only onTextChanged acts: every change reformats the whole text, and validatePhoneNumber
     * detaches this watcher before writing so the rewrite does not recurse.
     */
    private final TextWatcher textWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            validatePhoneNumber(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {}
    };

    public PhoneNumberLayout(Context context) {
        super(context);
    }
    public PhoneNumberLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    public PhoneNumberLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Matches the country code case-insensitively, so "de" matches "DE". If nothing matches, it
     * falls back to the first item's area code, or "" for an empty list. It expects countryItems
     * to be non-null, which holds because it is only called after a successful load.
     */
    private String findAreaCodeFromCountry(String country)
    {
        for(int i = 0; i < countryItems.size(); i++)
        {
            CountryItem countryItem = countryItems.get(i);
            Log.i("PhoneNumberLayout", country + " " + countryItem.getCode());
            if(countryItem.getCode().toLowerCase().equals(country.toLowerCase()))
            {
                return countryItem.getAreaCode();
            }
        }

        if(countryItems.size() > 0)
        {
            return countryItems.get(0).getAreaCode();
        }

        return "";
    }

    private void initAreaCodeView(String country)
    {
        // A Handler built without a Looper uses the calling thread's looper, so the database load
        // runs as a later message on that thread rather than inline in init.
        Handler handler = new Handler();
        handler.post(() ->
        {
            countryItems = Data.getCountriesFromDb(this.getContext());
            // If the load returns null, no click listener, area code or text watcher is set up,
            // and typed text stays unformatted.
            if(countryItems != null)
            {
                activity.runOnUiThread(() ->
                {
                    // mStartForResult must already be set by registerAreaCodeLauncher by the time
                    // the row is tapped.
                    llAreaCode.setOnClickListener(v ->
                    {
                        Intent intent = new Intent(this.getContext(), CountriesActivity.class);
                        intent.putExtra("onlyNames", false);
                        mStartForResult.launch(intent);
                    });

                    String localCountry = country;
                    // A null country falls back to the device locale's country code, for example
                    // "US" for en_US.
                    if(country == null)
                    {
                        Locale locale = Locale.getDefault();
                        localCountry = locale.getCountry();
                    }


                    tvAreaCode.setText(findAreaCodeFromCountry(localCountry));

                    // The watcher is attached only here, after countryItems is non-null, so typing
                    // never reaches validatePhoneNumber's loop with a null list.
                    initEditText();
                });
            }
        });
    }

    private void initEditText()
    {
        etPhoneNumber.addTextChangedListener(textWatcher);
    }

    /**
     * Uses the same normalisation as validatePhoneNumber, but only a "+" number longer than three
     * characters is split into an area code. Shorter or local numbers are written as they are. Any
     * exception, including one from a null list or a null argument, is swallowed and the field is
     * left unchanged. Example: "+49 170 123" becomes "0049 170 123", then "0049170123", then
     * "+49170123" (9 characters), so it goes on to validatePhoneNumber.
     */
    private void validateAndSetPhoneNumber(String phoneNumber)
    {
        try
        {
            // replace changes every '+', not only the first one. The next line then strips all
            // non-digits, so spaces, dashes and any remaining symbols go.
            phoneNumber = phoneNumber.startsWith("+") ? phoneNumber.replace("+", "00") : phoneNumber;
            phoneNumber = phoneNumber.replaceAll("[^\\d]", "");

            if (phoneNumber.startsWith("00"))
            {
                // Turns a leading international "00" back into "+", so typing "0049..." is treated
                // the same as "+49...".
                phoneNumber = phoneNumber.replaceFirst("00", "+");
            }

            if (phoneNumber.startsWith("+") && phoneNumber.length() > 3)
            {
                validatePhoneNumber(phoneNumber);
            }
            else
            {
                etPhoneNumber.removeTextChangedListener(textWatcher);
                etPhoneNumber.setText(phoneNumber);
                etPhoneNumber.addTextChangedListener(textWatcher);
            }
        }
        catch(Exception e) {}
    }

    /**
     * Normalises to digits with an optional leading "+" and, when there are at least three
     * characters, splits off a known area code into tvAreaCode. After normalisation '+' can only
     * appear first, so only area codes that also start with '+' can match.
     */
    private void validatePhoneNumber(String phoneNumber)
    {
        phoneNumber = phoneNumber.startsWith("+") ? phoneNumber.replace("+", "00") : phoneNumber;
        phoneNumber = phoneNumber.replaceAll("[^\\d]", "");

        if (phoneNumber.startsWith("00"))
        {
            phoneNumber = phoneNumber.replaceFirst("00", "+");
        }

        if (phoneNumber.startsWith("+") && phoneNumber.length() >= 3)
        {
            String phoneNumberAreaCode = "";
            // Every area code that is a prefix overwrites the previous match, so the last match in
            // list order wins, not the longest. With "+4" listed before "+49", "+4917012" takes
            // "+49"; with the order reversed, it takes "+4".
            for (int i = 0; i < countryItems.size(); i++)
            {
                CountryItem countryItem = countryItems.get(i);
                if (phoneNumber.startsWith(countryItem.getAreaCode()))
                {
                    phoneNumberAreaCode = countryItem.getAreaCode();
                }
            }
            if (!phoneNumberAreaCode.isEmpty())
            {
                tvAreaCode.setText(phoneNumberAreaCode);
            }
            else
            {
                // When no area code matches, the area code view is cleared and the digits keep
                // their "+".
                tvAreaCode.setText(null);
            }
            // Because '+' occurs only at the start, this removes just the prefix, for example
            // "+4917012" minus "+49" gives "17012". With no match it replaces "" with "" and
            // changes nothing.
            phoneNumber = phoneNumber.replace(phoneNumberAreaCode, "");
        }

        // setText moves the cursor, so setSelection puts it back at the end of the rewritten text.
        etPhoneNumber.removeTextChangedListener(textWatcher);
        etPhoneNumber.setText(phoneNumber);
        etPhoneNumber.setSelection(etPhoneNumber.getText().length());
        etPhoneNumber.addTextChangedListener(textWatcher);
    }

    /**
     * Returns "" whenever the digit field is empty, even if an area code is shown. Otherwise it
     * concatenates, for example "+49" and "17012" give "+4917012". Reading from views not yet
     * bound by init yields "" for that part.
     */
    public String getPhoneNumber()
    {
        String areaCode = "";
        String phoneNumber = "";
        try { areaCode = tvAreaCode.getText().toString().trim(); }
        catch(Exception ignored) {}

        try { phoneNumber = etPhoneNumber.getText().toString().trim(); }
        catch(Exception ignored) {}

        if(phoneNumber.isEmpty())
        {
            return phoneNumber;
        }

        return areaCode + phoneNumber;
    }

    /**
     * Must be called after this layout's children with these ids are inflated. Everything after
     * binding is deferred through initAreaCodeView.
     */
    public void init(AppCompatActivity activity, String country)
    {
        this.activity = activity;
        llAreaCode = (LinearLayout) this.findViewById(R.id.llAreaCode);
        tvAreaCode = (TextView) this.findViewById(R.id.tvAreaCode);
        etPhoneNumber = (EditText) this.findViewById(R.id.etPhoneNumber);

        initAreaCodeView(country);
    }

    /**
     * The fragment must be attached, so that getActivity returns the host used later for
     * runOnUiThread.
     */
    public void init(Fragment fragment, String country)
    {
        this.activity = (AppCompatActivity) fragment.getActivity();
        llAreaCode = (LinearLayout) this.findViewById(R.id.llAreaCode);
        tvAreaCode = (TextView) this.findViewById(R.id.tvAreaCode);
        etPhoneNumber = (EditText) this.findViewById(R.id.etPhoneNumber);

        initAreaCodeView(country);
    }

    /**
     * The ActivityResult API requires registration before the activity is started. Only a
     * RESULT_OK result carrying a non-null "areaCode" extra updates the area code; a cancel leaves
     * it as it was, and the digits are not re-validated.
     */
    public void registerAreaCodeLauncher(AppCompatActivity activity)
    {
        mStartForResult = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result ->
            {
                if (result.getResultCode() == Activity.RESULT_OK)
                {
                    Intent intent = result.getData();
                    String areaCode = null;

                    if(intent != null)
                    {
                        areaCode = intent.getStringExtra("areaCode");
                    }

                    if (areaCode != null)
                    {
                        tvAreaCode.setText(areaCode);
                    }
                }
            });
    }

    /**
     * Same handling as the activity variant, but registered against the fragment's lifecycle.
     */
    public void registerAreaCodeLauncher(Fragment fragment)
    {
        mStartForResult = fragment.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result ->
            {
                if (result.getResultCode() == Activity.RESULT_OK)
                {
                    Intent intent = result.getData();
                    String areaCode = null;

                    if(intent != null)
                    {
                        areaCode = intent.getStringExtra("areaCode");
                    }

                    if (areaCode != null)
                    {
                        tvAreaCode.setText(areaCode);
                    }
                }
            });
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        etPhoneNumber.setEnabled(enabled);
        llAreaCode.setEnabled(enabled);
    }

    public void setPhoneNumber(String phoneNumber)
    {
        // An empty list is one loaded before the countries were stored; the retry finds them.
        if(countryItems != null && !countryItems.isEmpty())
        {
            validateAndSetPhoneNumber(phoneNumber);
        }
        else
        {
            // A single retry after 300 ms, which is not rescheduled. If the countries are still
            // not loaded (null), the value is dropped by the catch in validateAndSetPhoneNumber.
            Handler handler = new Handler();
            // Runs on the calling thread's looper after 300 ms, using the same normalisation and
            // splitting as the immediate path.
            handler.postDelayed(() ->
            {
                validateAndSetPhoneNumber(phoneNumber);
            }, 300);
        }
    }
}
