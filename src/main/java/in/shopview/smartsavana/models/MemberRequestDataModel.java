/*
 * Holds one member request as nine private strings behind plain getters and setters that store and
 * return values unchanged. There is no equals or hashCode override, so two requests are the same
 * only when they are the same object.
 */
package in.shopview.smartsavana.models;

public class MemberRequestDataModel {

    /**
     * memberrequestdate is a String with no parsing here, so ordering by it compares text unless a
     * caller converts it first; every field is null until set.
     */
    private String membername,membermobile,memberflatnumber,memberrequestdate,membertowername,memberid,
    memberresidenttype,memberrequestowner,memberrequestownermobile;

    public String getMemberrequestowner() {
        return memberrequestowner;
    }

    public void setMemberrequestowner(String memberrequestowner) {
        this.memberrequestowner = memberrequestowner;
    }

    public String getMemberrequestownermobile() {
        return memberrequestownermobile;
    }

    public void setMemberrequestownermobile(String memberrequestownermobile) {
        this.memberrequestownermobile = memberrequestownermobile;
    }

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    public String getMembername() {
        return membername;
    }

    public void setMembername(String membername) {
        this.membername = membername;
    }

    public String getMembermobile() {
        return membermobile;
    }

    public void setMembermobile(String membermobile) {
        this.membermobile = membermobile;
    }

    public String getMembertowername() {
        return membertowername;
    }

    public void setMembertowername(String membertowername) {
        this.membertowername = membertowername;
    }

    public String getMemberflatnumber() {
        return memberflatnumber;
    }

    public void setMemberflatnumber(String memberflatnumber) {
        this.memberflatnumber = memberflatnumber;
    }

    public String getMemberresidenttype() {
        return memberresidenttype;
    }

    public void setMemberresidenttype(String memberresidenttype) {
        this.memberresidenttype = memberresidenttype;
    }

    public String getMemberrequestdate() {
        return memberrequestdate;
    }

    public void setMemberrequestdate(String memberrequestdate) {
        this.memberrequestdate = memberrequestdate;
    }
}
