/*
 * Builds its page in code as a single centred TextView holding the title and the description
 * strings, with no layout resource.
 */
package com.galvimex.andjdm.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galvimex.andjdm.R;

/**
 * First page of the section choice: what "my sections" are.
 */
public class SelectSectionsIntroFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER);
        // The two line breaks leave one empty line between the title and the description.
        text.setText(getString(R.string.tutorial_menu_my_sections_title) + "\n\n"
                + getString(R.string.tutorial_menu_my_sections_desc));
        return text;
    }
}
