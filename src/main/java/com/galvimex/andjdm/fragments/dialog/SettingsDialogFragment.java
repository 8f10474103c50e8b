/*
 * Settings dialog for news text size, push alerts, the tutorial, a contact email and two legal web
 * pages. The fragment is its own click listener, and onClick routes every tap by view id.
 * Text-size choices are pixel values read from dimension resources. They are compared with the
 * size stored through SharedPreferencesHelper to decide which button looks selected. The
 * notification switch mirrors a stored preference but is disabled whenever the system has
 * notifications off for the app. In that case a hint to reopen system settings is shown, and this
 * is checked again on every resume.
 */
package com.galvimex.andjdm.fragments.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.DialogFragment;

import com.galvimex.andjdm.NetcoApplication;
import com.galvimex.andjdm.R;
import com.galvimex.andjdm.RegistrationIntentService;
import com.galvimex.andjdm.helpers.ActivityHelper;
import com.galvimex.andjdm.helpers.IntentActionHelper;
import com.galvimex.andjdm.helpers.SharedPreferencesHelper;
import com.galvimex.andjdm.helpers.SubmitHelper;
import com.galvimex.andjdm.helpers.UiHelper;
import com.galvimex.andjdm.phone.TutorialActivity;
import com.galvimex.andjdm.ui.TextSizeButtonView;
import com.galvimex.utils.Utils;

public class SettingsDialogFragment extends DialogFragment implements OnClickListener {

	/**
	 * The three size buttons; updateTextSizesStates marks at most one of them as selected.
	 */
	private TextSizeButtonView mTextSmallSizeButtonView;
	private TextSizeButtonView mTextMediumSizeButtonView;
	private TextSizeButtonView mTextLargeSizeButtonView;

	private TextView mNotificationsCheckSettingsView;
	private TextView mNotificationsReactivateView;
	/**
	 * Holds the hint and the reactivate link; it is visible only while system notifications are
	 * off.
	 */
	private ViewGroup mNotificationsTextContainer;

	private SwitchCompat mNotificationSwitch;

	/**
	 * Dimension values truncated to whole pixels, so 15.75 becomes 15; a stored size must have
	 * been truncated the same way to match.
	 */
	private int smallTextSize;
	private int mediumTextSize;
	private int largeTextSize;

	/**
	 * The size chosen now; if it equals none of the three values, no button appears selected.
	 */
	private int currentSize;

