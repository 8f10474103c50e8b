/*
 * Builds the navigation drawer menu: a list of client sections, a header entry for the main news
 * section, favorites, settings and profile entries, and child fragments for the user's
 * personalized sections and, on tablets only, extra links. Choices go out through the inherited
 * drawerSectionSelected with a section id or drawerEntrySelected with one of the DRAWER_ID
 * constants. setData and the user-section setters copy incoming lists into this fragment's own
 * lists, so the adapter and the favorites child keep the same list instances. The main news
 * section is taken out of the client list and kept for the header. Settings and personalization
 * stay closed while offline and show a toast instead.
 */
package com.galvimex.andjdm.fragments.menu;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andjdm.R;
import com.galvimex.andjdm.abstracts.NetcoDrawerFragment;
import com.galvimex.andjdm.adapters.MenuAdapter;
import com.galvimex.andjdm.bo.Section;
import com.galvimex.andjdm.helpers.ActivityHelper;
import com.galvimex.andjdm.helpers.DialogHelper;
import com.galvimex.andjdm.helpers.SSOHelper;
import com.galvimex.andjdm.helpers.SectionsHelper;
import com.galvimex.andjdm.helpers.TrackingHelper;
import com.galvimex.andjdm.pageradapters.HomePagerAdapter;
import com.galvimex.andjdm.radiomanager.RadioManager;
import com.galvimex.andjdm.ui.VerticalSpaceItemDecoration;
import com.galvimex.utils.recycler.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MenuFragment extends NetcoDrawerFragment implements View.OnClickListener,
        FavoritesMenuFragment.UserMenuCallback, BaseViewHolder.OnItemClickListener {
    /**
     * The last offline toast, kept so that a new one cancels the previous one and onPause can
     * dismiss it.
     */
    private Toast mToast;
    private ImageView mProfile;
    private Resources mResources;
    private MenuAdapter mAdapter;
    private RecyclerView clientSectionsRecycler;
    /**
     * Obtained in onAttach; openSettings and onOpenPersonalizingPage use it to check for an
     * active, connected network.
     */
    private ConnectivityManager mConnectivityManager;
    /**
     * The client-section adapter is built over this instance, so setData refills it in place
     * instead of assigning a new list.
     */
    private ArrayList<Section> clientSections = new ArrayList<>();
    /**
     * The favorites child stores this same instance through setSections, so later clear and addAll
     * calls here also change the list it holds.
     */
    private ArrayList<Section> userSections = new ArrayList<>();
    /**
     * Set by removeMainNews; header taps do nothing until a client list that contains the main
     * news id has arrived.
     */
    private Section mainNewsSection;
    private FavoritesMenuFragment favoritesMenuFragment;
    private ExtrasMenuFragment extrasMenuFragment;
    private View favoritesSectionView;
    private View settingsView;

    private ImageView mRadioMenuIcon;

    private NestedScrollView nestedScrollView;

    /**
     * Static, so it is shared by every instance; onItemClick sets it and the no-argument
     * drawerSectionSelected reads it.
     */
    private static Section selectedSection;

    /**
     * Entry ids passed to drawerEntrySelected for menu items that are not sections.
     */
    public static final int CUSTOMIZATION_DRAWER_ID = 3;

    public static final int ACCOUNT_DRAWER_ID = 4;

    public static final int SETTINGS_DRAWER_ID = 5;

    public static final int RADIO_DRAWER_ID = 6;

    public static final int RADIO_DOWNLOAD_DRAWER_ID = 7;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept from onAttach so the connectivity checks do not fetch the system service on each
        // tap.
        mConnectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mResources = getResources();
        return getActivity().getLayoutInflater().inflate(R.layout.fragment_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        nestedScrollView = view.findViewById(R.id.scroll_view);
        clientSectionsRecycler = view.findViewById(R.id.menu_client_sections_recycler);
        clientSectionsRecycler.setNestedScrollingEnabled(false);
        clientSectionsRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        clientSectionsRecycler.addItemDecoration(new VerticalSpaceItemDecoration(getContext().getResources().getDimensionPixelOffset(R.dimen.menu_space_between_sections)));
        clientSectionsRecycler.setNestedScrollingEnabled(false);
        favoritesSectionView = view.findViewById(R.id.favorites);
        favoritesSectionView.setOnClickListener(this);
        settingsView = view.findViewById(R.id.settings);
        settingsView.setOnClickListener(this);
        mProfile = view.findViewById(R.id.profile);
        mProfile.setOnClickListener(this);
        mAdapter = new MenuAdapter(getActivity(), clientSections, false);
        clientSectionsRecycler.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        mAdapter.notifyDataSetChanged();
        addHeaderView(view);
        // The favorites child is always added, but the extras child only on tablets, so
        // extrasMenuFragment stays null on phones and updateProfileMenu skips it.
        setFavoritesMenuFragment();
        if (ActivityHelper.isTablet(getContext())) {
            addExtrasMenuFragment();
        }
        // Listens for local radio-state broadcasts for as long as this fragment lives; the
        // receiver is removed in onDestroy.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMessageReceiver,
                new IntentFilter("JDM_RADIO_STATE_CHANGED"));
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // the radio icon is not bound in this layout
            if (mRadioMenuIcon == null) {
                return;
            }
            final int playbackState = intent.getIntExtra("state", 0);
            // The playing state marks active playback and shows the stop icon; any other value, including
            // a missing extra (0), shows the play icon.
            if (playbackState == RadioManager.JDM_RADIO_PLAYER_STATE_PLAYING) {
                mRadioMenuIcon.setImageResource(R.drawable.ic_menu_radio_endirect_stop);
            } else {
                mRadioMenuIcon.setImageResource(R.drawable.ic_menu_radio_endirect);
            }
            mRadioMenuIcon.invalidate();
        }
    };

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mToast != null)
            mToast.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setFavoritesMenuFragment() {
        favoritesMenuFragment = new FavoritesMenuFragment();
        // commit() is asynchronous, so the child's view does not exist yet when this returns;
        // FavoritesMenuFragment.setSections handles that by storing the list until its view is
        // created.
        getChildFragmentManager().beginTransaction().replace(R.id.user_menu_container, favoritesMenuFragment).commit();
    }

    private void addExtrasMenuFragment() {
        extrasMenuFragment = new ExtrasMenuFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.menu_extras_container, extrasMenuFragment).commit();
    }

    private void toggleRadio() {
        RadioManager radioManager = RadioManager.getInstance();

        if (radioManager.isStreaming()) {
            //Demande à la radio de s'arrêter
            radioManager.stopPlayer(getActivity().getApplication().getApplicationContext(), "menu");
        } else {
            //Demande à la radio de démarrer
            radioManager.startPlayer(getActivity().getApplication().getApplicationContext(), "menu");
        }
        //simulate a valid radio menu selection
        drawerEntrySelected(RADIO_DRAWER_ID);
    }

    private void openRadioAppGooglePlay() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?hl=fr&id=" + "com.quebecormedia.qubradio")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?hl=fr&id=" + "com.quebecormedia.qubradio")));
        }
        TrackingHelper.sendQubDownload(getContext());
        //simulate a valid radio menu selection
        drawerEntrySelected(RADIO_DOWNLOAD_DRAWER_ID);
    }

    /**
     * Handles the four views registered with this listener: the main news header, favorites,
     * settings and profile.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_menu_header_a_la_une:
                if (mainNewsSection != null) {
                    drawerSectionSelected(mainNewsSection.id);
                }
                break;
            case R.id.favorites:
                // Favorites need a logged-in user; otherwise a dialog suggests logging in and no
                // navigation or tracking happens.
                if (SSOHelper.isLoggedIn(getContext())) {
                    onOpenFavorites();
                    sendSelectMenuItemData("Mes Favoris", "", "Mes Favoris");
                } else {
                    DialogHelper.showSuggestToLogin(getContext(), true);
                }
                break;
            case R.id.settings:
                openSettings();
                break;
            case R.id.profile:
                onOpenUserAccountPage();
                break;
        }
    }

    /**
     * Offline means there is no active network or it is not connected. Any previous toast is
     * cancelled first, so repeated taps do not stack messages.
     */
    private void openSettings() {
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            if (mToast != null) {
                mToast.cancel();
            }
            mToast = Toast.makeText(getActivity(), R.string.disable_in_offline, Toast.LENGTH_SHORT);
            mToast.show();
        } else {
            drawerEntrySelected(SETTINGS_DRAWER_ID);
        }
    }

    private void addHeaderView(View view) {
        View header = view.findViewById(R.id.layout_menu_header_a_la_une);
        header.setOnClickListener(this);
    }

    /**
     * A null argument keeps that list's previous contents. The client list is stripped of the main
     * news section before refilling, and the adapter is notified even when only the user list
     * changed. The favorites child receives the shared userSections instance and keeps it even if
     * its view is not built yet.
     */
    public void setData(ArrayList<Section> clientSectionList, ArrayList<Section> userSectionList) {
        if (clientSectionList != null) {
            clientSections.clear();
            clientSections.addAll(removeMainNews(clientSectionList));
        }
        mAdapter.notifyDataSetChanged();
        if (userSectionList != null) {
            userSections.clear();
            userSections.addAll(userSectionList);
        }
        if (favoritesMenuFragment != null) {
            this.favoritesMenuFragment.setSections(userSections);
        }
    }

    /**
     * Same effect as setUserSections; favoritesMenuFragment is not null-checked, so onViewCreated
     * must have run first.
     */
    public void updateUserSections(List<Section> userSectionList) {
        if (userSectionList != null) {
            userSections.clear();
            userSections.addAll(userSectionList);
        }
        favoritesMenuFragment.updateSections(userSections);
    }

    public void setUserSections(List<Section> userSectionList) {
        if (userSectionList != null) {
            userSections.clear();
            userSections.addAll(userSectionList);
        }
        favoritesMenuFragment.setSections(userSections);
    }

    public void updateProfileMenu() {
        if (favoritesMenuFragment != null) {
            favoritesMenuFragment.updateProfileMenu();
        }
        if (extrasMenuFragment != null) {
            extrasMenuFragment.updateVisibility();
        }
    }

    /**
     * Works on a copy and walks backwards, so remove(i) never shifts an index still to be visited.
     * Example: ids [a, main, b] return [a, b], and mainNewsSection becomes the "main" section. If
     * several entries match, all are removed and mainNewsSection keeps the one with the lowest
     * index, because it is removed last. A null input is returned as is.
     */
    private List<Section> removeMainNews(List<Section> clientSections) {
        if (clientSections != null) {
            List<Section> sections = new ArrayList(clientSections);
            for (int i = sections.size() - 1; i >= 0; --i) {
                if (TextUtils.equals(sections.get(i).id, SectionsHelper.getMainNewsSectionId(getContext()))) {
                    mainNewsSection = sections.remove(i);
                }
            }
            return sections;
        }
        return clientSections;
    }

    private int getClientSectionsSize() {
        return clientSections != null ? clientSections.size() : 0;
    }

    public void onOpenFavorites() {
        drawerSectionSelected(HomePagerAdapter.SECTION_FAVORITES_ID);
    }

    @Override
    public void onPersonalizedSectionClicked(String sectionId) {
        drawerSectionSelected(sectionId);
    }

    @Override
    public void onOpenPersonalizingPage() {
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            drawerEntrySelected(CUSTOMIZATION_DRAWER_ID);
        } else {
            if (mToast != null) {
                mToast.cancel();
            }
            mToast = Toast.makeText(getActivity(), R.string.disable_in_offline, Toast.LENGTH_SHORT);
            mToast.show();
        }
    }

    @Override
    public void onOpenUserAccountPage() {
        drawerEntrySelected(ACCOUNT_DRAWER_ID);
    }

    /**
     * The label is sent both as the item label and as a second tracking field, with "Direct" and
     * "section" fixed for every menu selection.
     */
    public void sendSelectMenuItemData(String mLabel, String action, String sectionName) {
        TrackingHelper.sendSelectMenuItem(getContext(), mLabel, "Direct", "section", mLabel, action, sectionName, "");
    }

    /**
     * Taps at or past the client list size, or on an empty list, leave selectedSection null and do
     * nothing. Otherwise AR sections open the AR home and the others open their drawer section.
     */
    @Override
    public void onItemClick(View view, int position) {
        int clientSectionsSize = getClientSectionsSize();
        selectedSection = null;
        if (clientSectionsSize > 0) {
            if (position < clientSectionsSize) {
                selectedSection = clientSections.get(position);
            }
        }

        if (selectedSection != null) {
            // AR sections open the AR home instead of a drawer section
            if (SectionsHelper.isARSection(getContext(), selectedSection.id)) {
                SectionsHelper.showARHomeSection(getContext());
            } else
                drawerSectionSelected();
        }
    }

    /**
     * Requires selectedSection to be non-null; onItemClick only calls it after checking.
     */
    public void drawerSectionSelected() {
        drawerSectionSelected(selectedSection.id);
    }

    /**
     * Scrolls to the user-section container's top offset within its parent, which brings the
     * personalized sections into view.
     */
    public void makeMySectionsViewVisible() {
        final View container = this.getView().findViewById(R.id.user_menu_container);
        final int toTop = container.getTop();
        nestedScrollView.smoothScrollTo(0, toTop);
    }

    public void scrollToStart() {
        nestedScrollView.smoothScrollTo(0, 0);
        nestedScrollView.smoothScrollTo(0, 0);
    }

    /**
     * Null until onViewCreated has created the favorites child; after that it forwards the child's
     * view, which is itself null until that child's view exists.
     */
    public View getMySectionsView() {
        return favoritesMenuFragment != null ? favoritesMenuFragment.getMySectionsView() : null;
    }

    public View getMyProfileView() {
        // Null until onViewCreated.
        return mProfile;
    }

    public View getFavoritesView() {
        return favoritesSectionView;
    }

    public View getSettingsView() {
        return settingsView;
    }
}
