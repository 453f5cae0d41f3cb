/*
 * Holds the contact details of one member as nine private strings, each read and written through a
 * plain getter and setter with no checks or conversion. The class overrides neither equals nor
 * hashCode, so two instances are equal only when they are the same object.
 */
package in.shopview.smartsavana.models;

public class MemberContactModel {

    /**
     * callingenable, visibility and ismainmber are Strings rather than booleans, so what they mean
     * depends on the values callers store; each field is null until set.
     */
    private String memberid,memberName,membermobile,customerid,devicetoken,callingenable,visibility,
            ismainmber,memberphoto;

    public String getMemberphoto() {
        return memberphoto;
    }

    public void setMemberphoto(String memberphoto) {
        this.memberphoto = memberphoto;
    }

    public String getIsmainmber() {
        return ismainmber;
    }

    public void setIsmainmber(String ismainmber) {
        this.ismainmber = ismainmber;
    }

    public String getCallingenable() {
        return callingenable;
    }

    public void setCallingenable(String callingenable) {
        this.callingenable = callingenable;
    }

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMembermobile() {
        return membermobile;
    }

    public void setMembermobile(String membermobile) {
        this.membermobile = membermobile;
    }

    public String getCustomerid() {
        return customerid;
    }

    public void setCustomerid(String customerid) {
        this.customerid = customerid;
    }

    public String getDevicetoken() {
        return devicetoken;
    }

    public void setDevicetoken(String devicetoken) {
        this.devicetoken = devicetoken;
    }


}
