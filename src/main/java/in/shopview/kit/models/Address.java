/*
 * Holds one saved delivery address as plain string fields. Each field starts as "", so a getter
 * returns "" rather than null until a setter passes something else. Two addresses are equal when
 * their Address_id matches, whatever the other fields hold, and hashCode uses the same id, so
 * collections treat an edited address as the same entry.
 */
package in.shopview.kit.models;

import java.util.Objects;

/** A customer's saved delivery address (customer-address ADDRESS_LIST); one address per id. */
public class Address {

    private String Address_id = "";
    private String Address_name = "";
    private String Full_address = "";
    private String Country = "";
    private String State = "";
    private String City = "";
    private String Area = "";
    /**
     * Latitude and longitude are kept as text and must be parsed before they are used as numbers.
     */
    private String Latitude = "";
    private String Longitude = "";
    private String Landmark = "";

    public String getAddress_id() {
        return Address_id;
    }

    public void setAddress_id(String Address_id) {
        this.Address_id = Address_id;
    }

    public String getAddress_name() {
        return Address_name;
    }

    public void setAddress_name(String Address_name) {
        this.Address_name = Address_name;
    }

    public String getFull_address() {
        return Full_address;
    }

    public void setFull_address(String Full_address) {
        this.Full_address = Full_address;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String Country) {
        this.Country = Country;
    }

    public String getState() {
        return State;
    }

    public void setState(String State) {
        this.State = State;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String City) {
        this.City = City;
    }

    public String getArea() {
        return Area;
    }

    public void setArea(String Area) {
        this.Area = Area;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String Latitude) {
        this.Latitude = Latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String Longitude) {
        this.Longitude = Longitude;
    }

    public void setLandmark(String Landmark) {
        this.Landmark = Landmark;
    }

    @Override
    public boolean equals(Object o) {
        // Only the id is compared. For example, two addresses with id "7" but different cities are
        // equal, and two addresses whose ids were never set are both "" and so equal too.
        return o instanceof Address && Objects.equals(Address_id, ((Address) o).Address_id);
    }

    @Override
    public int hashCode() {
        // Objects.hashCode gives 0 for a null id, which matches equals, since that also treats two
        // null ids as equal.
        return Objects.hashCode(Address_id);
    }
}
