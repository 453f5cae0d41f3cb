/*
 * Holds one plasma donor entry as six strings with getters and setters; nothing is parsed or
 * checked, so age and date keep whatever text the caller set, and all start null.
 */
package in.shopview.smartsavana.models;

public class PlasmaDonorListModel {

    private String donorid;
    private String donorname;
    private String donorage;
    private String donorbloodgroup;
    private String donordate;
    private String donorinfo;

    public String getDonorid() {
        return donorid;
    }

    public void setDonorid(String donorid) {
        this.donorid = donorid;
    }

    public String getDonorname() {
        return donorname;
    }

    public void setDonorname(String donorname) {
        this.donorname = donorname;
    }

    /**
     * donorage is a String, so comparing ages as numbers needs conversion by the caller; as text,
     * "9" sorts after "10".
     */
    public String getDonorage() {
        return donorage;
    }

    public void setDonorage(String donorage) {
        this.donorage = donorage;
    }

    public String getDonorbloodgroup() {
        return donorbloodgroup;
    }

    public void setDonorbloodgroup(String donorbloodgroup) {
        this.donorbloodgroup = donorbloodgroup;
    }

    public String getDonordate() {
        return donordate;
    }

    public void setDonordate(String donordate) {
        this.donordate = donordate;
    }

    public String getDonorinfo() {
        return donorinfo;
    }

    public void setDonorinfo(String donorinfo) {
        this.donorinfo = donorinfo;
    }
}
