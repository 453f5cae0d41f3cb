/*
 * Carries one session from the search screen's JSON parsing to the list adapter, which reads the
 * name, vaccine, address, date, minimum age, capacity and slots of each instance on every bind.
 * Values are stored exactly as handed in, so the optString results the screen sets arrive
 * unchanged. The adapter decides whether booking is possible from the capacity text alone.
 */
package in.shopview.smartsavana.cowin;

import org.json.JSONArray;

/**
 * Plain holder for one session as read from the sessions response. Every field is text except
 * slots, which keeps the raw JSON array. Only name, address, vaccine, date, available capacity,
 * slots and min age are ever set; all other fields stay null. equals is
 * not overridden, so two instances are equal only when they are the same object.
 */
public class CowinDateList {
    /**
     * All of these hold text. Numbers from the response, such as capacity and minimum age, are
     * kept in their string form, so callers compare them as strings, for example capacity against
     * "0".
     */
    private String cowinid, cowincenterid, cowincentername, cowincenteraddress, cowincenterstate_name, cowincenterdistrict_name, cowincenterblock_name, cowincenterpincode,
            cowincenterfrom, cowincenterto, cowincenterdate, cowinavailable_capacity_dose1, cowinavailable_capacity_dose2,
            cowinavailable_capacity, cowinmin_age_limit, cowinvaccine;
    /**
     * Holds the very array object passed to the setter; the adapter walks it with getString for
     * each slot entry.
     */
    private JSONArray cowinslots;

    public String getCowinid() {
        return cowinid;
    }

    public void setCowinid(String cowinid) {
        this.cowinid = cowinid;
    }

    public String getCowincenterid() {
        return cowincenterid;
    }

    public void setCowincenterid(String cowincenterid) {
        this.cowincenterid = cowincenterid;
    }

    public String getCowincentername() {
        return cowincentername;
    }

    public void setCowincentername(String cowincentername) {
        this.cowincentername = cowincentername;
    }

    /**
     * The adapter trims this before display, so it must not be null when bound; the screen sets it
     * from optString in both of its searches.
     */
    public String getCowincenteraddress() {
        return cowincenteraddress;
    }

    public void setCowincenteraddress(String cowincenteraddress) {
        this.cowincenteraddress = cowincenteraddress;
    }

    public String getCowincenterstate_name() {
        return cowincenterstate_name;
    }

    public void setCowincenterstate_name(String cowincenterstate_name) {
        this.cowincenterstate_name = cowincenterstate_name;
    }

    public String getCowincenterdistrict_name() {
        return cowincenterdistrict_name;
    }

    public void setCowincenterdistrict_name(String cowincenterdistrict_name) {
        this.cowincenterdistrict_name = cowincenterdistrict_name;
    }

    public String getCowincenterblock_name() {
        return cowincenterblock_name;
    }

    public void setCowincenterblock_name(String cowincenterblock_name) {
        this.cowincenterblock_name = cowincenterblock_name;
    }

    public String getCowincenterpincode() {
        return cowincenterpincode;
    }

    public void setCowincenterpincode(String cowincenterpincode) {
        this.cowincenterpincode = cowincenterpincode;
    }

    public String getCowincenterfrom() {
        return cowincenterfrom;
    }

    public void setCowincenterfrom(String cowincenterfrom) {
        this.cowincenterfrom = cowincenterfrom;
    }

    public String getCowincenterto() {
        return cowincenterto;
    }

    public void setCowincenterto(String cowincenterto) {
        this.cowincenterto = cowincenterto;
    }

    public String getCowincenterdate() {
        return cowincenterdate;
    }

    public void setCowincenterdate(String cowincenterdate) {
        this.cowincenterdate = cowincenterdate;
    }

    public String getCowinavailable_capacity_dose1() {
        return cowinavailable_capacity_dose1;
    }

    public void setCowinavailable_capacity_dose1(String cowinavailable_capacity_dose1) {
        this.cowinavailable_capacity_dose1 = cowinavailable_capacity_dose1;
    }

    public String getCowinavailable_capacity_dose2() {
        return cowinavailable_capacity_dose2;
    }

    public void setCowinavailable_capacity_dose2(String cowinavailable_capacity_dose2) {
        this.cowinavailable_capacity_dose2 = cowinavailable_capacity_dose2;
    }

    /**
     * The adapter treats exactly "0" as no slots and any other text as bookable.
     */
    public String getCowinavailable_capacity() {
        return cowinavailable_capacity;
    }

    public void setCowinavailable_capacity(String cowinavailable_capacity) {
        this.cowinavailable_capacity = cowinavailable_capacity;
    }

    /**
     * Shown after the date as "Min Age" followed by this text.
     */
    public String getCowinmin_age_limit() {
        return cowinmin_age_limit;
    }

    public void setCowinmin_age_limit(String cowinmin_age_limit) {
        this.cowinmin_age_limit = cowinmin_age_limit;
    }

    public String getCowinvaccine() {
        return cowinvaccine;
    }

    public void setCowinvaccine(String cowinvaccine) {
        this.cowinvaccine = cowinvaccine;
    }


    /**
     * Returns null when the session had no slots array; the adapter's bind catches the resulting
     * exception.
     */
    public JSONArray getCowinslots() {
        return cowinslots;
    }

    /**
     * Stores the reference without copying, so later changes to the array are visible through the
     * getter.
     */
    public void setCowinslots(JSONArray cowinslots) {
        this.cowinslots = cowinslots;
    }


}
