/*
 * Links one complaint image to its complaint through complaintId, alongside the image's own id and
 * URL string; all three are plain strings with no checks, and nothing here fetches the URL.
 */
package in.shopview.smartsavana.models;

public class ComplaintHistoryImgModel {

    String complaintId;
    String complaintimgid;
    String complaintimgeurl;

    public String getComplaintId() {
        return complaintId;
    }

    public void setComplaintId(String complaintId) {
        this.complaintId = complaintId;
    }

    public String getComplaintimgid() {
        return complaintimgid;
    }

    public void setComplaintimgid(String complaintimgid) {
        this.complaintimgid = complaintimgid;
    }

    public String getComplaintimgeurl() {
        return complaintimgeurl;
    }

    public void setComplaintimgeurl(String complaintimgeurl) {
        this.complaintimgeurl = complaintimgeurl;
    }
}
