/*
 * Holds one society choice: eight id and name strings, set through the eight-argument constructor
 * or the setters, plus two JSONObjects kept beside them. The strings and the JSON objects are
 * independent, so setting society or user leaves the strings as they were, and the other way
 * round.
 */
package in.shopview.smartsavana.models;

import org.json.JSONObject;

public class SelectSocietyDataModel {

    private String society_id;
    private String society_name;
    private String resident_id;
    private String addres_sid;
    private String admit_id;
    private String family_id;
    private String staff_id;
    private String stafftype_id;
    /** The society's entry of the login reply, and the user record that its pick saves with it. */
    private JSONObject society, user;

    /**
     * Arguments are assigned in the order listed, and all eight are Strings, so swapping two at a
     * call site still compiles and stores each value in the other's field.
     */
    public SelectSocietyDataModel(String society_id, String society_name, String resident_id, String addres_sid, String admit_id,String family_id,String staff_id,String stafftype_id) {
        this.society_id = society_id;
        this.society_name = society_name;
        this.resident_id = resident_id;
        this.addres_sid = addres_sid;
        this.admit_id = admit_id;
        this.family_id = family_id;
        this.staff_id = staff_id;
        this.stafftype_id = stafftype_id;
    }

    /**
     * The empty constructor leaves every field null, including society and user.
     */
    public SelectSocietyDataModel() {
    }

    public String getSociety_id() {
        return society_id;
    }

    public void setSociety_id(String society_id) {
        this.society_id = society_id;
    }

    public String getSociety_name() {
        return society_name;
    }

    public void setSociety_name(String society_name) {
        this.society_name = society_name;
    }

    public String getResident_id() {
        return resident_id;
    }

    public void setResident_id(String resident_id) {
        this.resident_id = resident_id;
    }

    /**
     * The accessor names keep the field's own spelling, addres_sid.
     */
    public String getAddres_sid() {
        return addres_sid;
    }

    public void setAddres_sid(String addres_sid) {
        this.addres_sid = addres_sid;
    }

    public String getAdmit_id() {
        return admit_id;
    }

    public void setAdmit_id(String admit_id) {
        this.admit_id = admit_id;
    }

    public String getFamily_id() {
        return family_id;
    }

    public void setFamily_id(String family_id) {
        this.family_id = family_id;
    }

    public String getStaff_id() {
        return staff_id;
    }

    public void setStaff_id(String staff_id) {
        this.staff_id = staff_id;
    }

    public String getStafftype_id() {
        return stafftype_id;
    }

    public void setStafftype_id(String stafftype_id) {
        this.stafftype_id = stafftype_id;
    }

    /**
     * Returns the stored reference itself, so changes made to the returned object show through
     * this model.
     */
    public JSONObject getSociety() {
        return society;
    }

    public void setSociety(JSONObject society) {
        this.society = society;
    }

    public JSONObject getUser() {
        return user;
    }

    public void setUser(JSONObject user) {
        this.user = user;
    }
}
