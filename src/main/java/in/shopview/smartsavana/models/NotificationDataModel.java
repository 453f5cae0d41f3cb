/*
 * Holds one notification's details as plain strings, each with a getter and a setter and no checks
 * or conversion. No constructor fills the fields, so a new instance has every field null, and
 * callers set what they need one field at a time.
 */
package in.shopview.smartsavana.models;

public class NotificationDataModel {
    /**
     * Every field is a String, including the time and the id fields, so any parsing, ordering or
     * comparison of those values has to happen outside this class.
     */
    private String noticeId;
    private String noticeTitle;
    private String noticePhoto;
    private String noticeDesc;
    private String noticeTime;
    private String noticeType;
    private String noticeIntentType;
    private String noticeIntentlink;
    /**
     * The visitor, action-status and helper fields sit beside the notice fields, and nothing here
     * requires them, so they stay null unless their setters are called.
     */
    private String visitorid;
    private String actionstatus;
    private String helperid;

    public String getHelperid() {
        return helperid;
    }

    public void setHelperid(String helperid) {
        this.helperid = helperid;
    }

    public String getActionstatus() {
        return actionstatus;
    }

    public void setActionstatus(String actionstatus) {
        this.actionstatus = actionstatus;
    }

    public String getVisitorid() {
        return visitorid;
    }

    public void setVisitorid(String visitorid) {
        this.visitorid = visitorid;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }

    public String getNoticePhoto() {
        return noticePhoto;
    }

    public void setNoticePhoto(String noticePhoto) {
        this.noticePhoto = noticePhoto;
    }

    public String getNoticeDesc() {
        return noticeDesc;
    }

    public void setNoticeDesc(String noticeDesc) {
        this.noticeDesc = noticeDesc;
    }

    public String getNoticeTime() {
        return noticeTime;
    }

    public void setNoticeTime(String noticeTime) {
        this.noticeTime = noticeTime;
    }

    public String getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(String noticeType) {
        this.noticeType = noticeType;
    }

    public String getNoticeIntentType() {
        return noticeIntentType;
    }

    public void setNoticeIntentType(String noticeIntentType) {
        this.noticeIntentType = noticeIntentType;
    }

    /**
     * The getter and setter keep the name noticeIntentlink with a lower-case l, so the property
     * name derived from them uses that same spelling.
     */
    public String getNoticeIntentlink() {
        return noticeIntentlink;
    }

    public void setNoticeIntentlink(String noticeIntentlink) {
        this.noticeIntentlink = noticeIntentlink;
    }
}
