package com.david.divelog.Models;

/**
 * One dive site. Every value is text, as the sites database and the online source give it; the
 * expanded flag is the list row's state and starts collapsed.
 */
public class DiveSite_Model {

    private String id;
    private String name;
    private String lat;
    private String lng;
    private String maxdepth;
    private String currents;
    private String country;
    private boolean expanded = false;

    public DiveSite_Model(String id, String name, String lat, String lng, String maxdepth, String currents, String country) {
        this.id = id;
        this.name = name;
        this.lat = lat;
        this.lng = lng;
        this.maxdepth = maxdepth;
        this.currents = currents;
        this.country = country;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getMaxdepth() {
        return maxdepth;
    }

    public String getCurrents() {
        return currents;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
