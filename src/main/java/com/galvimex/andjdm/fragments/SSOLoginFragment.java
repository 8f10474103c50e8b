/*
 * Completes a single-sign-on login. When created with a token, it stores the token and fetches the
 * user's profile; otherwise it only shows the first page of its view switcher. The profile arrives
 * in onRequestFinishedSuccess, which notifies the registered OnLoginInterface while the fragment
 * is attached and visible. It then sends login or account-creation analytics, depending on
 * isRegistration.
 */
package com.galvimex.andjdm.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andjdm.R;
import com.galvimex.andjdm.abstracts.NetcoDataFragment;
import com.galvimex.andjdm.bo.SSOUserInfo;
import com.galvimex.andjdm.data.DataService;
import com.galvimex.andjdm.helpers.SSOHelper;
import com.galvimex.andjdm.helpers.SharedPreferencesHelper;
import com.galvimex.andjdm.helpers.StringsHelper;
import com.galvimex.andjdm.helpers.TrackingHelper;

public class SSOLoginFragment extends NetcoDataFragment {

    private static final String ARGUMENT_TOKEN = "token";

    private OnLoginInterface mCallBacks;

    /**
     * Selects account-creation or login tracking; it is cleared on every resume.
     */
    private boolean isRegistration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sso_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Missing arguments and a missing token both lead to showing the first switcher page
        // without any request.
        final String authToken = getArguments() != null ? getArguments().getString(ARGUMENT_TOKEN) : null;
        super.onViewCreated(view, savedInstanceState);


        if (authToken == null) {
            Util.switchViewSwitcher(this, 0);
        } else  {
            handleAuthToken(authToken);
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        isRegistration = false;
    }

    /**
     * A null token is stored as given and then behaves like a missing one in onViewCreated.
     */
    public static SSOLoginFragment newInstance(String authToken) {
        final Bundle args = new Bundle();
        args.putString(ARGUMENT_TOKEN, authToken);

        final SSOLoginFragment loginFragment = new SSOLoginFragment();
        loginFragment.setArguments(args);
        return loginFragment;
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE responseCode, Bundle resultData) {
        switch (responseCode) {
            case GET_SSO_USER_INFO:
                final SSOUserInfo userInfo = resultData.getParcelable("result");
                if (userInfo != null) {


                    // The callback fires only while the fragment is attached and visible, but the
                    // analytics below are sent either way.
                    if (getActivity() != null && isVisible() && mCallBacks != null) {
                        SSOHelper.log("on logged");
                        mCallBacks.onLogged(getActivity(), userInfo);
                        Util.switchViewSwitcher(this, 0);
                    }
                    String provider = "";
                    if (userInfo.connectionProvider != null) {
                        // Normalizes the provider name; for example, an all-caps value becomes
                        // lowercase with only its first letter capitalized.
                        provider = StringsHelper.capitalizeFirstLetter(userInfo.connectionProvider.toLowerCase());
                    }
                    if (isRegistration) {
                        TrackingHelper.sendAccountCreation(getContext(), provider);
                        TrackingHelper.sendUserProperties(getContext(), userInfo);
                    } else {
                        TrackingHelper.sendUserLogin(getContext(), provider);
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE responseCode, Bundle resultData) {
        switch (responseCode) {
            case GET_SSO_USER_INFO:
                SSOHelper.log("user info request error");
                break;
        }
    }

    /**
     * Invalidates any earlier GET_SSO_USER_INFO request before issuing a new one with null
     * parameters.
     */
    private void loadUserInfo() {
        Util.switchViewSwitcher(this, 0);
        invalidateRequest(DataService.WORKER_TYPE.GET_SSO_USER_INFO);
        loadRequest(DataService.WORKER_TYPE.GET_SSO_USER_INFO, null);
    }

    private void handleAuthToken(String authToken) {
        // Persists the token before loadUserInfo starts the profile request.
        SharedPreferencesHelper.setSSOToken(getContext(), authToken);
        SSOHelper.log("user logged token received");
        loadUserInfo();
    }


    public void setOnLoginListener(OnLoginInterface callBacks) {
        mCallBacks = callBacks;
    }

    public interface OnLoginInterface {
        void onLogged(Context context, SSOUserInfo ssoUserInfo);
    }

}
