/*
 * Shows a modal notice dialog with styled text and two buttons that only close it. onCreateView
 * inflates the layout into the shared view field. setupTextFonts and setupButtonsListeners both
 * read that field, so they must run after the inflate. Each onResume then makes the window
 * background transparent and dims the screen behind the dialog.
 */
package com.galvimex.andjdm.fragments.dialog;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.galvimex.andjdm.R;

public class AppTransitionDialogFragment extends DialogFragment {

	/**
	 * Root of the inflated layout, assigned in onCreateView and read by both setup methods; it is
	 * null before that.
	 */
	private View view;

	public static AppTransitionDialogFragment newInstance() {
		return new AppTransitionDialogFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getDialog() != null) {
			// Taps outside the dialog do not close it, so it is closed by the buttons or by the
			// dialog's usual back handling.
			getDialog().setCanceledOnTouchOutside(false);
		}

		view = inflater.inflate(R.layout.fragment_app_transition_dialog, container, false);
		setupTextFonts();
		setupButtonsListeners();
		return view;
	}

	@Override
	public void onResume() {
		// Reapplied on every resume; if the window is missing, this is only logged and the
		// defaults stay.
		setupDialogWindowLayoutAttributes();
		super.onResume();
	}

	private void setupTextFonts() {
		if (view == null) {
			Log.e(AppTransitionDialogFragment.class.getSimpleName(), "layout view is null !!!");
			return;
		}

		if (getResources() == null) {
			Log.e(AppTransitionDialogFragment.class.getSimpleName(), "layout resources are null !!!");
			return;
		}

		Typeface titleTypeFace = getResources().getFont(R.font.barlow_extrabold);
		Typeface buttonTypeFace = getResources().getFont(R.font.barlow_semibold);
		// Three weights are used: extra bold for the title, semibold for the OK button and regular
		// for both description lines.
		Typeface descriptionTypeFace = getResources().getFont(R.font.barlow_regular);

		((TextView) view.findViewById(R.id.tv_title)).setTypeface(titleTypeFace);
		((TextView) view.findViewById(R.id.tv_description_1)).setTypeface(descriptionTypeFace);
		((TextView) view.findViewById(R.id.tv_description_2)).setTypeface(descriptionTypeFace);
		((Button) view.findViewById(R.id.btn_ok)).setTypeface(buttonTypeFace);
	}

	private void setupButtonsListeners() {
		// Close and OK behave the same way; each only dismisses the dialog.
		view.findViewById(R.id.btn_close).setOnClickListener(view -> dismiss());
		view.findViewById(R.id.btn_ok).setOnClickListener(view -> dismiss());
	}

	private void setupDialogWindowLayoutAttributes() {
		final Window window = getDialog().getWindow();
		if (window == null) {
			Log.e(AppTransitionDialogFragment.class.getSimpleName(), "Dialog window is null !!!");
			return;
		}
		// The transparent background lets the layout's own shape show through, and 0.8 dims the
		// content behind heavily (0 means no dim, 1 means full dim).
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setDimAmount(0.8f);
	}
}
