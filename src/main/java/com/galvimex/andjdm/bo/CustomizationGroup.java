/*
 * Groups Sections under an optional header Section and can be parcelled, with the header written
 * before the children. Children are kept in the order they are added. clearSectionsChilds calls
 * removeChilds on the header and on each child, but the children stay in this group.
 */
package com.galvimex.andjdm.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CustomizationGroup implements Parcelable {

    public static final Creator<CustomizationGroup> CREATOR = new Creator<CustomizationGroup>() {
        @Override
        public CustomizationGroup createFromParcel(final Parcel source) {
            return new CustomizationGroup(source);
        }

        @Override
        public CustomizationGroup[] newArray(final int size) {
            return new CustomizationGroup[size];
        }
    };

    private Section headerSection;

    /**
     * Starts empty from the public constructor; after unparcelling it holds whatever
     * createTypedArrayList returns.
     */
    private List<Section> childSections;

    public CustomizationGroup(final Section headerSection) {
        this.headerSection = headerSection;
        this.childSections = new ArrayList<>();
    }

    protected CustomizationGroup(final Parcel source) {
        // A null header written by writeParcelable reads back as null, so hasHeader then returns
        // false.
        this.headerSection = source.readParcelable(Section.class.getClassLoader());
        this.childSections = source.createTypedArrayList(Section.CREATOR);
    }

    public boolean hasHeader() {
        return this.headerSection != null;
    }

    public Section getHeaderSection() {
        return headerSection;
    }

    public List<Section> getChildSections() {
        return childSections;
    }

    public void addChildSection(final Section childSection) {
        this.childSections.add(childSection);
    }

    public boolean hasChildSections() {
        return !this.childSections.isEmpty();
    }

    public void clearSectionsChilds() {
        if (headerSection != null) {
            headerSection.removeChilds();
        }
        for (Section section : childSections) {
            section.removeChilds();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeParcelable(this.headerSection, flags);
        dest.writeTypedList(this.childSections);
    }
}
