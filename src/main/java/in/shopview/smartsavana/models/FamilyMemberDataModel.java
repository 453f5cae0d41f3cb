/*
 * Holds one family member or helper entry as seventeen string fields, covering identity, contact,
 * relation, visibility, deletion, image, card, gate-in, covid test and vaccination values. Every
 * field has a plain getter and setter that store the string as given. There is no parsing,
 * validation, equals or hashCode, so instances compare by identity and any field may be null or
 * empty.
 */
package in.shopview.smartsavana.models;

public class FamilyMemberDataModel {

    String fmemberId;
    String fmemberName;
    String fmemberMobile;
    String fmemberrelation;
    /**
     * Visibility appears twice, as fmemberVisibility and fmembervisibleflag; they are separate
     * fields set independently, so updating one leaves the other unchanged.
     */
    String fmemberVisibility;
    /**
     * The delete value is a string, not a boolean, and setting it here does not remove anything.
     */
    String fmemberDelete;
    /**
     * imageViewdata and fmemberimage are separate strings, each set on its own.
     */
    String imageViewdata;
    String helpercardnumber;
    /**
     * helperttpresent and helperttlatend are stored as strings, so any count or arithmetic on them
     * needs parsing first, and an unset value is null.
     */
    String helperttpresent;
    String helperttlatend;
    String helpergatein;
    String helpercovidteststatus;
    String fmemberimage;
    String fmembervisibleflag;
    /**
     * The two vaccination values and helpervaccinstatus are independent strings; nothing here
     * derives the status from the first and second values.
     */
    String fmembervaccinfirst;
    String fmembervaccinsecond;
    String helpervaccinstatus;

    public String getFmembervaccinfirst() {
        return fmembervaccinfirst;
    }

    public void setFmembervaccinfirst(String fmembervaccinfirst) {
        this.fmembervaccinfirst = fmembervaccinfirst;
    }

    public String getFmembervaccinsecond() {
        return fmembervaccinsecond;
    }

    public void setFmembervaccinsecond(String fmembervaccinsecond) {
        this.fmembervaccinsecond = fmembervaccinsecond;
    }

    public String getHelpercovidteststatus() {
        return helpercovidteststatus;
    }

    public void setHelpercovidteststatus(String helpercovidteststatus) {
        this.helpercovidteststatus = helpercovidteststatus;
    }

    public String getHelpervaccinstatus() {
        return helpervaccinstatus;
    }

    public void setHelpervaccinstatus(String helpervaccinstatus) {
        this.helpervaccinstatus = helpervaccinstatus;
    }

    public String getHelperttlatend() {
        return helperttlatend;
    }

    public void setHelperttlatend(String helperttlatend) {
        this.helperttlatend = helperttlatend;
    }

    public String getHelperttpresent() {
        return helperttpresent;
    }

    public void setHelperttpresent(String helperttpresent) {
        this.helperttpresent = helperttpresent;
    }

    public String getHelpergatein() {
        return helpergatein;
    }

    public void setHelpergatein(String helpergatein) {
        this.helpergatein = helpergatein;
    }

    public String getFmemberimage() {
        return fmemberimage;
    }

    public void setFmemberimage(String fmemberimage) {
        this.fmemberimage = fmemberimage;
    }

    public String getFmembervisibleflag() {
        return fmembervisibleflag;
    }

    public void setFmembervisibleflag(String fmembervisibleflag) {
        this.fmembervisibleflag = fmembervisibleflag;
    }

    public String getImageViewdata() {
        return imageViewdata;
    }

    public void setImageViewdata(String imageViewdata) {
        this.imageViewdata = imageViewdata;
    }

    public String getHelpercardnumber() {
        return helpercardnumber;
    }

    public void setHelpercardnumber(String helpercardnumber) {
        this.helpercardnumber = helpercardnumber;
    }

    public String getFmemberId() {
        return fmemberId;
    }

    public void setFmemberId(String fmemberId) {
        this.fmemberId = fmemberId;
    }

    public String getFmemberName() {
        return fmemberName;
    }

    public void setFmemberName(String fmemberName) {
        this.fmemberName = fmemberName;
    }

    public String getFmemberMobile() {
        return fmemberMobile;
    }

    public void setFmemberMobile(String fmemberMobile) {
        this.fmemberMobile = fmemberMobile;
    }

    public String getFmemberrelation() {
        return fmemberrelation;
    }

    public void setFmemberrelation(String fmemberrelation) {
        this.fmemberrelation = fmemberrelation;
    }

    public String getFmemberVisibility() {
        return fmemberVisibility;
    }

    public void setFmemberVisibility(String fmemberVisibility) {
        this.fmemberVisibility = fmemberVisibility;
    }

    public String getFmemberDelete() {
        return fmemberDelete;
    }

    public void setFmemberDelete(String fmemberDelete) {
        this.fmemberDelete = fmemberDelete;
    }
}
