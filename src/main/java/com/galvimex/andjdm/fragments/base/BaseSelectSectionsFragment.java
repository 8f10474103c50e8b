/*
 * Runs the section choice: onViewCreated requests the customization groups and the current
 * favourites, onSectionsLoaded hands them to setData, and taps go through onSectionClicked, which
 * flips isFavorite, tracks the change, sets the push alert and updates mFavoriteSections.
 * saveSections sends the list, and on success or error onSectionsSaved records the step and
 * restarts on Home with the chosen sections. Subclasses override setData, onLimitReached and the
 * add and remove hooks to show the choice.
 */
package com.galvimex.andjdm.fragments.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.andjdm.R;
import com.galvimex.andjdm.abstracts.NetcoDataFragment;
import com.galvimex.andjdm.bo.CustomizationGroup;
import com.galvimex.andjdm.bo.Section;
import com.galvimex.andjdm.data.DataService;
import com.galvimex.andjdm.helpers.IntentActionHelper;
import com.galvimex.andjdm.helpers.PushManagerHelper;
import com.galvimex.andjdm.helpers.SharedPreferencesHelper;
import com.galvimex.andjdm.helpers.TrackingHelper;
import com.galvimex.andjdm.workers.UpdatePersonalizedSectionsWorker;
import com.galvimex.andpush.GCMPrefsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the customization groups and the user's sections, toggles a section with its alert, keeps
 * the choice at SECTIONS_LIMIT at most, and saves it before going on to Home.
 */
public abstract class BaseSelectSectionsFragment extends NetcoDataFragment {

    /**
     * Maximum number of favourite sections; adding beyond it is refused, removing is always
     * allowed.
     */
    protected static final int SECTIONS_LIMIT = 5;

    protected ViewGroup mSectionsContainer;
    protected ArrayList<CustomizationGroup> mCustomizationGroups = new ArrayList<>();
    /**
     * Replaced by the loaded favourites, then edited in place by the add and remove hooks.
     */
    protected ArrayList<Section> mFavoriteSections = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_select_sections_mosaic, container, false);
        mSectionsContainer = (ViewGroup) view.findViewById(R.id.container);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadRequest(DataService.WORKER_TYPE.GET_CUSTOMIZING_AND_FAVORITE_SECTIONS, new Bundle());
    }

    protected void onSectionsLoaded() {
        setData();
    }

    protected void setData() {
    }

    protected void onSectionClicked(View view, Section section) {
        // The flag flips before tracking, so the tracker sees the new state while the list still
        // holds the old one.
        if (section.isFavorite) {
            section.isFavorite = false;
            sendSectionEditedData(false, section, mFavoriteSections);
            unregisterToPushNofication(section);
            onRemovePersonalizedSection(section);
        } else if (mFavoriteSections.size() >= SECTIONS_LIMIT) {
            onLimitReached();
        } else {
            section.isFavorite = true;
            sendSectionEditedData(true, section, mFavoriteSections);
            setPushNotification(section, true);
            onAddPersonalizedSection(section);
        }
        // Redraws the tapped view so it can show the new isFavorite state.
        view.invalidate();
    }

    protected void onAddPersonalizedSection(Section section) {
        mFavoriteSections.add(section);
    }

    protected void onRemovePersonalizedSection(Section section) {
        mFavoriteSections.remove(section);
    }

    protected void onLimitReached() {
    }

    protected void sendSectionEditedData(boolean added, Section section, List<Section> favorites) {
        TrackingHelper.sendPersonalisationSelectItem(getContext(), section.name, added,
                TrackingHelper.MES_SECTIONS, section.name, favorites);
    }

    protected void unregisterToPushNofication(Section section) {
        setPushNotification(section, false);
    }

    private void setPushNotification(Section section, boolean enabled) {
        // The preference is saved even when the device has no push token yet.
        SharedPreferencesHelper.savePushNotification(getContext(), section.id, enabled);
        // The tags of a device go to the push API once it has its token.
        if (GCMPrefsHelper.getRegistrationId(getContext()) != null) {
            // One SET_TAG_ALERTS request per toggle, for this section only.
            loadRequest(DataService.WORKER_TYPE.SET_TAG_ALERTS, PushManagerHelper.getPushBundle(getContext(), section, enabled));
        }
    }

    /**
     * Stores the choice locally and for the user, then opens Home with it.
     */
    public void saveSections() {
        // A copy, so taps after this call do not change the list being sent.
        loadRequest(DataService.WORKER_TYPE.UPDATE_PERSONALIZED_SECTIONS,
                UpdatePersonalizedSectionsWorker.getRequestBundle(new ArrayList<>(mFavoriteSections)));
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE type, Bundle data) {
        if (type == DataService.WORKER_TYPE.GET_CUSTOMIZING_AND_FAVORITE_SECTIONS
                && data != null && data.containsKey("result")) {
            mCustomizationGroups = data.getParcelableArrayList("result");
            mFavoriteSections = data.getParcelableArrayList("favorite");
            onSectionsLoaded();
        } else if (type == DataService.WORKER_TYPE.UPDATE_PERSONALIZED_SECTIONS) {
            onSectionsSaved();
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE type, Bundle data) {
        // The worker stores the choice locally before it reaches the user API.
        if (type == DataService.WORKER_TYPE.UPDATE_PERSONALIZED_SECTIONS) {
            onSectionsSaved();
        }
    }

    private void onSectionsSaved() {
        // Runs on both success and error, so the step is recorded whether or not the user API
        // accepted the choice.
        SharedPreferencesHelper.selectSectionsCompleted(getContext());
        TrackingHelper.sendPersonalisationComplete(getContext(), TrackingHelper.MES_SECTIONS,
                TrackingHelper.MES_SECTIONS, mFavoriteSections);
        // Home loads the client sections itself.
        startActivity(IntentActionHelper.getHomeActivityIntent(getContext(), new ArrayList<>(mFavoriteSections))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        getActivity().finish();
    }
}
