/*
 * Holds the ordered list of editorial sections parsed from the "news_sections" JSON array, plus a
 * shortcut to the first section whose type is main_news. ClientEditorials parcels only the section
 * list and recomputes the shortcut when unparcelled, so both construction paths follow the same
 * rule: the earliest main_news section wins. EditorialSection describes one section: its size,
 * phone and tablet ids, type, ad slot positions per device class, linked opinions section, color,
 * full-page-ad flag and an active date window. Callers get device-specific values through
 * getId(Context) and getAdPositions(boolean).
 */
package com.galvimex.andjdm.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galvimex.andjdm.helpers.ActivityHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClientEditorials implements Parcelable {

    public static final Creator<ClientEditorials> CREATOR = new Creator<ClientEditorials>() {
        @Override
        public ClientEditorials createFromParcel(final Parcel source) {
            return new ClientEditorials(source);
        }

        @Override
        public ClientEditorials[] newArray(final int size) {
            return new ClientEditorials[size];
        }
    };

    public static final String SECTIONS = "news_sections";

    /**
     * First section of type main_news, or null if there is none; it is the same object held in
     * sections, not a copy.
     */
    private EditorialSection mainNewsSection;
    /**
     * Sections in JSON array order, with extra sections appended at the end.
     */
    private List<EditorialSection> sections;

    public ClientEditorials(final JSONObject jsonObject) {
        // A missing key, or one that is not an array, leaves an empty list rather than null.
        JSONArray jsonSections = jsonObject.optJSONArray(SECTIONS);
        this.sections = new ArrayList<>();
        if (jsonSections != null) {
            for (int i = 0; i < jsonSections.length(); ++i) {
                EditorialSection section = new EditorialSection(jsonSections.optJSONObject(i));
                // The null check keeps only the first match, so with types [news, main_news,
                // main_news] the section at index 1 is chosen.
                if (section.isMainNews() && mainNewsSection == null) {
                    mainNewsSection = section;
                }
                this.sections.add(section);
            }
        }
    }

    protected ClientEditorials(final Parcel source) {
        // mainNewsSection is not parcelled; the first main_news section is picked again from the list.
        this.sections = source.createTypedArrayList(EditorialSection.CREATOR);
        // A list parcelled as null reads back as null; getSections turns that into an empty list.
        if (this.sections != null) {
            for (EditorialSection section : this.sections) {
                // Entries are null-checked because a typed list read from a parcel can hold null
                // elements.
                if (section != null && section.isMainNews() && mainNewsSection == null) {
                    mainNewsSection = section;
                }
            }
        }
    }

    /**
     * Appends after the parsed sections and leaves mainNewsSection unchanged, even when the added
     * section is main_news.
     */
    public void AddExtraSection(final EditorialSection extraSection){
        this.sections.add(extraSection);
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeTypedList(this.sections);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Never returns null; it hands out the live list, so changes the caller makes are visible
     * here.
     */
    public List<EditorialSection> getSections() {
        return this.sections == null ? Collections.<EditorialSection>emptyList() : this.sections;
    }

    public EditorialSection getMainNewsSection() {
        return mainNewsSection;
    }

    /**
     * Fields are set once in a constructor and exposed through getters; the Parcel constructor and
     * writeToParcel use the same fixed field order.
     */
    public static class EditorialSection implements Parcelable {

        public static final Parcelable.Creator<EditorialSection> CREATOR = new Parcelable.Creator<EditorialSection>() {
            @Override
            public EditorialSection createFromParcel(final Parcel source) {
                return new EditorialSection(source);
            }

            @Override
            public EditorialSection[] newArray(final int size) {
                return new EditorialSection[size];
            }
        };

        private static final String SIZE = "size";
        private static final String ID = "section_id";
        private static final String ID_TABLET = "id_tablet";
        private static final String TYPE = "type";
        private static final String ADS_POSITIONS_MOBILE = "ads_positions_mobile";
        private static final String ADS_POSITIONS_TABLET = "ads_positions_tablet";
        private static final String OPINIONS_SECTION = "opinions_section";
        private static final String COLOR = "color";
        private static final String SHOW_FULL_PAGE_AD = "show_full_page_ad";
        private static final String START_DATE = "start_date";
        private static final String END_DATE = "end_date";

        /**
         * Type strings compared by the is… checks; TYPE_NEWS_WITH_SIX_BLOCKS matches
         * "news_columns".
         */
        private static final String TYPE_MAIN_NEWS = "main_news";
        private static final String TYPE_OPINIONS = "opinions";
        private static final String TYPE_NEWS = "news";
        private static final String TYPE_AR = "ar";
        private static final String TYPE_NEWS_WITH_SIX_BLOCKS = "news_columns";

        private final int size;
        private final String id;
        private final String idTablet;
        private final String type;
        private final List<Integer> adPositionsMobile;
        private final List<Integer> adPositionsTablet;
        private final String opinionsSectionId;
        private final String color;
        private final boolean showFullPageAd;
        /**
         * From JSON, startDate defaults to 0 and endDate to Long.MAX_VALUE, so a section with no
         * dates has an open-ended window.
         */
        private final long startDate;
        private final long endDate;

        /**
         * Keeps the given lists by reference, so later changes to them show through
         * getAdPositions.
         */
        public EditorialSection(final int size, final String id, final String idTablet, final String type, final List<Integer> adPositionsMobile,
                                final List<Integer> adPositionsTablet, final String opinionsSectionId, final String color,
                                final boolean showFullPageAd, final long startDate, final long endDate) {
            this.size = size;
            this.id = id;
            this.idTablet = idTablet;
            this.type = type;
            this.adPositionsMobile = adPositionsMobile;
            this.adPositionsTablet = adPositionsTablet;
            this.opinionsSectionId = opinionsSectionId;
            this.color = color;
            this.showFullPageAd = showFullPageAd;
            this.startDate = startDate;
            this.endDate = endDate;
        }

        public EditorialSection(final JSONObject jsonObject) {
            String size = jsonObject.optString(SIZE);
            // The size arrives as a string: a missing key or "" gives 0, "3" gives 3, and a
            // non-numeric value throws NumberFormatException.
            this.size = !TextUtils.isEmpty(size) ? Integer.valueOf(size) : 0;
            this.id = jsonObject.optString(ID);
            this.idTablet = jsonObject.optString(ID_TABLET);
            this.type = jsonObject.optString(TYPE);
            // Each ad position array becomes a list of ints; optInt turns an entry it cannot
            // convert into 0, so ["2","x"] gives [2, 0].
            this.adPositionsMobile = new ArrayList<>();
            JSONArray jsonAdp = jsonObject.optJSONArray(ADS_POSITIONS_MOBILE);
            if (jsonAdp != null) {
                for (int i = 0; i < jsonAdp.length(); ++i) {
                    adPositionsMobile.add(jsonAdp.optInt(i));
                }
            }
            this.adPositionsTablet = new ArrayList<>();
            jsonAdp = jsonObject.optJSONArray(ADS_POSITIONS_TABLET);
            if (jsonAdp != null) {
                for (int i = 0; i < jsonAdp.length(); ++i) {
                    adPositionsTablet.add(jsonAdp.optInt(i));
                }
            }
            this.opinionsSectionId = jsonObject.optString(OPINIONS_SECTION);
            // Unlike the other strings, color falls back to null rather than "" when absent.
            this.color = jsonObject.optString(COLOR, null);
            // A missing flag means the full-page ad is shown.
            this.showFullPageAd = jsonObject.optBoolean(SHOW_FULL_PAGE_AD, true);
            this.startDate = jsonObject.optLong(START_DATE, 0);
            this.endDate = jsonObject.optLong(END_DATE, Long.MAX_VALUE);
        }

        protected EditorialSection(final Parcel source) {
            this.size = source.readInt();
            this.id = source.readString();
            this.idTablet = source.readString();
            this.type = source.readString();
            this.adPositionsMobile = new ArrayList<>();
            // readList fills the new list in place, using Integer's class loader for the values.
            source.readList(this.adPositionsMobile, Integer.class.getClassLoader());
            this.adPositionsTablet = new ArrayList<>();
            source.readList(this.adPositionsTablet, Integer.class.getClassLoader());
            this.opinionsSectionId = source.readString();
            this.color = source.readString();
            // Any non-zero byte reads back as true; writeToParcel only writes 1 or 0.
            this.showFullPageAd = source.readByte() != 0;
            this.startDate = source.readLong();
            this.endDate = source.readLong();
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            dest.writeInt(this.size);
            dest.writeString(this.id);
            dest.writeString(this.idTablet);
            dest.writeString(this.type);
            dest.writeList(this.adPositionsMobile);
            dest.writeList(this.adPositionsTablet);
            dest.writeString(this.opinionsSectionId);
            dest.writeString(this.color);
            dest.writeByte(this.showFullPageAd ? (byte) 1 : (byte) 0);
            dest.writeLong(this.startDate);
            dest.writeLong(this.endDate);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * On phones this is always id. On tablets it is idTablet unless that is null or empty, so
         * id "12" with idTablet "" gives "12" on both.
         */
        public String getId(final Context context) {
            return !ActivityHelper.isTablet(context) ? id : TextUtils.isEmpty(idTablet) ? id : idTablet;
        }

        public int getSize() {
            return size;
        }

        public String getType() {
            return type;
        }

        public boolean isMainNews() {
            return TYPE_MAIN_NEWS.equals(type);
        }

        public boolean isOpinions() {
            return TYPE_OPINIONS.equals(type);
        }

        /**
         * A null type counts as both news and AR; a section built from JSON never has a null type,
         * since optString yields "".
         */
        public boolean isNews() {
            return TYPE_NEWS.equals(type) || type == null;
        }

        public boolean isAR() {
            return TYPE_AR.equals(type) || type == null;
        }

        public boolean isNewsWith6Columns() {
            return TYPE_NEWS_WITH_SIX_BLOCKS.equals(type);
        }

        public String getOpinionsSectionId() {
            return opinionsSectionId;
        }

        public String getColor() {
            return color;
        }

        public boolean showFullPageAd() {
            return showFullPageAd;
        }

        public long getStartDate() {
            return startDate;
        }

        public long getEndDate() {
            return endDate;
        }

        /**
         * Picks the tablet or mobile list; the empty-list fallback covers lists passed as null to
         * the field constructor.
         */
        public List<Integer> getAdPositions(final boolean isTablet) {
            List<Integer> adPositions = isTablet ? adPositionsTablet : adPositionsMobile;
            return adPositions != null ? adPositions : Collections.<Integer>emptyList();
        }
    }
}
