/*
 * Carries one certificate's details, both card images as bitmaps and as strings, a color, and an
 * optional pair of image URI strings. Two certificates are equal when serial and name both match,
 * and hashCode uses the same pair, so hashed sets and list lookups agree on duplicates.
 */
package com.david.divelog.Models;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

public class Certificate_Model {
    /**
     * Not part of equality; it is the one constructor field that setRowID can change later.
     */
    private int rowID;
    private String name;
    private String serial;
    private String date;
    private String instructor;
    private String organization;
    /**
     * The bitmaps have no setters, so they keep what the constructor gave them; the string forms
     * imageFront and imageBack can be replaced.
     */
    private Bitmap imageFrontBitmap;
    private Bitmap imageBackBitmap;
    private String imageFront;
    private String imageBack;
    private String color;
    /**
     * These two start as empty strings rather than null and neither constructor sets them, so a
     * caller gets an empty string until the setter runs.
     */
    private String imageFrontUri="";
    private String imageBackUri="";


    /**
     * Leaves rowID at 0 and every other field null, except the two URI strings.
     */
    public Certificate_Model() {}

    public Certificate_Model(int rowID,String name,String serial, String date, String instructor, String organization, Bitmap imageFrontBitmap,Bitmap imageBackBitmap ,String imageFront, String imageBack,String color) {
        this.rowID = rowID;
        this.name = name;
        this.serial = serial;
        this.date = date;
        this.instructor = instructor;
        this.organization = organization;
        this.imageFrontBitmap = imageFrontBitmap;
        this.imageBackBitmap = imageBackBitmap;
        this.imageFront = imageFront;
        this.imageBack = imageBack;
        this.color = color;
    }

    public int getRowID() {
        return rowID;
    }

    public String getName() {
        return name;
    }

    public String getSerial() {
        return serial;
    }

    public String getDate() {
        return date;
    }

    public String getInstructor() {
        return instructor;
    }


    public String getOrganization() {
        return organization;
    }

    public Bitmap getImageFrontBitmap() {
        return imageFrontBitmap;
    }

    public Bitmap getImageBackBitmap() {
        return imageBackBitmap;
    }

    public String getImageFront() {
        return imageFront;
    }

    public String getImageBack() {
        return imageBack;
    }

    public String getColor() {return color; }

    public void setColor(String color) { this.color=color;  }

    public void setImageFront(String imageFront) {
        this.imageFront = imageFront;
    }

    public void setImageBack(String imageBack) {
        this.imageBack = imageBack;
    }

    public void setRowID(int rowID) {
        this.rowID = rowID;
    }

    public String getImageFrontUri() {
        return imageFrontUri;
    }

    public void setImageFrontUri(String imageFrontUri) {
        this.imageFrontUri = imageFrontUri;
    }

    public String getImageBackUri() {
        return imageBackUri;
    }

    public void setImageBackUri(String imageBackUri) {
        this.imageBackUri = imageBackUri;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof Certificate_Model) {
            // Example: two certificates with serial 'A1' and name 'X' are equal even if their
            // date, instructor, color or images differ.
            if(this.getSerial().equals(((Certificate_Model) obj).getSerial())&&this.getName().equals(((Certificate_Model) obj).getName())){
                return true;
            }
        }

        return false;
    }

    // from the same fields as equals, so equal certificates share a hash
    @Override
    public int hashCode() {
        return java.util.Objects.hash(getSerial(), getName());
    }
}
