/*
 * Represents one temperature entry for a helper as seven strings plus a JSONObject. An instance is
 * filled either all at once through the eight-argument constructor or field by field through
 * setters after the empty constructor. equals and hashCode both cover all eight fields, so
 * instances built either way compare by value.
 */
package in.shopview.smartsavana.models;

import java.util.Objects;

import org.json.JSONObject;

public class HelperHealthEntryModel {

    /**
     * Dates, times and the temperature are kept as Strings; nothing here parses them or checks
     * their format.
     */
    String type,helperid,helperdate,helpertemperature,helpertemperaturedate,helpertemperaturetime,helpertemperaturetimevalue;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHelperid() {
        return helperid;
    }

    public void setHelperid(String helperid) {
        this.helperid = helperid;
    }

    public String getHelperdate() {
        return helperdate;
    }

    public void setHelperdate(String helperdate) {
        this.helperdate = helperdate;
    }

    public String getHelpertemperature() {
        return helpertemperature;
    }

    public void setHelpertemperature(String helpertemperature) {
        this.helpertemperature = helpertemperature;
    }

    public String getHelpertemperaturedate() {
        return helpertemperaturedate;
    }

    public void setHelpertemperaturedate(String helpertemperaturedate) {
        this.helpertemperaturedate = helpertemperaturedate;
    }

    public String getHelpertemperaturetime() {
        return helpertemperaturetime;
    }

    public void setHelpertemperaturetime(String helpertemperaturetime) {
        this.helpertemperaturetime = helpertemperaturetime;
    }

    public String getHelpertemperaturetimevalue() {
        return helpertemperaturetimevalue;
    }

    public void setHelpertemperaturetimevalue(String helpertemperaturetimevalue) {
        this.helpertemperaturetimevalue = helpertemperaturetimevalue;
    }

    public JSONObject getDataObjectHelper() {
        return dataObjectHelper;
    }

    public void setDataObjectHelper(JSONObject dataObjectHelper) {
        this.dataObjectHelper = dataObjectHelper;
    }

    /**
     * Compared in equals through Objects.equals, so equality on this field is only as deep as
     * JSONObject's own equals.
     */
    JSONObject dataObjectHelper;

    /**
     * Leaves every field null, for callers that fill the entry through the setters.
     */
    public HelperHealthEntryModel() {
    }

    /**
     * Compares all eight fields with Objects.equals, so two nulls match; the getClass check stops
     * a subclass instance from ever matching.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HelperHealthEntryModel that = (HelperHealthEntryModel) o;
        return Objects.equals(type, that.type) && Objects.equals(helperid, that.helperid) && Objects.equals(helperdate, that.helperdate) && Objects.equals(helpertemperature, that.helpertemperature) && Objects.equals(helpertemperaturedate, that.helpertemperaturedate) && Objects.equals(helpertemperaturetime, that.helpertemperaturetime) && Objects.equals(helpertemperaturetimevalue, that.helpertemperaturetimevalue) && Objects.equals(dataObjectHelper, that.dataObjectHelper);
    }

    /**
     * Hashes the same eight fields equals compares, so equal entries share a hash; changing a
     * field while the entry sits in a HashSet or HashMap key changes its hash and leaves it stored
     * under the old one.
     */
    @Override
    public int hashCode() {
        return Objects.hash(type, helperid, helperdate, helpertemperature, helpertemperaturedate, helpertemperaturetime, helpertemperaturetimevalue, dataObjectHelper);
    }

    /**
     * Stores each of the eight arguments as given, with no checks; the JSONObject is kept by
     * reference.
     */
    public HelperHealthEntryModel(String type, String helperid, String helperdate, String helpertemperature, String helpertemperaturedate, String helpertemperaturetime, String helpertemperaturetimevalue, JSONObject dataObjectHelper) {
        this.type = type;
        this.helperid = helperid;
        this.helperdate = helperdate;
        this.helpertemperature = helpertemperature;
        this.helpertemperaturedate = helpertemperaturedate;
        this.helpertemperaturetime = helpertemperaturetime;
        this.helpertemperaturetimevalue = helpertemperaturetimevalue;
        this.dataObjectHelper = dataObjectHelper;
    }
}
