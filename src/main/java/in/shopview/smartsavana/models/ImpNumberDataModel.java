package in.shopview.smartsavana.models;

/**
 * One society contact of the Important or Emergency tab: the person, their number (several
 * numbers may be joined by commas), their designation, a photo URL, where they are (latitude and
 * longitude as text, "" when unknown) and the list it came from ("emr" or "vv").
 */
public class ImpNumberDataModel {

    /**
     * All fields stay null until set.
     */
    private String person;
    /**
     * Callers must split on commas before dialling, since one entry can carry several numbers.
     */
    private String number;
    private String designation;
    /**
     * Either "emr" or "vv", naming the tab's list the contact came from.
     */
    private String numbertype;
    private String impimage;
    /**
     * Both coordinates are text, and "" means unknown. Parse them only when non-empty.
     */
    private String latitute;
    private String longitute;

    public String getPerson() {
        return person;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getNumbertype() {
        return numbertype;
    }

    public void setNumbertype(String numbertype) {
        this.numbertype = numbertype;
    }

    public String getImpimage() {
        return impimage;
    }

    public void setImpimage(String impimage) {
        this.impimage = impimage;
    }

    public String getLatitute() {
        return latitute;
    }

    public void setLatitute(String latitute) {
        this.latitute = latitute;
    }

    public String getLongitute() {
        return longitute;
    }

    public void setLongitute(String longitute) {
        this.longitute = longitute;
    }
}
