/*
 * Holds one staff record as ten string fields plus the JSONObject it may have been read from, with
 * plain getters and setters and no validation, so any field can be null or empty. Value equality
 * and hashing cover all eleven fields, so instances compare by content rather than by identity.
 * Changing any field after adding the object to a hash-based set or map changes its hash.
 */
package in.shopview.smartsavana.models;

import java.util.Objects;

import org.json.JSONObject;

public class AllStaffListModel {


    /**
     * Every value is kept as a String exactly as set, including the id and mobile number; no field
     * is parsed or trimmed here.
     */
    String staffid;
    String staffName;
    String staffTower;
    String staffFlat;
    String staffAddress;
    String staffStatus;
    String staffMobile;
    String staffVehicle;
    String staffimage;
    String staffVehicletype;

    public String getStaffimage() {
        return staffimage;
    }

    public void setStaffimage(String staffimage) {
        this.staffimage = staffimage;
    }

    public String getstaffid() {
        return staffid;
    }

    public void setstaffid(String staffid) {
        this.staffid = staffid;
    }

    public String getstaffName() {
        return staffName;
    }

    public void setstaffName(String staffName) {
        this.staffName = staffName;
    }

    public String getstaffTower() {
        return staffTower;
    }

    public void setstaffTower(String staffTower) {
        this.staffTower = staffTower;
    }

    public String getstaffFlat() {
        return staffFlat;
    }

    public void setstaffFlat(String staffFlat) {
        this.staffFlat = staffFlat;
    }

    public String getstaffAddress() {
        return staffAddress;
    }

    public void setstaffAddress(String staffAddress) {
        this.staffAddress = staffAddress;
    }

    public String getstaffStatus() {
        return staffStatus;
    }

    public void setstaffStatus(String staffStatus) {
        this.staffStatus = staffStatus;
    }

    public String getstaffMobile() {
        return staffMobile;
    }

    public void setstaffMobile(String staffMobile) {
        this.staffMobile = staffMobile;
    }

    public String getstaffVehicle() {
        return staffVehicle;
    }

    public void setstaffVehicle(String staffVehicle) {
        this.staffVehicle = staffVehicle;
    }

    public String getstaffVehicletype() {
        return staffVehicletype;
    }

    public void setstaffVehicletype(String staffVehicletype) {
        this.staffVehicletype = staffVehicletype;
    }


    // raw data

    JSONObject rawData;

    /**
     * The setter stores the given JSONObject reference as is, so later changes to that object show
     * through this getter and in equals and hashCode.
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
        if (o == null || getClass() != o.getClass()) return false;
        AllStaffListModel that = (AllStaffListModel) o;
        // The negated chain of negated checks is the same as requiring every field to match.
        // Objects.equals treats two nulls as equal, so two records that both have a null
        // staffimage and are otherwise identical are equal.
        return !(!Objects.equals(staffid, that.staffid) || !Objects.equals(staffName, that.staffName) || !Objects.equals(staffTower, that.staffTower) ||
                !Objects.equals(staffFlat, that.staffFlat) || !Objects.equals(staffAddress, that.staffAddress) || !Objects.equals(staffStatus, that.staffStatus) || !Objects.equals(staffMobile, that.staffMobile) || !Objects.equals(staffVehicle, that.staffVehicle) || !Objects.equals(staffimage, that.staffimage) || !Objects.equals(staffVehicletype, that.staffVehicletype) || !Objects.equals(rawData, that.rawData));
    }


    @Override
    public int hashCode() {
        // Hashes the same eleven fields that equals compares, so equal objects get equal hashes;
        // null fields are allowed.
        return Objects.hash(staffid, staffName, staffTower, staffFlat, staffAddress, staffStatus,staffMobile,staffVehicle,staffimage,staffVehicletype,rawData);
    }
}
