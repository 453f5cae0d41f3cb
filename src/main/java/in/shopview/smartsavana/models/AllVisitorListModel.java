/*
 * Holds one visitor record as fifteen string fields and an optional source JSONObject, exposed
 * through plain getters and setters with no validation. Equality and hashing cover only twelve of
 * these values: id, name, tower, flat, address, status, mobile, vehicle, vehicle type, type, image
 * and rawData. The note, check-in, deny reason and deny status fields are carried along but do not
 * affect equals or hashCode, so two visitors that differ only in them compare equal.
 */
package in.shopview.smartsavana.models;

import java.util.Objects;

import org.json.JSONObject;

public class AllVisitorListModel {


    /**
     * All values are stored as strings exactly as given; nothing here parses the check-in value or
     * checks status codes.
     */
    String visitorid;
    String visitorName;
    String visitorTower;
    String visitorFlat;
    String visitorAddress;
    String visitorStatus;
    String visitorMobile;
    String visitorVehicle;
    String visitorVehicletype;
    String visitorType;
    String visitorimage;
    String visitornote;
    String visitorcheckin;
    String visitordenyreason;
    String visitordenystatus;

    /**
     * Deny status, deny reason, check-in and note never feed into hashCode, so updating them on an
     * object already held in a hash-based set or map does not lose it.
     */
    public String getVisitordenystatus() {
        return visitordenystatus;
    }

    public void setVisitordenystatus(String visitordenystatus) {
        this.visitordenystatus = visitordenystatus;
    }

    public String getVisitordenyreason() {
        return visitordenyreason;
    }

    public void setVisitordenyreason(String visitordenyreason) {
        this.visitordenyreason = visitordenyreason;
    }

    public String getVisitorcheckin() {
        return visitorcheckin;
    }

    public void setVisitorcheckin(String visitorcheckin) {
        this.visitorcheckin = visitorcheckin;
    }

    public String getVisitornote() {
        return visitornote;
    }

    public void setVisitornote(String visitornote) {
        this.visitornote = visitornote;
    }

    public String getVisitorimage() {
        return visitorimage;
    }

    public void setVisitorimage(String visitorimage) {
        this.visitorimage = visitorimage;
    }

    public String getVisitorType() {
        return visitorType;
    }

    public void setVisitorType(String visitorType) {
        this.visitorType = visitorType;
    }


    public String getvisitorid() {
        return visitorid;
    }

    public void setvisitorid(String visitorid) {
        this.visitorid = visitorid;
    }

    public String getvisitorName() {
        return visitorName;
    }

    public void setvisitorName(String visitorName) {
        this.visitorName = visitorName;
    }

    public String getvisitorTower() {
        return visitorTower;
    }

    public void setvisitorTower(String visitorTower) {
        this.visitorTower = visitorTower;
    }

    public String getvisitorFlat() {
        return visitorFlat;
    }

    public void setvisitorFlat(String visitorFlat) {
        this.visitorFlat = visitorFlat;
    }

    public String getvisitorAddress() {
        return visitorAddress;
    }

    public void setvisitorAddress(String visitorAddress) {
        this.visitorAddress = visitorAddress;
    }

    public String getvisitorStatus() {
        return visitorStatus;
    }

    public void setvisitorStatus(String visitorStatus) {
        this.visitorStatus = visitorStatus;
    }

    public String getvisitorMobile() {
        return visitorMobile;
    }

    public void setvisitorMobile(String visitorMobile) {
        this.visitorMobile = visitorMobile;
    }

    public String getvisitorVehicle() {
        return visitorVehicle;
    }

    public void setvisitorVehicle(String visitorVehicle) {
        this.visitorVehicle = visitorVehicle;
    }

    public String getvisitorVehicletype() {
        return visitorVehicletype;
    }

    public void setvisitorVehicletype(String visitorVehicletype) {
        this.visitorVehicletype = visitorVehicletype;
    }


    // raw data

    JSONObject rawData;

    /**
     * Returns the same JSONObject reference that was set, or null if setRawData was never called.
     */
    public JSONObject getRawData() {
        return rawData;
    }

    public void setRawData(JSONObject rawData) {
        this.rawData = rawData;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Identity is checked first, then the exact class is required, so an instance of a
        // subclass never equals this one.
        if (o == null || getClass() != o.getClass()) return false;
        AllVisitorListModel that = (AllVisitorListModel) o;
        // The negated chain of negated checks means all twelve compared values must match.
        // Objects.equals counts two nulls as a match, so a single differing visitorid, for
        // example, makes the result false.
        return !(!Objects.equals(visitorid, that.visitorid) || !Objects.equals(visitorName, that.visitorName) || !Objects.equals(visitorTower, that.visitorTower) ||
                !Objects.equals(visitorFlat, that.visitorFlat) || !Objects.equals(visitorAddress, that.visitorAddress) || !Objects.equals(visitorStatus, that.visitorStatus)
                || !Objects.equals(visitorMobile, that.visitorMobile) || !Objects.equals(visitorVehicle, that.visitorVehicle) || !Objects.equals(visitorVehicletype, that.visitorVehicletype)
                || !Objects.equals(visitorType, that.visitorType) || !Objects.equals(visitorimage, that.visitorimage) || !Objects.equals(rawData, that.rawData));
    }


    @Override
    public int hashCode() {
        // Uses the same twelve values as equals, so equal objects yield equal hashes; null values
        // are allowed.
        return Objects.hash(visitorid, visitorName, visitorTower, visitorFlat, visitorAddress, visitorStatus, visitorMobile, visitorVehicle,visitorVehicletype,visitorType,visitorimage,rawData);
    }
}
