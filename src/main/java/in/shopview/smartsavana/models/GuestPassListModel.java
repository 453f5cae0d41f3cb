/*
 * Bundles one guest entry's string details together with a JSONObject kept as rawData. Getters and
 * setters store and return values unchanged. equals and hashCode are value-based, so two
 * separately built instances holding the same values compare equal and hash alike, which lets
 * collection lookups such as contains or remove find them.
 */
package in.shopview.smartsavana.models;

import java.util.Objects;

import org.json.JSONObject;

public class GuestPassListModel {

    /**
     * Package-private, so code in the same package can change these fields without the setters;
     * unset fields stay null.
     */
    String guestid,guestName,guestTower,guestFlat,guestAddress,guestStatus,guestMobile,guestVehicle,guestVehicletype,guestimage,guesttype;
    /**
     * Kept by reference exactly as setRawData receives it, with no copy.
     */
    JSONObject rawData;

    public String getGuesttype() {
        return guesttype;
    }

    public void setGuesttype(String guesttype) {
        this.guesttype = guesttype;
    }

    public String getGuestimage() {
        return guestimage;
    }

    public void setGuestimage(String guestimage) {
        this.guestimage = guestimage;
    }

    public String getGuestid() {
        return guestid;
    }

    public void setGuestid(String guestid) {
        this.guestid = guestid;
    }

    public String getGuestName() {
        return guestName;
    }

    public void setGuestName(String guestName) {
        this.guestName = guestName;
    }

    public String getGuestTower() {
        return guestTower;
    }

    public void setGuestTower(String guestTower) {
        this.guestTower = guestTower;
    }

    public String getGuestFlat() {
        return guestFlat;
    }

    public void setGuestFlat(String guestFlat) {
        this.guestFlat = guestFlat;
    }

    public String getGuestAddress() {
        return guestAddress;
    }

    public void setGuestAddress(String guestAddress) {
        this.guestAddress = guestAddress;
    }

    public String getGuestStatus() {
        return guestStatus;
    }

    public void setGuestStatus(String guestStatus) {
        this.guestStatus = guestStatus;
    }

    public String getGuestMobile() {
        return guestMobile;
    }

    public void setGuestMobile(String guestMobile) {
        this.guestMobile = guestMobile;
    }

    public String getGuestVehicle() {
        return guestVehicle;
    }

    public void setGuestVehicle(String guestVehicle) {
        this.guestVehicle = guestVehicle;
    }

    public String getGuestVehicletype() {
        return guestVehicletype;
    }

    public void setGuestVehicletype(String guestVehicletype) {
        this.guestVehicletype = guestVehicletype;
    }

    public JSONObject getRawData() {
        return rawData;
    }

    public void setRawData(JSONObject rawData) {
        this.rawData = rawData;
    }

    /**
     * Compares eleven fields with Objects.equals, so null matches null. guesttype is not among
     * them, so two entries that differ only in guesttype are equal. The getClass check means an
     * instance of a subclass never equals an instance of this class.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GuestPassListModel that = (GuestPassListModel) o;
        return Objects.equals(guestid, that.guestid) && Objects.equals(guestName, that.guestName) && Objects.equals(guestTower, that.guestTower) && Objects.equals(guestFlat, that.guestFlat) && Objects.equals(guestAddress, that.guestAddress) && Objects.equals(guestStatus, that.guestStatus) && Objects.equals(guestMobile, that.guestMobile) && Objects.equals(guestVehicle, that.guestVehicle) && Objects.equals(guestVehicletype, that.guestVehicletype) && Objects.equals(guestimage, that.guestimage) && Objects.equals(rawData, that.rawData);
    }

    /**
     * Hashes the same eleven fields that equals compares, so equal objects share a hash; a field
     * added to one method must be added to the other too.
     */
    @Override
    public int hashCode() {
        return Objects.hash(guestid, guestName, guestTower, guestFlat, guestAddress, guestStatus, guestMobile, guestVehicle, guestVehicletype, guestimage, rawData);
    }
}
