/*
 * Carries every recorded detail of a single dive as strings, from site, position and time through
 * depths, bottom time, conditions, gear, tank and pressures to notes, rating, cost and deco stops,
 * plus a row id and a selection flag. Two dives are equal when dateTime and siteName match, and
 * hashCode is built from the same pair. Many fields have no setter, so for those the value given
 * to the full constructor is final in practice.
 */
package com.david.divelog.Models;

import androidx.annotation.Nullable;

public class Dive_Model {
    /**
     * Counts, depths, coordinates, pressures and temperatures are all kept as strings, so any
     * arithmetic or numeric sorting has to parse them first.
     */
    private String diveNumber;
    private String units;
    private String siteName;
    private String longitude;
    private String latitude;
    private String address;
    private String dateTime;
    private String buddies;
    private String maxDepth;
    private String averageDepth;
    private String thermoclineDepth;
    private String bt;
    /**
     * Package-private, so classes in this package can write it directly; the only other place it
     * is set is the full constructor.
     */
    int rowID;
    private String fishIcons;
    private String fishNames;

    private String dayNight;
    private String saltFresh;
    private String shoreBoat;
    private String endPG;
    private String visibility;
    private String altitude;
    private String diveShop;
    private String gasType;
    private String beltWeight;
    private String airTemp;
    private String waterTemp;
    private String notes;
    private String rating;

    private String suitType;
    private String suitThickness;
    private String startPressure;
    private String endPressure;
    private String diveType;
    /**
     * Capitalised unlike the other fields; the constructor's boatName parameter is assigned to it
     * and getBoatName returns it.
     */
    private String BoatName ;
    private String equipNames;
    private String signaturePath;
    private String safetyStop;
    private String tag;

    private String coverImage;
    private String tankVolume;
    private String tankType;
    private String price;//cost of the dive
    private String decoStops;

    /**
     * Boxed: the full constructor sets it to false, but the no-argument constructor leaves it null
     * until setSelected is called.
     */
    private Boolean isSelected;

    /**
     * Leaves rowID at 0 and every other field null; fields without a setter stay null on such an
     * object.
     */
    public Dive_Model(){}

