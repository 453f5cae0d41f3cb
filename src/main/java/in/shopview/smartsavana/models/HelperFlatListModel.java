/*
 * Holds five string details of a helper and a flat, each behind a plain getter and setter with no
 * checks or conversion.
 */
package in.shopview.smartsavana.models;

public class HelperFlatListModel {

    /**
     * The display and allow flags are Strings, not booleans, so their meaning rests on the values
     * callers store; the fields are package-private and start as null.
     */
    String helperid,helpercardnumber,helperflataddress,helperdisplayflag,helperallowflag;

    public String getHelperid() {
        return helperid;
    }

    public void setHelperid(String helperid) {
        this.helperid = helperid;
    }

    public String getHelpercardnumber() {
        return helpercardnumber;
    }

    public void setHelpercardnumber(String helpercardnumber) {
        this.helpercardnumber = helpercardnumber;
    }

    public String getHelperflataddress() {
        return helperflataddress;
    }

    public void setHelperflataddress(String helperflataddress) {
        this.helperflataddress = helperflataddress;
    }

    public String getHelperdisplayflag() {
        return helperdisplayflag;
    }

    public void setHelperdisplayflag(String helperdisplayflag) {
        this.helperdisplayflag = helperdisplayflag;
    }

    public String getHelperallowflag() {
        return helperallowflag;
    }

    public void setHelperallowflag(String helperallowflag) {
        this.helperallowflag = helperallowflag;
    }
}
