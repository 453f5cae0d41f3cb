/*
 * Carries one parking list entry as strings about a visitor, a resident and their vehicles, plus a
 * JSONObject kept beside them. The class only stores values: each getter returns what the matching
 * setter last put in, and nothing here fills or validates the fields. With no constructor
 * declared, a new instance has every field null.
 */
package in.shopview.smartsavana.models;

import org.json.JSONObject;

public class ParkingVehicleListModel {

    /**
     * These fields have no access modifier, so other classes in this package can read or write
     * them directly without the setters. All are Strings, so times, ids and mobile numbers keep
     * exactly the text they were given.
     */
    String visitorid,visitorname,visitortype,visitormobile,visitorvehiclenumber,visitorvehicletype,visitorintime,residentid,residentname,residentaddress,residentvehicletype,residentvehiclenumber,residentparkingid,residentmobile,itstype,visitorimage,visitorredidentname,visitorredidentmobile,
            visitorredidentaddress,visitorpurpose,visitoraddress;

    /**
     * The setter stores the reference it is passed, so later changes to that JSONObject show
     * through getRawData.
     */
    JSONObject rawData;

    public String getVisitoraddress() {
        return visitoraddress;
    }

    public void setVisitoraddress(String visitoraddress) {
        this.visitoraddress = visitoraddress;
    }

    /**
     * The itstype field is a free string; this class has no fixed set of allowed values for it.
     */
    public String getItstype() {
        return itstype;
    }

    public void setItstype(String itstype) {
        this.itstype = itstype;
    }

    public String getVisitorid() {
        return visitorid;
    }

    public void setVisitorid(String visitorid) {
        this.visitorid = visitorid;
    }

    public String getVisitorname() {
        return visitorname;
    }

    public void setVisitorname(String visitorname) {
        this.visitorname = visitorname;
    }

    public String getVisitortype() {
        return visitortype;
    }

    public void setVisitortype(String visitortype) {
        this.visitortype = visitortype;
    }

    public String getVisitormobile() {
        return visitormobile;
    }

    public void setVisitormobile(String visitormobile) {
        this.visitormobile = visitormobile;
    }

    public String getVisitorvehiclenumber() {
        return visitorvehiclenumber;
    }

    public void setVisitorvehiclenumber(String visitorvehiclenumber) {
        this.visitorvehiclenumber = visitorvehiclenumber;
    }

    public String getVisitorvehicletype() {
        return visitorvehicletype;
    }

    public void setVisitorvehicletype(String visitorvehicletype) {
        this.visitorvehicletype = visitorvehicletype;
    }

    public String getVisitorintime() {
        return visitorintime;
    }

    public void setVisitorintime(String visitorintime) {
        this.visitorintime = visitorintime;
    }

    public String getVisitorimage() {
        return visitorimage;
    }

    public void setVisitorimage(String visitorimage) {
        this.visitorimage = visitorimage;
    }

    /**
     * The visitorredident fields are separate from the resident fields, so setting one group
     * leaves the other unchanged.
     */
    public String getVisitorredidentname() {
        return visitorredidentname;
    }

    public void setVisitorredidentname(String visitorredidentname) {
        this.visitorredidentname = visitorredidentname;
    }

    public String getVisitorredidentmobile() {
        return visitorredidentmobile;
    }

    public void setVisitorredidentmobile(String visitorredidentmobile) {
        this.visitorredidentmobile = visitorredidentmobile;
    }

    public String getVisitorredidentaddress() {
        return visitorredidentaddress;
    }

    public void setVisitorredidentaddress(String visitorredidentaddress) {
        this.visitorredidentaddress = visitorredidentaddress;
    }

    public String getVisitorpurpose() {
        return visitorpurpose;
    }

    public void setVisitorpurpose(String visitorpurpose) {
        this.visitorpurpose = visitorpurpose;
    }

    /**
     * Resident getters and setters follow; residentparkingid is stored as text like every other
     * field.
     */
    public String getResidentid() {
        return residentid;
    }

    public void setResidentid(String residentid) {
        this.residentid = residentid;
    }

    public String getResidentname() {
        return residentname;
    }

    public void setResidentname(String residentname) {
        this.residentname = residentname;
    }

    public String getResidentaddress() {
        return residentaddress;
    }

    public void setResidentaddress(String residentaddress) {
        this.residentaddress = residentaddress;
    }

    public String getResidentvehicletype() {
        return residentvehicletype;
    }

    public void setResidentvehicletype(String residentvehicletype) {
        this.residentvehicletype = residentvehicletype;
    }

    public String getResidentvehiclenumber() {
        return residentvehiclenumber;
    }

    public void setResidentvehiclenumber(String residentvehiclenumber) {
        this.residentvehiclenumber = residentvehiclenumber;
    }

    public String getResidentparkingid() {
        return residentparkingid;
    }

    public void setResidentparkingid(String residentparkingid) {
        this.residentparkingid = residentparkingid;
    }

    public String getResidentmobile() {
        return residentmobile;
    }

    public void setResidentmobile(String residentmobile) {
        this.residentmobile = residentmobile;
    }

    public JSONObject getRawData() {
        return rawData;
    }

    /**
     * Replacing rawData does not update the string fields; they keep their old values until their
     * own setters are called.
     */
    public void setRawData(JSONObject rawData) {
        this.rawData = rawData;
    }
}
