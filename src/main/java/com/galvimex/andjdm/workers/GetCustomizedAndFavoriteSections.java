/*
 * Builds the section customization screen data: groups of sections, each with a header and its
 * visible descendants, marked with the user's favorites, plus a separate favorite list sorted by
 * menu position. start uses the sections the application already holds when there are any;
 * otherwise the signed request runs and parseJson builds and stores sections before the same
 * filtering. Favorites come from the user API when logged in with sync on, else from the local
 * cache. mFavoriteSections is shared state, reset on each filtering pass and filled by
 * updateFavoriteSections.
 */
package com.galvimex.andjdm.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.andjdm.AppSettings;
import com.galvimex.andjdm.NetcoApplication;
import com.galvimex.andjdm.bo.CustomizationGroup;
import com.galvimex.andjdm.bo.Init;
import com.galvimex.andjdm.bo.Section;
import com.galvimex.andjdm.db.CacheHelper;
import com.galvimex.andjdm.helpers.AppHelper;
import com.galvimex.andjdm.helpers.SSOHelper;
import com.galvimex.andjdm.helpers.SharedPreferencesHelper;
import com.galvimex.andjdm.workers.user.GetUserSectionsWorker;
import com.galvimex.signing.workers.SigningBaseJsonObjectWorker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCustomizedAndFavoriteSections extends SigningBaseJsonObjectWorker {

    private static final String URL = "sections";
    private static final String RESULT = "result";

    public GetCustomizedAndFavoriteSections(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(JSONObject json, Bundle bundle) {
        // A null response yields null. A response without a "result" array returns the bundle
        // untouched, with no groups or favorites.
        if (json != null) {
            JSONArray jsonArraySections = json.optJSONArray(RESULT);
            ArrayList<Section> mSections = new ArrayList<Section>();
            Init init = NetcoApplication.getInit(mContext);
            if (jsonArraySections != null) {
                for (int i = 0; i < jsonArraySections.length(); i++) {
                    JSONObject jsonObject = jsonArraySections.optJSONObject(i);
                    mSections.add(new Section(init, mContext, jsonObject));
                }

                // set sections to the app
                if (!mSections.isEmpty()) {
                    // An empty parse does not overwrite the application's existing sections.
                    NetcoApplication.setSections(mSections);
                }
                filterAndAddFavorites(mSections, bundle);
            }
            return bundle;
        }
        return null;
    }

    /**
     * Filled during addFavoriteInfo with each section matched to a favorite; valid only after
     * filterAndAddFavorites has run.
     */
    private ArrayList<Section> mFavoriteSections;

    private Bundle filterAndAddFavorites(List<Section> sections, Bundle bundle) {
        mFavoriteSections = new ArrayList<Section>();
        // May be null when the API path is skipped and the cache has nothing; then no section is
        // marked as a favorite.
        ArrayList<Section> favorites = getFavoriteSections();

        ArrayList<CustomizationGroup> customizationStories = new ArrayList<CustomizationGroup>();
        Init init = NetcoApplication.getInit(mContext);
        // When the configured root id resolves to a section, only its children become groups;
        // otherwise every top-level section does.
        Section rootForCustomization = AppHelper.getSectionById(init.customizationRootSectionId);
        List<Section> sectionsForCustomization = rootForCustomization != null ? rootForCustomization.getChilds()
                : sections;
        for (Section section : sectionsForCustomization) {
            // An invisible section is skipped together with its whole subtree, since its children
            // are never visited.
            if (section.is_visible_on_mobile) {
                CustomizationGroup group = new CustomizationGroup(new Section(section));
                customizationStories.add(group);
                addChildSectionsToCustomization(group, section.getChilds());
            }
        }

        // The children are cleared on copies made with new Section(section), so the application's own
        // section tree keeps its children.
        for (CustomizationGroup group : customizationStories) {
            group.clearSectionsChilds();
        }

        addFavoriteInfo(customizationStories, favorites);
        sortGroups(customizationStories);

        groupRootSectionsWithoutChilds(customizationStories);

        sortCustomizingSections(customizationStories);

        bundle.putParcelableArrayList(RESULT, customizationStories);

        Collections.sort(mFavoriteSections, new SortFavoritesSections());
        bundle.putParcelableArrayList("favorite", mFavoriteSections);
        return bundle;
    }

    /**
     * Flattens the tree depth first into the group's child list, using copies; a hidden child also
     * hides all of its descendants.
     */
    private void addChildSectionsToCustomization(CustomizationGroup group, List<Section> sections) {
        for (Section section: sections) {
            if (section.is_visible_on_mobile) {
                group.addChildSection(new Section(section));
                addChildSectionsToCustomization(group, section.getChilds());
            }
        }
    }

    /**
     * Each favorite with a matching id marks the section and copies its menu position. A duplicate
     * favorite id adds the same section to mFavoriteSections more than once.
     */
    private void updateFavoriteSections(List<Section> favorites, Section section) {
        if (section != null && favorites != null) {
            for (Section favorite : favorites) {
                if (favorite.id.equals(section.id)) {
                    section.isFavorite = true;
                    section.menu_position = favorite.menu_position;
                    mFavoriteSections.add(section);
                }
            }
        }
    }

    private void addFavoriteInfo(List<CustomizationGroup> sections, List<Section> favorites) {
        for (CustomizationGroup customizingGroup : sections) {
            customizingGroup.clearSectionsChilds();
            updateFavoriteSections(favorites, customizingGroup.getHeaderSection());
            for (Section s : customizingGroup.getChildSections()) {
                updateFavoriteSections(favorites, s);
            }
        }
    }

    /**
     * Orders groups by header using compareSections, so a group with a null header sorts first.
     */
    private void sortGroups(List<CustomizationGroup> sections) {
        Collections.sort(sections, new Comparator<CustomizationGroup>() {
            @Override
            public int compare(CustomizationGroup s1, CustomizationGroup s2) {
                Section header1 = s1.getHeaderSection();
                Section header2 = s2.getHeaderSection();
                return compareSections(header1, header2);
            }
        });
    }

    /**
     * For root sections having no child sections create a fake group "Top Headlines"
     * @param sections - List of sections to modify
     */
    private void groupRootSectionsWithoutChilds(List<CustomizationGroup> sections) {
        CustomizationGroup topHeadlines = new CustomizationGroup(null);

        // Iterating backwards keeps remove(i) from shifting entries not yet visited. Headers are
        // collected in reverse order, but sortCustomizingSections sorts them again later.
        for (int i = sections.size() - 1; i >= 0; i--) {
            CustomizationGroup section = sections.get(i);
            if (!section.hasChildSections() && section.hasHeader()) {
                sections.remove(i);
                topHeadlines.addChildSection(section.getHeaderSection());
            }
        }

        if (topHeadlines.hasChildSections() == true) {
            // The synthetic group has a null header and is appended after the sort, so it stays
            // last among the groups.
            sections.add(topHeadlines);
        }
    }

    private void sortCustomizingSections(List<CustomizationGroup> sections) {
        for (CustomizationGroup group : sections) {
            Collections.sort(group.getChildSections(), new Comparator<Section>() {
                @Override
                public int compare(Section s1, Section s2) {
                    return compareSections(s1, s2);
                }
            });
        }
    }

    /**
     * Orders by index ascending, then by name ignoring case, with a null section or null name
     * placed first. Example: indexes 2 and 5 give a negative result; equal indexes with "news" and
     * "Sports" also give negative, since 'n' sorts before 's'.
     */
    private int compareSections(Section s1, Section s2) {
        int result = 0;
        if (s1 == null) {
            result = -1;
        } else if (s2 == null) {
            result = 1;
        } else {
            if (s1.index == s2.index) {
                if (s1.name != null && s2.name != null) {
                    result = s1.name.compareToIgnoreCase(s2.name);
                } else if (s1.name != null) {
                    result = 1;
                } else {
                    result = -1;
                }
            } else {
                Integer index1 = s1.index;
                Integer index2 = s2.index;
                result = index1.compareTo(index2);
            }
        }
        return result;
    }

    private ArrayList<Section> getFavoriteSections() {
        ArrayList<Section> favorites = null;

        // The remote list is fetched synchronously here, on the calling thread, and only when both
        // the login and the sync conditions hold.
        if (SSOHelper.isLoggedIn(mContext)
                && SharedPreferencesHelper.isSynchronizationEnabled(mContext)) {
            GetUserSectionsWorker worker = new GetUserSectionsWorker(mContext);
            Bundle bundle = worker.start(new Bundle());
            favorites = bundle.getParcelableArrayList("result");

            // Records whether the API returned nothing, so a null or empty list both set the flag.
            boolean isApiUserSectionsEmpty = favorites == null || favorites.isEmpty();
            SharedPreferencesHelper.setIsUserApiSectionsEmpty(mContext, isApiUserSectionsEmpty);
        }

        // Only a null list falls back to the cache; an empty list from the API is kept as is.
        if (favorites == null) {
            favorites = CacheHelper.getFavoriteSections(mContext);
        }

        return favorites;
    }

    @Override
    public Bundle start(Bundle bundle) {
        // Sections already in memory skip the network request entirely.
        if (!NetcoApplication.getSections().isEmpty()) {
            return filterAndAddFavorites(NetcoApplication.getSections(), bundle);
        }
        return super.start(bundle);
    }

    @Override
    public String getBaseUrl(Bundle args) {
        Init init = NetcoApplication.getInit(mContext);
        return init.news_base_url + URL;
    }

    @Override
    public String getSecretKey(Bundle args) {
        return AppSettings.getSecretKey(mContext);
    }

    private class SortFavoritesSections implements Comparator<Section> {

        @Override
        public int compare(Section s1, Section s2) {
            // Ascending by menu position; positions 3 and 1 give 2, so position 1 comes first.
            return s1.menu_position - s2.menu_position;
        }

    }
}
