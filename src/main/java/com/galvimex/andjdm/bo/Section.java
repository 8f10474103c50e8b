/*
 * Models one node of a section menu tree, holding child lists, an ad path, a display color and a
 * layout size. It converts between JSON, a database cursor, a Parcel and a copy of another
 * section. The JSON constructor recurses through subSections via createChild, so one call builds
 * the whole subtree. That subtree keeps every child in allChilds and only mobile-visible ones in
 * childs. Equality and hashing use only the id, so lookups, removeChild and collections treat
 * sections with the same id as the same section.
 */
package com.galvimex.andjdm.bo;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.galvimex.andjdm.R;
import com.galvimex.andjdm.helpers.ActivityHelper;
import com.galvimex.andjdm.helpers.SectionsHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Section implements Parcelable {

    /**
     * Number of items shown for a section on phones, and the starting size until setSize changes
     * it.
     */
    public static final int DEFAULT_SIZE = 5;

    public String push_id;
    public int menu_position;
    private int size;
    public boolean isFavorite;
    private int color;
    /**
     * Children whose hideOnMobile flag is not set; when built from JSON this is a subset of
     * allChilds.
     */
    private ArrayList<Section> childs;
    /**
     * Every child from JSON, hidden ones included; only the JSON constructor fills it, so it stays
     * null for sections made any other way and findChild then returns null.
     */
    private ArrayList<Section> allChilds;
    public String type;
    public int index;
    public final String id;
    public final String name;
    public final String update_date;
    public final String creation_date;
    public final boolean is_visible_on_mobile;
    public final String dfp_path;
    public final String relative_dfp_path;
    public final int weight;
    public final String path;
    public final String sectionMozaicIconUrl;
    public final String parentId;

    /**
     * Raw dfpPath and extraCss values from the JSON, kept so toJson can write back the relative
     * path and the color key rather than the derived values.
     */
    private String jsonDfpPath;
    private String jsonExtraCss;

    private List<Integer> adPositions;
    private boolean showFullPageAd;

    /**
     * Builds a section from a string resource and a fixed color, with empty paths and dates. Its
     * index is set to Integer.MAX_VALUE rather than the 0 that a JSON section without an index
     * gets.
     */
    public Section(final Context context, int name, String id, int color) {
        final Resources resources = context.getResources();
        this.id = id;
        this.creation_date = "";
        this.is_visible_on_mobile = true;
        // The main section gets a fixed localized title whatever name it is given; the result is
        // upper-cased in the default locale.
        this.name = (SectionsHelper.isMainSection(context, id) ?
                context.getString(R.string.menu_a_la_une) :
                resources.getString(name)).toUpperCase();
        this.update_date = "";
        this.childs = new ArrayList<>();
        this.dfp_path = "";
        this.relative_dfp_path = "";
        this.weight = 0;
        this.color = color;
        this.isFavorite = false;
        this.menu_position = 0;
        this.path = "";
        this.push_id = "";
        this.size = DEFAULT_SIZE;
        this.sectionMozaicIconUrl = "";
        this.adPositions = new ArrayList<>();
        this.type = "";
        this.showFullPageAd = true;
        this.index = Integer.MAX_VALUE;
        this.parentId = "";
    }

    public Section(Init init, final Context context, JSONObject object) {
        this(init, context, object, 0);
    }

    public Section(Init init, final Context context, JSONObject object, int menu_position) {
        this.id = object.optString("id");
        this.creation_date = object.optString("createdDate");
        // Visibility is the inverse of hideOnMobile, which defaults to false, so sections without
        // the key are visible.
        this.is_visible_on_mobile = !object.optBoolean("hideOnMobile", false);
        this.name = (SectionsHelper.isMainSection(context, id) ?
                context.getString(R.string.menu_a_la_une) :
                object.optString("name")).toUpperCase();
        this.update_date = object.optString("updatedDate");
        this.childs = new ArrayList<>();
        this.allChilds = new ArrayList<>();
        // A missing impact key gives weight 2, while a missing index further down gives 0.
        this.weight = object.optInt("impact", 2);

        JSONArray childs = object.optJSONArray("subSections");
        if (childs != null) {
            for (int i = 0; i < childs.length(); i++) {
                JSONObject child = childs.optJSONObject(i);
                // Goes through createChild so subclasses can decide the child type; each child
                // recurses into its own subSections and gets menu position 0.
                Section section = createChild(init, context, child);

                this.allChilds.add(section);

                if (section.is_visible_on_mobile) {
                    this.childs.add(section);
                }
            }
        }
        this.jsonDfpPath = object.optString("dfpPath");
        // The absolute ad path is the root from Init followed by the section's relative path. For
        // example, root "/root" and dfpPath "/news" give "/root/news"; a missing dfpPath appends
        // an empty string.
        this.dfp_path = init.dfpRootPath + this.jsonDfpPath;
        this.relative_dfp_path = this.jsonDfpPath;
        // Also stores jsonExtraCss as a side effect, which toJson later writes out.
        this.color = getColor(init, object);
        this.isFavorite = false;
        this.menu_position = menu_position;
        this.path = object.optString("fullPath");
        this.size = DEFAULT_SIZE;
        this.sectionMozaicIconUrl = getSectionMozaicIconUrl(object);
        this.adPositions = new ArrayList<>();
        this.type = object.optString("type");
        this.showFullPageAd = true;
        this.index = object.optInt("index");
        this.parentId = object.optString("parentId");
    }

    /**
     * The child list and ad positions are new lists holding the same Section and Integer objects.
     * Changing their membership does not touch the source, but changing a shared child does.
     * showFullPageAd is reset to true.
     */
    public Section(Section section) {
        this.id = section.id;
        this.creation_date = section.creation_date;
        this.is_visible_on_mobile = section.is_visible_on_mobile;
        this.name = section.name;
        this.update_date = section.update_date;
        this.childs = new ArrayList<>();
        this.childs.addAll(section.childs);
        this.weight = section.weight;
        this.jsonDfpPath = section.jsonDfpPath;
        this.dfp_path = section.dfp_path;
        this.relative_dfp_path = section.relative_dfp_path;
        this.color = section.color;
        this.isFavorite = section.isFavorite;
        this.menu_position = section.menu_position;
        this.path = section.path;
        this.size = section.size;
        this.sectionMozaicIconUrl = section.sectionMozaicIconUrl;
        this.adPositions = new ArrayList<>();
        this.adPositions.addAll(section.getAdPositions());
        this.type = section.type;
        this.showFullPageAd = true;
        this.index = section.index;
        this.parentId = section.parentId;
    }

    /**
     * Must read in the same order writeToParcel writes; children are read back recursively as
     * Sections and ad positions as Integers.
     */
    public Section(Parcel in) {
        id = in.readString();
        creation_date = in.readString();
        is_visible_on_mobile = in.readByte() == 1;
        name = in.readString();
        update_date = in.readString();
        childs = new ArrayList<>();
        in.readList(childs, Section.class.getClassLoader());
        dfp_path = in.readString();
        relative_dfp_path = in.readString();
        weight = in.readInt();
        color = in.readInt();
        isFavorite = in.readByte() == 1;
        menu_position = in.readInt();
        path = in.readString();
        push_id = in.readString();
        size = in.readInt();
        sectionMozaicIconUrl = in.readString();
        adPositions = new ArrayList<>();
        in.readList(adPositions, Integer.class.getClassLoader());
        type = in.readString();
        showFullPageAd = in.readByte() != 0;
        index = in.readInt();
        parentId = in.readString();
    }

    /**
     * Rebuilds a section from one database row by column name; dates are empty, weight is 0, and
     * children and ad positions start empty.
     */
    public Section(Cursor cursor) {
        id = cursor.getString(cursor.getColumnIndex("section_id"));
        creation_date = "";
        is_visible_on_mobile = cursor.getInt(cursor.getColumnIndex("section_is_visible")) == 1;
        name = cursor.getString(cursor.getColumnIndex("section_name"));
        update_date = "";
        childs = new ArrayList<>();
        dfp_path = cursor.getString(cursor.getColumnIndex("section_dfp_path"));
        relative_dfp_path = cursor.getString(cursor.getColumnIndex("section_relative_dfp_path"));
        weight = 0;
        color = cursor.getInt(cursor.getColumnIndex("section_color"));
        isFavorite = cursor.getInt(cursor.getColumnIndex("section_is_favorite")) == 1;
        menu_position = cursor.getInt(cursor.getColumnIndex("section_position"));
        path = cursor.getString(cursor.getColumnIndex("section_path"));
        push_id = "";
        size = cursor.getInt(cursor.getColumnIndex("section_size"));
        sectionMozaicIconUrl = cursor.getString(cursor.getColumnIndex("section_mozaic_icon_url"));
        adPositions = new ArrayList<>();
        type = cursor.getString(cursor.getColumnIndex("section_type"));
        index = cursor.getInt(cursor.getColumnIndex("section_index"));
        parentId = cursor.getString(cursor.getColumnIndex("section_parent_id"));
    }

    private static final String ICONS = "icons";
    private static final String ICON_TYPE = "iconType";
    private static final String ICON_URL = "iconUrl";
    private static final String SECTION_MOZAIC_ICON = "sectionMozaicIcon";
    /**
     * Returns the URL of the first icon whose iconType is sectionMozaicIcon, or an empty string
     * when there is no icons array or no such entry.
     */
    private String getSectionMozaicIconUrl(JSONObject object) {
        JSONArray icons = object.optJSONArray(ICONS);
        if(icons != null) {
            for (int i = 0; i < icons.length(); i++) {
                JSONObject icon = icons.optJSONObject(i);
                if(SECTION_MOZAIC_ICON.equals(icon.optString(ICON_TYPE))) {
                    return icon.optString(ICON_URL);
                }
            }
        }
        return "";
    }

    /**
     * Factory hook for child nodes; overriding it decides what type each child is built as.
     */
    protected Section createChild(Init init, final Context context, JSONObject object) {
        return new Section(init, context, object);
    }

    private static final String DFP_PATH = "dfpPath";
    private static final String EXTRA_CSS = "extraCss";
    /**
     * Uses the extraCss value as a key into the color table from Init and parses the hex string
     * found there, e.g. "#FF0000" gives opaque red. A missing init or table, an empty key or an
     * empty lookup result falls back to Color.GRAY, and Color.parseColor throws
     * IllegalArgumentException on a malformed string.
     */
    private int getColor(Init init, JSONObject object) {
        this.jsonExtraCss = object.optString(EXTRA_CSS);
        if (init != null && init.sectionsColors != null
                && !TextUtils.isEmpty(jsonExtraCss)) {
            final String hexColor = init.sectionsColors.getString(jsonExtraCss);

            if (!TextUtils.isEmpty(hexColor)) {
                return Color.parseColor(hexColor);
            }
        }
        return Color.GRAY;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * Tablets use the stored size, but phones always get DEFAULT_SIZE: after setSize(8) a phone
     * still sees 5.
     */
    public int getSize(Context context) {
        return ActivityHelper.isTablet(context) ? size : DEFAULT_SIZE;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) { this.color = color; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(creation_date);
        dest.writeByte((byte) (is_visible_on_mobile ? 1 : 0));
        dest.writeString(name);
        dest.writeString(update_date);
        // writeList serialises each child Section through its own writeToParcel, so the whole
        // visible subtree is written; allChilds is not.
        dest.writeList(childs);
        dest.writeString(dfp_path);
        dest.writeString(relative_dfp_path);
        dest.writeInt(weight);
        dest.writeInt(color);
        dest.writeByte((byte) (isFavorite ? 1 : 0));
        dest.writeInt(menu_position);
        dest.writeString(path);
        dest.writeString(push_id);
        dest.writeInt(size);
        dest.writeString(sectionMozaicIconUrl);
        dest.writeList(adPositions);
        dest.writeString(type);
        // The Parcel constructor treats any nonzero byte as true for this flag, while the other
        // flags require exactly 1; writing only 0 or 1 keeps both readings the same.
        dest.writeByte((byte) (showFullPageAd ? 1 : 0));
        dest.writeInt(index);
        dest.writeString(parentId);
    }

    public static final Creator<Section> CREATOR = new Creator<Section>() {
        @Override
        public Section createFromParcel(Parcel in) {
            return new Section(in);
        }

        @Override
        public Section[] newArray(int size) {
            return new Section[size];
        }
    };

    private static final String LOG_TAG = "Section";

    private static final String ID = "id";
    private static final String CREATION_DATE = "createdDate";
    private static final String HIDE_ON_MOBILE = "hideOnMobile";
    private static final String NAME = "name";
    private static final String UPDATE_DATE = "updatedDate";
    private static final String CHILDS = "subSections";
    private static final String IMPACT = "impact";
    private static final String PATH = "fullPath";
    private static final String TYPE = "type";
    private static final String INDEX = "index";
    private static final String PARENT_ID = "parentId";

    /**
     * Writes the keys the JSON constructor reads, using the raw dfpPath and extraCss rather than
     * the derived path and color. The name written is the upper-cased one, and children, icons,
     * size and ad positions are left out. A JSONException is only logged, and whatever had been
     * built is returned.
     */
    public JSONObject toJson() {
        JSONObject rootJsonObj = new JSONObject();
        try {
            rootJsonObj.put(ID, id)
                    .put(CREATION_DATE, creation_date)
                    .put(HIDE_ON_MOBILE, !is_visible_on_mobile)
                    .put(NAME, name)
                    .put(UPDATE_DATE, update_date)
                    .put(IMPACT, weight)
                    .put(DFP_PATH, jsonDfpPath)
                    .put(EXTRA_CSS, jsonExtraCss)
                    .put(PATH, path)
                    .put(TYPE, type)
                    .put(INDEX, index)
                    .put(PARENT_ID, parentId);
        } catch (JSONException ex) {
            Log.e(LOG_TAG, "JSONException", ex);
        }
        return rootJsonObj;
    }

    /**
     * Depth-first search of visible children only: each child is tested, then its own subtree,
     * before the next sibling. The section itself is never matched, and null means no visible
     * descendant has that id.
     */
    public Section findMobileChild(String categoryId) {
        if(childs != null) {
            for (Section child : childs) {
                if (TextUtils.equals(categoryId, child.id)) {
                    return child;
                } else {
                    final Section subChild = child.findMobileChild(categoryId);
                    if (subChild != null) {
                        return subChild;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same depth-first search over allChilds, so hidden children and their subtrees are found too.
     */
    public Section findChild(String categoryId) {
        if(allChilds != null) {
            for (Section child : allChilds) {
                if (TextUtils.equals(categoryId, child.id)) {
                    return child;
                } else {
                    final Section subChild = child.findChild(categoryId);
                    if (subChild != null) {
                        return subChild;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the live list, so callers that change it change this section's children; the fresh
     * empty list returned when childs is null is not kept.
     */
    public ArrayList<Section> getChilds() { return this.childs != null ? this.childs : new ArrayList<>(); }

    public void removeChilds() {
        if(this.childs != null) {
            this.childs.clear();
        }
    }

    public void removeChild(Section child) {
        // Removal uses equals, so the first child with the same id is removed even if it is a
        // different object.
        getChilds().remove(child);
    }

    private static final String TYPE_EDITORIAL = "editorial";
    public boolean isEditorial() {
        return TYPE_EDITORIAL.equals(type);
    }

    public List<Integer> getAdPositions() {
        // setAdPositions keeps the caller's list without copying, so this may return that same
        // list.
        return adPositions != null ? adPositions : Collections.emptyList();
    }

    public void setAdPositions(List<Integer> adPositions) {
        this.adPositions = adPositions;
    }

    public void setShowFullPageAd(boolean showFullPageAd) {
        this.showFullPageAd = showFullPageAd;
    }

    public boolean showFullPageAd() {
        return showFullPageAd;
    }

    /**
     * Two sections are equal when their ids match, or are both null, and their runtime classes are
     * the same, so a subclass instance never equals a plain Section with the same id.
     */
    @Override
    public boolean equals(Object another) {
        if (this == another) {
            return true;
        }

        if (another == null || getClass() != another.getClass()) {
            return false;
        }

        Section that = (Section) another;

        return id != null ? id.equals(that.id) : that.id == null;

    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