	public static SettingsDialogFragment newInstance() {
		return new SettingsDialogFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!ActivityHelper.isTablet(getContext())) {
			// On phones the dialog uses the full-screen style, and onStart then stretches the
			// window to match it.
			setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_FullScreen_Dialog);
		}
	}

	@Override
	public View onCreateView(
			final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// Window features can only be requested before content is added, so this comes before the
		// inflate.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		final View view = inflater.inflate(R.layout.dialog_settings, container, false);

		view.findViewById(R.id.close).setOnClickListener(this);
		view.findViewById(R.id.open_tutorial).setOnClickListener(this);
		view.findViewById(R.id.contact_us).setOnClickListener(this);
		view.findViewById(R.id.terms_use).setOnClickListener(this);
		view.findViewById(R.id.privacy_policy).setOnClickListener(this);

		UiHelper.underlineText((TextView) view.findViewById(R.id.terms_use));
		UiHelper.underlineText((TextView) view.findViewById(R.id.privacy_policy));

		smallTextSize = (int) getResources().getDimension(R.dimen.text_size_small_font_size);
		mediumTextSize = (int) getResources().getDimension(R.dimen.text_size_medium_font_size);
		largeTextSize = (int) getResources().getDimension(R.dimen.text_size_large_font_size);
		// Read after the three sizes are loaded, so updateTextSizesStates has all four values to
		// compare.
		currentSize = getCurrentTextSize();

		mTextSmallSizeButtonView = (TextSizeButtonView) view.findViewById(R.id.small_size);
		mTextMediumSizeButtonView = (TextSizeButtonView) view.findViewById(R.id.medium_size);
		mTextLargeSizeButtonView = (TextSizeButtonView) view.findViewById(R.id.large_size);

		mTextSmallSizeButtonView.setOnClickListener(this);
		mTextMediumSizeButtonView.setOnClickListener(this);
		mTextLargeSizeButtonView.setOnClickListener(this);

		mNotificationSwitch = (SwitchCompat) view.findViewById(R.id.notification_switcher);
		mNotificationsCheckSettingsView = (TextView) view.findViewById(R.id.notifications_check_settings_text);
		mNotificationsReactivateView = (TextView) view.findViewById(R.id.notifications_settings_reactivate);
		mNotificationsTextContainer = (ViewGroup) view.findViewById(R.id.notifications_text_container);
		// This must follow the four lookups above, because it uses the switch and the text
		// container at once.
		initNotification();

		updateTextSizesStates();
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();

		final Dialog dialog = getDialog();

		if (dialog != null) {
			if (!ActivityHelper.isTablet(getContext())) {
				dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.MATCH_PARENT);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rechecks the system notification permission, since the user may return from the system
		// settings page opened by the reactivate link.
		updateNotificationAbilityForUser();
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.small_size:
				setTextSize(smallTextSize);
				break;
			case R.id.medium_size:
				setTextSize(mediumTextSize);
				break;
			case R.id.large_size:
				setTextSize(largeTextSize);
				break;
			case R.id.open_tutorial:
				// Clears the tutorial-completed flag before launching, so the tutorial counts as
				// not yet completed.
				SharedPreferencesHelper.tutorialCompleted(false, getContext());
				startActivity(new Intent(getContext(), TutorialActivity.class));
				break;
			case R.id.close:
				dismiss();
				break;
			case R.id.contact_us: {
					// Builds an email to the bug-report address from NetcoApplication.getInit,
					// with the report subject and a body from SubmitHelper.
					Intent contactUsIntent = Utils.getShareByEmailIntent(getActivity(),
							NetcoApplication.getInit(getContext()).bugReportEmail,
							getResources().getString(R.string.report_subject),
							SubmitHelper.getBugReportText(getActivity()),
							getResources().getString(R.string.report_subject));
					startActivity(contactUsIntent);
				}
				break;
			case R.id.terms_use:
				// Both legal links pass their URL from the init config to IntentActionHelper's
				// web-page intent.
				getActivity().startActivity(IntentActionHelper.getWebPageActivityIntent(getContext(),
						NetcoApplication.getInit(getContext()).termOfUseUrl));
				break;
			case R.id.privacy_policy:
				getActivity().startActivity(IntentActionHelper.getWebPageActivityIntent(getContext(),
						NetcoApplication.getInit(getContext()).privacyPolicyUrl));
				break;
			default:
				break;
		}
	}

	private void initNotification() {
		// The enabled state is set first. setChecked runs before the listener is attached, so
		// restoring the saved value does not call register or unregister.
		updateNotificationAbilityForUser();
		mNotificationSwitch.setChecked(SharedPreferencesHelper.isAlertsEnabled(getContext()));
		mNotificationSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Saves the choice, then registers or unregisters for push through
				// RegistrationIntentService.
				SharedPreferencesHelper.setAlertsEnabled(buttonView.getContext(), isChecked);
				if (isChecked) {
					RegistrationIntentService.register(buttonView.getContext());
				} else {
					RegistrationIntentService.unregister(buttonView.getContext());
				}
			}
		});

		UiHelper.underlineText(mNotificationsReactivateView);
		mNotificationsReactivateView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the system notification settings; onResume refreshes the switch when the
				// user comes back.
				startActivity(IntentActionHelper.getAndroidSettingsNotificationsPage(getContext()));
			}
		});
	}

	private void updateNotificationAbilityForUser() {
		final NotificationManagerCompat managerCompat = NotificationManagerCompat.from(getContext());
		final boolean notificationsEnabled = managerCompat.areNotificationsEnabled();
		mNotificationSwitch.setEnabled(notificationsEnabled);
		// While system notifications are off, the switch keeps its stored value but cannot be
		// changed, and only then is the hint shown.
		mNotificationsTextContainer.setVisibility(notificationsEnabled ? View.GONE : View.VISIBLE);
	}

	private void setTextSize(int size) {
		// Updates the field, saves it, then refreshes the selection. For example, tapping large
		// sets currentSize to largeTextSize and selects only the large button.
		currentSize = size;
		SharedPreferencesHelper.setTextSizeNewsContent(getContext(), currentSize);
		updateTextSizesStates();
	}

	private int getCurrentTextSize() {
		return SharedPreferencesHelper.getTextSize(getContext());
	}

	private void updateTextSizesStates() {
		mTextSmallSizeButtonView.setState(currentSize == smallTextSize);
		mTextMediumSizeButtonView.setState(currentSize == mediumTextSize);
		mTextLargeSizeButtonView.setState(currentSize == largeTextSize);
	}
}
