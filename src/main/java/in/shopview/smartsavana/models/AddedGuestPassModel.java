/*
 * Holds one guest pass as twelve string fields, each with a getter and setter that store and
 * return the value unchanged. There is no constructor, parsing or validation, and equals and
 * hashCode are inherited from Object, so instances compare by identity.
 */
package in.shopview.smartsavana.models;

public class AddedGuestPassModel {
    /**
     * guestpassid and guestid are separate fields with their own accessors; setting one leaves the
     * other as it was.
     */
    String guestpassid;
    /**
     * The date is kept as a string exactly as it was set; no format is parsed or checked.
     */
    String guestdate;
    String guestname;
    String guestmobile ;
    String guestqrcode;
    /**
     * gueststatusofpass and guestpassstatuscode are independent strings, and no code here derives
     * one from the other.
     */
    String gueststatusofpass;
    String guestid;
    String residentaddress;
    String guestfromaddress;
    String guestpassstatuscode;
    String guestpurpose;
    String guestidnumber;

    public String getGuestidnumber() {
        return guestidnumber;
    }

    public void setGuestidnumber(String guestidnumber) {
        this.guestidnumber = guestidnumber;
    }

    public String getGuestpurpose() {
        return guestpurpose;
    }

    public void setGuestpurpose(String guestpurpose) {
        this.guestpurpose = guestpurpose;
    }

    public String getGuestpassstatuscode() {
        return guestpassstatuscode;
    }

    public void setGuestpassstatuscode(String guestpassstatuscode) {
        this.guestpassstatuscode = guestpassstatuscode;
    }

    public String getGuestfromaddress() {
        return guestfromaddress;
    }

    public void setGuestfromaddress(String guestfromaddress) {
        this.guestfromaddress = guestfromaddress;
    }

    public String getResidentaddress() {
        return residentaddress;
    }

    public void setResidentaddress(String residentaddress) {
        this.residentaddress = residentaddress;
    }

    public String getGueststatusofpass() {
        return gueststatusofpass;
    }

    public void setGueststatusofpass(String gueststatusofpass) {
        this.gueststatusofpass = gueststatusofpass;
    }

    public String getGuestid() {
        return guestid;
    }

    public void setGuestid(String guestid) {
        this.guestid = guestid;
    }

    public String getGuestpassid() {
        return guestpassid;
    }

    public void setGuestpassid(String guestpassid) {
        this.guestpassid = guestpassid;
    }

    public String getGuestdate() {
        return guestdate;
    }

    public void setGuestdate(String guestdate) {
        this.guestdate = guestdate;
    }

    public String getGuestname() {
        return guestname;
    }

    public void setGuestname(String guestname) {
        this.guestname = guestname;
    }

    public String getGuestmobile() {
        return guestmobile;
    }

    public void setGuestmobile(String guestmobile) {
        this.guestmobile = guestmobile;
    }

    public String getGuestqrcode() {
        return guestqrcode;
    }

    public void setGuestqrcode(String guestqrcode) {
        this.guestqrcode = guestqrcode;
    }
}
