/*
 * Static step of the add-locator flow: it inflates its layout and returns the root, with no
 * arguments, state or listeners, and it does not keep the binding.
 */
package com.galderia.tracker.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.galderia.tracker.databinding.FragmentAddLocatorStep5Binding;

public class AddLocatorStep5Fragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return FragmentAddLocatorStep5Binding.inflate(inflater, container, false).getRoot();
    }

}
