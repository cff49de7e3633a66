/*
 * Holds the descriptive fields of one backup: the source device, date, dnum and cnum counts kept
 * as strings, file extension, location Uri and version. It has plain getters and setters and no
 * logic.
 */
package com.david.divelog.Models;

import android.net.Uri;

public class Backup_Model {

    private String device;
    private String date;
    private String dnum;
    private String cnum;
    private String extension;
    private Uri uri;
    private String version;
    /**
     * Package-private with no accessors, so code in this package reads and flips it directly;
     * every instance starts with it false.
     */
    boolean isExpanded = false;

    public Backup_Model(){

    }
    public Backup_Model(String device,String date, String dnum , String cnum , String extension , Uri uri ,String version ){
        this.device = device;
        this.date = date;
        this.dnum = dnum;
        this.cnum = cnum;
        this.extension = extension;
        this.uri = uri;
        this.version = version;

    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Exposes dnum; this pair and the cnum pair below are the only accessors whose names differ
     * from their fields.
     */
    public String getDivesNumber() {
        return dnum;
    }

    public void setDivesNumber(String dnum) {
        this.dnum = dnum;
    }

    public String getCertificatesNumber() {
        return cnum;
    }

    public void setCertificatesNumber(String cnum) {
        this.cnum = cnum;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
