/*
 * Holds one complaint record as ten string fields plus a JSONArray of image entries, each exposed
 * through a plain getter and setter with no validation or conversion. Unlike the staff and visitor
 * models, it defines no equals or hashCode, so two instances with the same content compare equal
 * only if they are the same object.
 */
package in.shopview.smartsavana.models;

import org.json.JSONArray;

public class ComplaintHistoryModel {

    String complaintId;
    String complaintNumber;
    String complaintType;
    String complaintStatus;
    String complaintAddress;
    /**
     * The time is kept as an unparsed string; nothing here sorts or formats it.
     */
    String complaintTime;
    String complaintDescription;
    String complaintimage;
    String complainremark;
    /**
     * The status code sits beside the text status and the two are set separately, so nothing keeps
     * them consistent.
     */
    String complainstatuscode;

    public String getComplainremark() {
        return complainremark;
    }

    public void setComplainremark(String complainremark) {
        this.complainremark = complainremark;
    }

    public String getComplainstatuscode() {
        return complainstatuscode;
    }

    public void setComplainstatuscode(String complainstatuscode) {
        this.complainstatuscode = complainstatuscode;
    }

    /**
     * The array is stored by reference and may be null; its entries are not turned into
     * ComplaintHistoryImgModel objects here, and complaintimage is a separate single string.
     */
    JSONArray imageart;

    public JSONArray getImageart() {
        return imageart;
    }

    public void setImageart(JSONArray imageart) {
        this.imageart = imageart;
    }

    public String getComplaintimage() {
        return complaintimage;
    }

    public void setComplaintimage(String complaintimage) {
        this.complaintimage = complaintimage;
    }

    public String getComplaintId() {
        return complaintId;
    }

    public void setComplaintId(String complaintId) {
        this.complaintId = complaintId;
    }

    public String getComplaintNumber() {
        return complaintNumber;
    }

    public void setComplaintNumber(String complaintNumber) {
        this.complaintNumber = complaintNumber;
    }

    public String getComplaintType() {
        return complaintType;
    }

    public void setComplaintType(String complaintType) {
        this.complaintType = complaintType;
    }

    public String getComplaintStatus() {
        return complaintStatus;
    }

    public void setComplaintStatus(String complaintStatus) {
        this.complaintStatus = complaintStatus;
    }

    public String getComplaintAddress() {
        return complaintAddress;
    }

    public void setComplaintAddress(String complaintAddress) {
        this.complaintAddress = complaintAddress;
    }

    public String getComplaintTime() {
        return complaintTime;
    }

    public void setComplaintTime(String complaintTime) {
        this.complaintTime = complaintTime;
    }

    public String getComplaintDescription() {
        return complaintDescription;
    }

    public void setComplaintDescription(String complaintDescription) {
        this.complaintDescription = complaintDescription;
    }
}
