/*
 * Holds one member's list entry as twenty-two private strings, each set and read through a plain
 * accessor with no conversion. equals and hashCode give value equality over nineteen of those
 * fields, so a list or set can find or drop duplicate entries. The last three status fields in the
 * declaration take no part in either method, so changing them never changes equality or hash.
 */
package in.shopview.smartsavana.models;

import java.util.Objects;

public class MemberListModel {

    /**
     * Name, Work, Address and Details start with a capital letter; counts such as chatcount,
     * family_count and covidstatuscount are Strings that callers must parse before any arithmetic.
     */
    private  String membaerid,Name,Work,mobile,Address,Details,photo,societyid,customerid,residentid,addresid,deviceid,
    chatcount,calloption,profile_image,family_count,covidstatus,covidstatuscount,appstatus,
            covidstatuscountstatus,covidvaccinestatus,covidvaccinestatussecond;

    public String getCovidvaccinestatussecond() {
        return covidvaccinestatussecond;
    }

    public void setCovidvaccinestatussecond(String covidvaccinestatussecond) {
        this.covidvaccinestatussecond = covidvaccinestatussecond;
    }

    public String getCovidvaccinestatus() {
        return covidvaccinestatus;
    }

    public void setCovidvaccinestatus(String covidvaccinestatus) {
        this.covidvaccinestatus = covidvaccinestatus;
    }

    public String getCovidstatuscountstatus() {
        return covidstatuscountstatus;
    }

    public void setCovidstatuscountstatus(String covidstatuscountstatus) {
        this.covidstatuscountstatus = covidstatuscountstatus;
    }

    public String getCovidstatuscount() {
        return covidstatuscount;
    }

    public void setCovidstatuscount(String covidstatuscount) {
        this.covidstatuscount = covidstatuscount;
    }



    public String getCovidstatus() {
        return covidstatus;
    }

    public void setCovidstatus(String covidstatus) {
        this.covidstatus = covidstatus;
    }

    public String getFamily_count() {
        return family_count;
    }

    public void setFamily_count(String family_count) {
        this.family_count = family_count;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public void setProfile_image(String profile_image) {
        this.profile_image = profile_image;
    }



    public String getAppstatus() {
        return appstatus;
    }

    public void setAppstatus(String appstatus) {
        this.appstatus = appstatus;
    }

    public String getMembaerid() {
        return membaerid;
    }

    public void setMembaerid(String membaerid) {
        this.membaerid = membaerid;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        // No this. is needed because the parameter name differs from the field only in case, so it
        // does not shadow the field.
        Name = name;
    }

    public String getWork() {
        return Work;
    }

    public void setWork(String work) {
        Work = work;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getDetails() {
        return Details;
    }

    public void setDetails(String details) {
        Details = details;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getSocietyid() {
        return societyid;
    }

    public void setSocietyid(String societyid) {
        this.societyid = societyid;
    }

    public String getCustomerid() {
        return customerid;
    }

    public void setCustomerid(String customerid) {
        this.customerid = customerid;
    }

    public String getResidentid() {
        return residentid;
    }

    public void setResidentid(String residentid) {
        this.residentid = residentid;
    }

    public String getAddresid() {
        return addresid;
    }

    public void setAddresid(String addresid) {
        this.addresid = addresid;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getChatcount() {
        return chatcount;
    }

    public void setChatcount(String chatcount) {
        this.chatcount = chatcount;
    }

    public String getCalloption() {
        return calloption;
    }

    public void setCalloption(String calloption) {
        this.calloption = calloption;
    }

    /**
     * Compares nineteen fields with Objects.equals, so null matches null. covidstatuscountstatus,
     * covidvaccinestatus and covidvaccinestatussecond are not compared: two members identical
     * except for covidvaccinestatus values "1" and "0" are still equal. The getClass check rules
     * out subclass matches.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MemberListModel that = (MemberListModel) o;
        return Objects.equals(membaerid, that.membaerid) && Objects.equals(Name, that.Name) && Objects.equals(Work, that.Work) && Objects.equals(mobile, that.mobile) && Objects.equals(Address, that.Address) && Objects.equals(Details, that.Details) && Objects.equals(photo, that.photo) && Objects.equals(societyid, that.societyid) && Objects.equals(customerid, that.customerid) && Objects.equals(residentid, that.residentid) && Objects.equals(addresid, that.addresid) && Objects.equals(deviceid, that.deviceid) && Objects.equals(chatcount, that.chatcount) && Objects.equals(calloption, that.calloption) && Objects.equals(profile_image, that.profile_image) && Objects.equals(family_count, that.family_count) && Objects.equals(covidstatus, that.covidstatus) && Objects.equals(covidstatuscount, that.covidstatuscount) && Objects.equals(appstatus, that.appstatus);
    }

    /**
     * Uses exactly the nineteen fields equals compares, so equal members hash alike; a field added
     * to one method must be added to the other. Changing a compared field while the member is
     * stored in a HashSet leaves it filed under its old hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(membaerid, Name, Work, mobile, Address, Details, photo, societyid, customerid, residentid, addresid, deviceid, chatcount, calloption, profile_image, family_count, covidstatus, covidstatuscount, appstatus);
    }
}
