/*
 * Reads a country's region name and its sections through the content provider into a MenuObject
 * for the feed screens.
 */
package com.torreren.cl.controller;

import android.content.Context;
import android.database.Cursor;

import com.torreren.cl.data.MetroContract;
import com.torreren.cl.object.MenuObject;
import com.torreren.cl.object.SectionObject;

import java.util.ArrayList;

public class DatabaseController {
    private Context context;

    public DatabaseController(Context context) {
        this.context = context;
    }

    /**
     * The region of the country with its sections, read through the provider. The name is null
     * while the region has not been downloaded.
     */
    public MenuObject getLoadingSections(String country) {
        // Stays null when the cursor has no rows. Every joined row repeats the region name, so the
        // value from the last row is kept.
        String name = null;
        ArrayList<SectionObject> sections = new ArrayList<>();
        // Positions 0 to 4 here are the indexes read below, so reordering the array changes what
        // each getString returns.
        String[] projection = {
                MetroContract.Region.COLUMN_NAME,
                MetroContract.Sections.COLUMN_NAME,
                MetroContract.Sections.COLUMN_SLUG,
                MetroContract.Sections.COLUMN_COLOR,
                MetroContract.Sections.COLUMN_END_POINT
        };
        // The provider joins sections to their region, filters by the region's cloud id equal to
        // country and sorts by section _ID, so the menu keeps the order in which sections were
        // first stored.
        Cursor cursor = context.getContentResolver().query(MetroContract.Region.buildSectionsUriByCountry(country),
                projection, null, null, null);
        while (cursor.moveToNext()) {
            name = cursor.getString(0);
            sections.add(new SectionObject(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4)));
        }
        cursor.close();
        return new MenuObject(name, sections);
    }
}
