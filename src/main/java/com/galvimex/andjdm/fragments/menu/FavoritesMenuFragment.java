/*
 * Shows the user's personalized sections as a list with an "n/5" counter and sends taps to the
 * parent fragment through UserMenuCallback. Sections can arrive before the view exists:
 * setSections stores the list and builds the adapter only once the recycler is there, and
 * onViewCreated then reapplies the stored list. The add button reads the SSO user when tapped and
 * asks the parent to open the personalizing page if logged in, or the account page if not. The
 * parent fragment must implement UserMenuCallback, because each callback casts getParentFragment()
 * to it.
 */
package com.galvimex.andjdm.fragments.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andjdm.R;
import com.galvimex.andjdm.adapters.MenuAdapter;
import com.galvimex.andjdm.bo.SSOUserInfo;
import com.galvimex.andjdm.bo.Section;
import com.galvimex.andjdm.helpers.SSOHelper;
import com.galvimex.andjdm.ui.VerticalSpaceItemDecoration;
import com.galvimex.utils.recycler.BaseViewHolder;

import java.util.ArrayList;
import java.util.Locale;

public class FavoritesMenuFragment extends Fragment {

    /**
     * The count is placed before a fixed "/5", so three sections show "3/5"; the list size is not
     * capped here.
     */
    private static final String SECTIONS_NUMBER_FORMAT = "%d/5";

    /**
     * Refreshed by updateProfileMenu and on each add-button tap; within this class it is read only
     * by that tap handler, right after it is set.
     */
    private boolean loggedIn = false;
    private View mySectionsView;
    private RecyclerView sectionsRecycler;
    private TextView sectionsNumber;
    private ImageView addSectionButton;
    private ArrayList<Section> userSections;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorites_menu, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mySectionsView = view.findViewById(R.id.my_sections_view);
        sectionsNumber = view.findViewById(R.id.user_sections_number);
        addSectionButton = view.findViewById(R.id.sections_add_button);
        sectionsRecycler = view.findViewById(R.id.user_sections_recycler);
        sectionsRecycler.setNestedScrollingEnabled(false);
        sectionsRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        sectionsRecycler.addItemDecoration(new VerticalSpaceItemDecoration(getContext().getResources().getDimensionPixelOffset(R.dimen.menu_space_between_sections)));

        setUi();
        // setSections may have run before this view existed; the list it stored is applied now
        // that the recycler is ready.
        if (userSections != null) {
            setSections(userSections);
        }
    }

    private void setUi() {
        updateProfileMenu();
        addSectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is read at tap time, not from the cached flag, so a login or logout since
                // the view was built is taken into account.
                SSOUserInfo user = SSOHelper.getUser(getContext());
                loggedIn = user != null;
                if (loggedIn) {
                    ((UserMenuCallback) getParentFragment()).onOpenPersonalizingPage();
                } else {
                    ((UserMenuCallback) getParentFragment()).onOpenUserAccountPage();
                }
            }
        });
    }

    /**
     * Stores the list and, when the view is built, sets a new MenuAdapter, its click listener and
     * the counter. Before onViewCreated only the reference is kept. The listener captures this
     * call's list, so tap positions index the same list the adapter shows.
     */
    public void setSections(final ArrayList<Section> userSections) {
        this.userSections = userSections;
        if (sectionsRecycler != null) {
            MenuAdapter adapter = new MenuAdapter(getActivity(), userSections, true);
            sectionsRecycler.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Positions at or past the end give null and are ignored; for example, with
                    // two sections a tap reported at position 2 does nothing.
                    final Section section = position < userSections.size() ? userSections.get(position) : null;
                    if (section != null) {
                        ((UserMenuCallback) getParentFragment()).onPersonalizedSectionClicked(section.id);
                    }
                }
            });
            // Locale.FRENCH fixes number formatting regardless of the device locale; a null list
            // shows "0/5".
            sectionsNumber.setText(String.format(Locale.FRENCH, SECTIONS_NUMBER_FORMAT, userSections != null ? userSections.size() : 0));
        }
    }

    /**
     * Same as setSections: stores the list and updates the adapter, the counter and the click
     * listener.
     */
    public void updateSections(final ArrayList<Section> userSections) {
        setSections(userSections);
    }

    /**
     * Only refreshes the loggedIn flag from the SSO user; nothing on screen changes.
     */
    public void updateProfileMenu() {
        SSOUserInfo user = SSOHelper.getUser(getContext());
        loggedIn = user != null;
    }

    public View getMySectionsView() {
        return mySectionsView;
    }

    /**
     * Implemented by the parent fragment, which receives section taps by id and requests to open
     * the personalizing or account page.
     */
    public interface UserMenuCallback {
        void onPersonalizedSectionClicked(String sectionId);

        void onOpenPersonalizingPage();

        void onOpenUserAccountPage();
    }
}
