/*
 * Holds one helper entry as ten strings plus a JSONObject, each with a getter and setter that
 * store and return the value unchanged. equals and hashCode cover all eleven fields, including the
 * JSONObject, so list lookups and set membership depend on every field, including rawData.
 */
package in.shopview.smartsavana.models;

import java.util.Objects;

import org.json.JSONObject;

public class AllHelperListModel {
    String helperid;
    String helperName;
    String helperTower;
    String helperFlat;
    String helperAddress;
    String helperStatus;
    String helperMobile;
    String helperVehicle;
    String helperVehicletype;
    String helperimage;
    /**
     * Stored by reference; getRawData returns the same object that was passed to setRawData.
     */
    JSONObject rawData;

    public String getHelperimage() {
        return helperimage;
    }

    public void setHelperimage(String helperimage) {
        this.helperimage = helperimage;
    }

    /**
     * Most accessors use a lowercase helper prefix, such as gethelperid, while getHelperimage and
     * getRawData do not; callers have to use the names exactly as written.
     */
    public String gethelperid() {
        return helperid;
    }

    public void sethelperid(String helperid) {
        this.helperid = helperid;
    }

    public String gethelperName() {
        return helperName;
    }

    public void sethelperName(String helperName) {
        this.helperName = helperName;
    }

    public String gethelperTower() {
        return helperTower;
    }

    public void sethelperTower(String helperTower) {
        this.helperTower = helperTower;
    }

    public String gethelperFlat() {
        return helperFlat;
    }

    public void sethelperFlat(String helperFlat) {
        this.helperFlat = helperFlat;
    }

    public String gethelperAddress() {
        return helperAddress;
    }

    public void sethelperAddress(String helperAddress) {
        this.helperAddress = helperAddress;
    }

    public String gethelperStatus() {
        return helperStatus;
    }

    public void sethelperStatus(String helperStatus) {
        this.helperStatus = helperStatus;
    }

    public String gethelperMobile() {
        return helperMobile;
    }

    public void sethelperMobile(String helperMobile) {
        this.helperMobile = helperMobile;
    }

    public String gethelperVehicle() {
        return helperVehicle;
    }

    public void sethelperVehicle(String helperVehicle) {
        this.helperVehicle = helperVehicle;
    }

    public String gethelperVehicletype() {
        return helperVehicletype;
    }

    public void sethelperVehicletype(String helperVehicletype) {
        this.helperVehicletype = helperVehicletype;
    }

    public JSONObject getRawData() {
        return rawData;
    }

    public void setRawData(JSONObject rawData) {
        this.rawData = rawData;
    }

    /**
     * Every field is compared, including rawData. JSONObject in org.json does not override equals,
     * so rawData matches only when both models hold the same object or both hold null. Two models
     * filled from separately parsed but identical JSON are therefore not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        AllHelperListModel allHelperListModel = (AllHelperListModel) o;
        return Objects.equals(helperid, allHelperListModel.helperid) &&
                Objects.equals(helperName, allHelperListModel.helperName) &&
                Objects.equals(helperTower, allHelperListModel.helperTower) &&
                Objects.equals(helperFlat, allHelperListModel.helperFlat) &&
                Objects.equals(helperAddress, allHelperListModel.helperAddress) &&
                Objects.equals(helperStatus, allHelperListModel.helperStatus) &&
                Objects.equals(helperMobile, allHelperListModel.helperMobile) &&
                Objects.equals(helperVehicle, allHelperListModel.helperVehicle) &&
                Objects.equals(helperVehicletype, allHelperListModel.helperVehicletype) &&
                Objects.equals(helperimage, allHelperListModel.helperimage) &&
                Objects.equals(rawData, allHelperListModel.rawData);
    }

    /**
     * Uses the same eleven fields as equals, so rawData contributes its identity hash; models that
     * are equal still hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(helperid, helperName, helperTower, helperFlat, helperAddress, helperStatus, helperMobile, helperVehicle, helperVehicletype, helperimage, rawData);
    }
}
