/*
 * Shows the signed-in user's profile and a logout action in a dialog that fills the screen on
 * non-tablet devices. onCreate picks the full-screen style, and onCreateView reads the user from
 * SSOHelper and fills the avatar and text fields. onStart then stretches the window to match that
 * style. The host learns about logout through an OnLogoutInterface passed to setCallback. The
 * callback must be set before the view is created, or the host will not hear about the no-user
 * case.
 */
package com.galvimex.andjdm.fragments.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.galvimex.andjdm.R;
import com.galvimex.andjdm.bo.SSOUserInfo;
import com.galvimex.andjdm.helpers.ActivityHelper;
import com.galvimex.andjdm.helpers.SSOHelper;
import com.squareup.picasso.Picasso;

public class ProfileDialogFragment extends DialogFragment {

	@SuppressWarnings("unused")
	public static final String TAG = "ProfileDialogFragment";

	private ImageView userImage;
	private TextView fullName, email, firstName, lastName, userName;
	private View logoutView, closeButton;
	private SSOUserInfo mUser;

	/**
	 * Optional listener; every use checks it for null, so leaving it unset only skips the
	 * notification.
	 */
	private OnLogoutInterface mCallback;

	public interface OnLogoutInterface {
		/**
		 * Called with true after the user taps logout, and with false when no user is stored at
		 * the time the view is created.
		 */
		void onLogout(boolean isLogout);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!ActivityHelper.isTablet(getContext())) {
			setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_FullScreen_Dialog);
		}
	}

	@Override
	public View onCreateView(
			final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// A window feature must be requested before content is added, so this runs first in
		// onCreateView.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		final View view = inflater.inflate(R.layout.dialog_sso_profile, container, false);

		mUser = SSOHelper.getUser(getContext());

		userImage = (ImageView) view.findViewById(R.id.fragment_sso_profil_user_image);
		email = (TextView) view.findViewById(R.id.fragment_sso_profil_email);
		firstName = (TextView) view.findViewById(R.id.fragment_sso_profil_firstName);
		lastName = (TextView) view.findViewById(R.id.fragment_sso_profil_lastName);
		userName = (TextView) view.findViewById(R.id.fragment_sso_profil_userName);
		fullName = (TextView) view.findViewById(R.id.fullname);
		logoutView = view.findViewById(R.id.logout_container);
		closeButton = view.findViewById(R.id.close);

		logoutView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The steps run in order: end the session, show the toast, tell the host, then
				// close the dialog.
				SSOHelper.disconnect(getActivity());
				ActivityHelper.makeToast(getActivity(), R.string.disconnect_alert_message);
				if (mCallback != null) {
					mCallback.onLogout(true);
				}
				dismiss();
			}
		});

		if (mUser != null) {
			// An empty URL becomes null, so Picasso skips the request and shows only the
			// ic_profile placeholder.
			final String avatar = !TextUtils.isEmpty(mUser.imageUrl) ? mUser.imageUrl : null;

			Picasso.with(getContext()).load(avatar).placeholder(R.drawable.ic_profile)
				.fit()
				.centerCrop()
				.into(userImage);

			email.setText(getUserData(mUser.email));
			firstName.setText(getUserData(mUser.firstName));
			lastName.setText(getUserData(mUser.lastName));
			userName.setText(getUserData(mUser.screenName));
			// For example, first name "Ana" and last name "Diaz" give "Ana Diaz"; any empty field
			// is shown as "-".
			fullName.setText(getUserData(getFullName(mUser.firstName, mUser.lastName)));
		} else if (mCallback != null) {
			// With no stored user, the fields keep the layout's default texts and the host is told
			// false.
			mCallback.onLogout(false);
		}
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				dismiss();
			}
		});
		return view;
	}

	/**
	 * Joins the names with a space only when both are non-empty; otherwise it returns the last
	 * name if present, else the first name, which may itself be null or empty. For example, ("",
	 * "Diaz") gives "Diaz".
	 */
	private String getFullName(final String firstName, final String lastName) {
		if (!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName)) {
			return String.format("%s %s", firstName, lastName);
		}
		return !TextUtils.isEmpty(lastName) ? lastName : firstName;
	}

	@Override
	public void onStart() {
		super.onStart();

		final Dialog dialog = getDialog();

		if (dialog != null) {
			// This matches the full-screen style chosen in onCreate; tablets keep the default
			// dialog size and background.
			if (!ActivityHelper.isTablet(getContext())) {
				dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.MATCH_PARENT);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
		}
	}

	public void setCallback(final OnLogoutInterface callback) {
		mCallback = callback;
	}

	/**
	 * Maps null or empty to "-", so every profile field shows something.
	 */
	private static String getUserData(final String dataForUser) {
		return TextUtils.isEmpty(dataForUser) ? "-" : dataForUser;
	}
}
