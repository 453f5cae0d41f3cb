/*
 * Holds one guard entry with value-based equality. Eleven string fields are set through plain
 * setters. equals and hashCode compare eight of them and leave out guardImage, vaccinstatus and
 * vaccinstatussecond, so collections that rely on equality treat two guards that differ only in
 * those three fields as the same entry.
 */
package in.shopview.smartsavana.models;

import java.util.Objects;

public class AllDutyGuardListModel {
    String guardid;
    String guardName;
    String guardTower;
    String guardFlat;
    String guardAddress;
    String guardStatus;
    String guardMobile;
    String guardlocation;
    String guardImage;
    /**
     * This field and vaccinstatussecond are not used in equals or hashCode.
     */
    String vaccinstatus;
    String vaccinstatussecond;

    public String getVaccinstatussecond() {
        return vaccinstatussecond;
    }

    public void setVaccinstatussecond(String vaccinstatussecond) {
        this.vaccinstatussecond = vaccinstatussecond;
    }

    public String getVaccinstatus() {
        return vaccinstatus;
    }

    public void setVaccinstatus(String vaccinstatus) {
        this.vaccinstatus = vaccinstatus;
    }

    /**
     * Not part of equality either, so changing the image never changes whether two models are
     * equal.
     */
    public String getGuardImage() {
        return guardImage;
    }

    public void setGuardImage(String guardImage) {
        this.guardImage = guardImage;
    }

    public String getGuardid() {
        return guardid;
    }

    public void setGuardid(String guardid) {
        this.guardid = guardid;
    }

    public String getGuardName() {
        return guardName;
    }

    public void setGuardName(String guardName) {
        this.guardName = guardName;
    }

    public String getGuardTower() {
        return guardTower;
    }

    public void setGuardTower(String guardTower) {
        this.guardTower = guardTower;
    }

    public String getGuardlocation() {
        return guardlocation;
    }

    public void setGuardlocation(String guardlocation) {
        this.guardlocation = guardlocation;
    }

    public String getGuardFlat() {
        return guardFlat;
    }

    public void setGuardFlat(String guardFlat) {
        this.guardFlat = guardFlat;
    }

    public String getGuardAddress() {
        return guardAddress;
    }

    public void setGuardAddress(String guardAddress) {
        this.guardAddress = guardAddress;
    }

    public String getGuardStatus() {
        return guardStatus;
    }

    public void setGuardStatus(String guardStatus) {
        this.guardStatus = guardStatus;
    }

    public String getGuardMobile() {
        return guardMobile;
    }

    public void setGuardMobile(String guardMobile) {
        this.guardMobile = guardMobile;
    }

    /**
     * Requires exactly the same runtime class, so an instance of a subclass never equals a plain
     * instance; Objects.equals treats two nulls as a match. For example, two models with the same
     * id, name and other compared fields but different guardImage values are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        AllDutyGuardListModel allDutyGuardListModel = (AllDutyGuardListModel) o;
        return Objects.equals(guardid, allDutyGuardListModel.guardid) &&
                Objects.equals(guardName, allDutyGuardListModel.guardName) &&
                Objects.equals(guardTower, allDutyGuardListModel.guardTower) &&
                Objects.equals(guardlocation, allDutyGuardListModel.guardlocation) &&
                Objects.equals(guardFlat, allDutyGuardListModel.guardFlat) &&
                Objects.equals(guardAddress, allDutyGuardListModel.guardAddress) &&
                Objects.equals(guardStatus, allDutyGuardListModel.guardStatus) &&
                Objects.equals(guardMobile, allDutyGuardListModel.guardMobile);
    }

    /**
     * Hashes the same eight fields that equals compares, so equal models always hash alike;
     * changing one of those fields after the model has been put in a HashSet, or used as a HashMap
     * key, leaves the entry stored under its old hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(guardid, guardName, guardTower, guardlocation, guardFlat,
                guardAddress, guardStatus, guardMobile);
    }

}
