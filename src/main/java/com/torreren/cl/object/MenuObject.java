/*
 * A Parcelable region name with its section list. It is written as the name, a count, then four
 * strings per section, and read back in exactly that order, which is how the menu travels in an
 * Intent extra.
 */
package com.torreren.cl.object;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The region of a country with its sections, passed between screens as the "menuObject" extra.
 */
public class MenuObject implements Parcelable {
    private String name;
    private ArrayList<SectionObject> sections;

    public MenuObject(String name, ArrayList<SectionObject> sections) {
        this.name = name;
        this.sections = sections;
    }

    /**
     * The read order must match writeToParcel: name, count, then name, slug, colour and end point
     * per section.
     */
    protected MenuObject(Parcel in) {
        name = in.readString();
        sections = new ArrayList<>();
        // Counts down from the written size, so a size of 0 gives an empty list.
        for (int i = in.readInt(); i > 0; i--) {
            sections.add(new SectionObject(in.readString(), in.readString(), in.readString(), in.readString()));
        }
    }

    public static final Creator<MenuObject> CREATOR = new Creator<MenuObject>() {
        @Override
        public MenuObject createFromParcel(Parcel in) {
            return new MenuObject(in);
        }

        @Override
        public MenuObject[] newArray(int size) {
            return new MenuObject[size];
        }
    };

    public String getName() {
        return name;
    }

    public ArrayList<SectionObject> getSections() {
        // Returns the list itself, so changes by a caller show up in this object.
        return sections;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel carries a null name as null.
        dest.writeString(name);
        // sections must be non-null; this size is the count the parcel constructor reads first.
        dest.writeInt(sections.size());
        for (SectionObject section : sections) {
            dest.writeString(section.getName());
            dest.writeString(section.getSlug());
            dest.writeString(section.getColor());
            dest.writeString(section.getEndPoint());
        }
    }
}
