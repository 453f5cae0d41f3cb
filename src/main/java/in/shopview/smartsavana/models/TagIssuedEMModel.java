/*
 * Holds one vehicle's id, number, tag number, RFID and type as strings with plain getters and
 * setters; all start null.
 */
package in.shopview.smartsavana.models;

public class TagIssuedEMModel {

    /**
     * The fields are package-private, so classes in this package can set them without the setters;
     * accessor names keep the field spellings as written.
     */
    String vehicleid,vehildeNumber,vehciletagnumber,vehcilerfid,vehcilertype;

    public String getVehicleid() {
        return vehicleid;
    }

    public void setVehicleid(String vehicleid) {
        this.vehicleid = vehicleid;
    }

    public String getVehildeNumber() {
        return vehildeNumber;
    }

    public void setVehildeNumber(String vehildeNumber) {
        this.vehildeNumber = vehildeNumber;
    }

    public String getVehciletagnumber() {
        return vehciletagnumber;
    }

    public void setVehciletagnumber(String vehciletagnumber) {
        this.vehciletagnumber = vehciletagnumber;
    }

    public String getVehcilerfid() {
        return vehcilerfid;
    }

    public void setVehcilerfid(String vehcilerfid) {
        this.vehcilerfid = vehcilerfid;
    }

    public String getVehcilertype() {
        return vehcilertype;
    }

    public void setVehcilertype(String vehcilertype) {
        this.vehcilertype = vehcilertype;
    }
}