    public String getSiteName() {
        return siteName;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getAddress() {
        return address;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getBuddies() {
        return buddies;
    }

    public String getMaxDepth() {
        return maxDepth;
    }

    public String getBt() {
        return bt;
    }

    public int getRowID() {
        return rowID;
    }

    public String getFishIcons() {
        return fishIcons;
    }

    public String getFishNames() {
        return fishNames;
    }

    public String getDayNight() {
        return dayNight;
    }

    public String getSaltFresh() {
        return saltFresh;
    }

    public String getShoreBoat() {
        return shoreBoat;
    }

    public String getEndPG() {
        return endPG;
    }

    public String getVisibility() {
        return visibility;
    }

    public String getAltitude() {
        return altitude;
    }

    public String getDiveShop() {
        return diveShop;
    }

    public String getGasType() {
        return gasType;
    }

    public String getBeltWeight() {
        return beltWeight;
    }

    public String getAirTemp() {
        return airTemp;
    }

    public String getWaterTemp() {
        return waterTemp;
    }

    public String getNotes() {
        return notes;
    }

    public String getRating() {
        return rating;
    }

    public String getSuitType() {
        return suitType;
    }

    public String getSuitThickness() { return suitThickness; }

    public String getStartPressure() {
        return startPressure;
    }

    public String getEndPressure() {
        return endPressure;
    }

    public String getDiveType() {
        return diveType;
    }

    public String getBoatName() {
        return BoatName;
    }

    public String getEquipNames() {
        return equipNames;
    }

    public String getSignaturePath() {
        return signaturePath;
    }

    public String getSafetyStop() {
        return safetyStop;
    }

    public String getCoverImage() { return coverImage; }

    /**
     * dateTime is half of the equality key, so changing it on an object already held in a HashSet
     * or used as a HashMap key leaves it under the wrong hash.
     */
    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setDiveType(String diveType) { this.diveType = diveType; }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTankVolume() {
        return tankVolume;
    }

    public String getTankType() {
        return tankType;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public void setSignaturePath(String signaturePath) {
        this.signaturePath = signaturePath;
    }

    /**
     * Returns the boxed flag as stored, which is null for a dive built with the no-argument
     * constructor and never touched by setSelected.
     */
    public Boolean getSelected() {
        return isSelected;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

    public String getPrice() { return price; }
    public void setPrice(String price) {
        this.price = price;
    }

    public String getDecoStops() {
        return decoStops;
    }

    public void setDecoStops(String decoStops) {
        this.decoStops = decoStops;
    }

    public void setBt(String bt) {
        this.bt = bt;
    }

    public void setEquipNames(String equipNames) {
        this.equipNames = equipNames;
    }

    public void setMaxDepth(String maxDepth) {
        this.maxDepth = maxDepth;
    }

    public void setWaterTemp(String waterTemp) {
        this.waterTemp = waterTemp;
    }

    /**
     * Takes every field in one call. The parameters mostly follow the field order, but units and
     * diveNumber, declared first, come last after decoStops, and rowID sits between bt and
     * fishIcons. Swapping two String arguments still compiles, so call sites must keep to this
     * order.
     */
    public Dive_Model(String siteName, String longitude, String latitude, String address, String dateTime, String buddies, String maxDepth, String averageDepth,String thermoclineDepth, String bt, int rowID, String fishIcons, String fishNames, String dayNight, String saltFresh, String shoreBoat, String endPG, String visibility, String altitude, String diveShop, String gasType, String beltWeight, String airTemp, String waterTemp, String notes, String rating, String suitType, String suitThickness, String startPressure, String endPressure, String diveType, String boatName, String equipNames, String signaturePath, String safetyStop,String tag,String coverImage,String tankVolume,String tankType,String price,String decoStops,String units,String diveNumber) {
        this.siteName = siteName;
        this.longitude = longitude;
        this.latitude = latitude;
        this.address = address;
        this.dateTime = dateTime;
        this.buddies = buddies;
        this.maxDepth = maxDepth;
        this.averageDepth = averageDepth;
        this.thermoclineDepth = thermoclineDepth;
        this.bt = bt;
        this.rowID = rowID;
        this.fishIcons = fishIcons;
        this.fishNames = fishNames;
        this.dayNight = dayNight;
        this.saltFresh = saltFresh;
        this.shoreBoat = shoreBoat;
        this.endPG = endPG;
        this.visibility = visibility;
        this.altitude = altitude;
        this.diveShop = diveShop;
        this.gasType = gasType;
        this.beltWeight = beltWeight;
        this.airTemp = airTemp;
        this.waterTemp = waterTemp;
        this.notes = notes;
        this.rating = rating;
        this.suitType = suitType;
        this.suitThickness = suitThickness;
        this.startPressure = startPressure;
        this.endPressure = endPressure;
        this.diveType = diveType;
        BoatName = boatName;
        this.equipNames = equipNames;
        this.signaturePath = signaturePath;
        this.safetyStop = safetyStop;
        this.tag=tag;
        this.coverImage=coverImage;
        this.tankVolume=tankVolume;
        this.tankType=tankType;
        this.price=price;
        this.decoStops=decoStops;
        this.units=units;
        this.diveNumber = diveNumber;

        // Together with setSelected, the only place isSelected gets a value.
        isSelected=false;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof Dive_Model) {
            // Example: two dives with the same dateTime string and the site 'Reef' are equal even
            // if their depths or notes differ, so list and set lookups treat them as one dive.
            if(this.getDateTime().equals(((Dive_Model) obj).getDateTime())&&this.getSiteName().equals(((Dive_Model) obj).getSiteName())){
                return true;
            }
        }
        return false;
    }

    // from the same fields as equals, so equal dives share a hash
    @Override
    public int hashCode() {
        return java.util.Objects.hash(getDateTime(), getSiteName());
    }

    /**
     * Stored and returned as a plain string; nothing in this class converts depths, pressures or
     * temperatures by it.
     */
    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public String getAverageDepth() {
        return averageDepth;
    }

    public void setAverageDepth(String averageDepth) {
        this.averageDepth = averageDepth;
    }

    public String getThermoclineDepth() {
        return thermoclineDepth;
    }

    public void setThermoclineDepth(String thermoclineDepth) {
        this.thermoclineDepth = thermoclineDepth;
    }

    /**
     * A plain string that plays no part in equality, so two dives with the same number but a
     * different time or site are still different.
     */
    public String getDiveNumber() {
        return diveNumber;
    }

    public void setDiveNumber(String diveNumber) {
        this.diveNumber = diveNumber;
    }
}
