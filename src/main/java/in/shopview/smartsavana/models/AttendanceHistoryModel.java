/*
 * Holds one attendance entry for a helper as five strings: an id, gate-in and gate-out values, a
 * temperature and an attendance value, each set and read exactly as given with no parsing or
 * checks.
 */
package in.shopview.smartsavana.models;

public class AttendanceHistoryModel {

    String helperid;
    String helpergatein;
    String helpergateout;
    /**
     * The temperature is a string, so any numeric comparison must parse it first, and it is null
     * if never set.
     */
    String helpertemprature;
    String helperattendance;

    public String getHelperid() {
        return helperid;
    }

    public void setHelperid(String helperid) {
        this.helperid = helperid;
    }

    public String getHelpergatein() {
        return helpergatein;
    }

    public void setHelpergatein(String helpergatein) {
        this.helpergatein = helpergatein;
    }

    public String getHelpergateout() {
        return helpergateout;
    }

    public void setHelpergateout(String helpergateout) {
        this.helpergateout = helpergateout;
    }

    public String getHelpertemprature() {
        return helpertemprature;
    }

    public void setHelpertemprature(String helpertemprature) {
        this.helpertemprature = helpertemprature;
    }

    public String getHelperattendance() {
        return helperattendance;
    }

    public void setHelperattendance(String helperattendance) {
        this.helperattendance = helperattendance;
    }
}
