/*
 * Holds one vehicle entry as plain string fields and one JSONArray, each read and written through
 * a getter and setter pair that store and return the value unchanged. There is no constructor and
 * no validation, so any field that has not been set is null. equals and hashCode are inherited
 * from Object, so two instances are equal only if they are the same object.
 */
package in.shopview.smartsavana.models;

import org.json.JSONArray;

public class AddVihicleListModel{
    /**
     * The fields have package access, so other classes in the models package can read or assign
     * them without going through the accessors.
     */
    String vehicleid;
    String vehicletype;
    String vehiclenumber;
    String vehicleimage;
    String vehiclestatus;
    /**
     * The tag status and its name field are two independent strings; setting one does not change
     * the other.
     */
    String  vehicletag_status;
    String  vehicletag_status_name;
    /**
     * The verify flag and its name field are also stored separately, and nothing here keeps them
     * consistent with each other.
     */
    String vehicleverify_flag;
    String vehicleverify_flag_name;
    String vehicleresidendname;
    String vehicleregmoble;
    String vehicleregisrationname;
    String vehicleAddress;
    String vehicleresidendsticker;
    String vehiclermake;
    String residentroltype;
    String vehicleapprovalstatus;
    /**
     * Stored by reference, so the getter returns the same array that was passed to the setter, and
     * changes made through either reference are visible to both.
     */
    JSONArray tag_vehicle_listJSON;


    /**
     * Returns null until setVehicleapprovalstatus has been called, like every other getter in this
     * class.
     */
    public String getVehicleapprovalstatus() {
        return vehicleapprovalstatus;
    }

    public void setVehicleapprovalstatus(String vehicleapprovalstatus) {
        this.vehicleapprovalstatus = vehicleapprovalstatus;
    }

    /**
     * Callers that change the returned array are changing the array this model holds.
     */
    public JSONArray getTag_vehicle_listJSON() {
        return tag_vehicle_listJSON;
    }

    public void setTag_vehicle_listJSON(JSONArray tag_vehicle_listJSON) {
        this.tag_vehicle_listJSON = tag_vehicle_listJSON;
    }

    public String getResidentroltype() {
        return residentroltype;
    }

    public void setResidentroltype(String residentroltype) {
        this.residentroltype = residentroltype;
    }

    public String getVehiclermake() {
        return vehiclermake;
    }

    public void setVehiclermake(String vehiclermake) {
        this.vehiclermake = vehiclermake;
    }

    public String getVehicleresidendsticker() {
        return vehicleresidendsticker;
    }

    public void setVehicleresidendsticker(String vehicleresidendsticker) {
        this.vehicleresidendsticker = vehicleresidendsticker;
    }

    public String getVehicleAddress() {
        return vehicleAddress;
    }

    public void setVehicleAddress(String vehicleAddress) {
        this.vehicleAddress = vehicleAddress;
    }

    public String getVehicleregisrationname() {
        return vehicleregisrationname;
    }

    public void setVehicleregisrationname(String vehicleregisrationname) {
        this.vehicleregisrationname = vehicleregisrationname;
    }

    public String getVehicleregmoble() {
        return vehicleregmoble;
    }

    public void setVehicleregmoble(String vehicleregmoble) {
        this.vehicleregmoble = vehicleregmoble;
    }

    public String getVehicleresidendname() {
        return vehicleresidendname;
    }

    public void setVehicleresidendname(String vehicleresidendname) {
        this.vehicleresidendname = vehicleresidendname;
    }

    public String getVehicleverify_flag() {
        return vehicleverify_flag;
    }

    public void setVehicleverify_flag(String vehicleverify_flag) {
        this.vehicleverify_flag = vehicleverify_flag;
    }

    public String getVehicleverify_flag_name() {
        return vehicleverify_flag_name;
    }

    public void setVehicleverify_flag_name(String vehicleverify_flag_name) {
        this.vehicleverify_flag_name = vehicleverify_flag_name;
    }

    public String getVehicletag_status()
    {
        return vehicletag_status;
    }

    public void setVehicletag_status(String vehicletag_status) {
        this.vehicletag_status = vehicletag_status;
    }

    public String getVehicletag_status_name() {
        return vehicletag_status_name;
    }

    public void setVehicletag_status_name(String vehicletag_status_name) {
        this.vehicletag_status_name = vehicletag_status_name;
    }

    public String getVehicleid() {
        return vehicleid;
    }

    public void setVehicleid(String vehicleid) {
        this.vehicleid = vehicleid;
    }

    public String getVehicletype() {
        return vehicletype;
    }

    public void setVehicletype(String vehicletype) {
        this.vehicletype = vehicletype;
    }

    public String getVehiclenumber() {
        return vehiclenumber;
    }

    public void setVehiclenumber(String vehiclenumber) {
        this.vehiclenumber = vehiclenumber;
    }

    public String getVehicleimage() {
        return vehicleimage;
    }

    public void setVehicleimage(String vehicleimage) {
        this.vehicleimage = vehicleimage;
    }

    public String getVehiclestatus() {
        return vehiclestatus;
    }

    public void setVehiclestatus(String vehiclestatus) {
        this.vehiclestatus = vehiclestatus;
    }
}
