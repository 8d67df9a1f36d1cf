/*
 * One menu section's name, slug, colour and end point; nothing changes these fields after
 * construction.
 */
package com.torreren.cl.object;

/**
 * One section of a region's menu.
 */
public class SectionObject {
    private String name;
    private String slug;
    private String color;
    private String endPoint;

    /**
     * The argument order is the order MenuObject reads from its parcel and the order
     * DatabaseController passes its cursor columns.
     */
    public SectionObject(String name, String slug, String color, String endPoint) {
        this.name = name;
        this.slug = slug;
        this.color = color;
        this.endPoint = endPoint;
    }

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }

    public String getColor() {
        return color;
    }

    public String getEndPoint() {
        return endPoint;
    }

    /**
     * The grid menu shows the section by its name.
     */
    @Override
    public String toString() {
        return name;
    }
}
