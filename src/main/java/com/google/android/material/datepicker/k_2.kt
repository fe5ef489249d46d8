package com.google.android.material.datepicker

import android.view.View
import androidx.activity.ComponentActivity

/**
 * Toolbar navigation click of the other version of the app, a merged lambda class whose [which]
 * picks the body: 4 (AddMobileLocatorActivity) is a back press on the activity.
 */
class k_2(private val owner: Any, private val which: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (which == 4) (owner as ComponentActivity).onBackPressedDispatcher.onBackPressed()
    }
}
