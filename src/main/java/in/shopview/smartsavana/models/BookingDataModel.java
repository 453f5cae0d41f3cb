package in.shopview.smartsavana.models;

/**
 * One booking contact of the society's "utility" list: its name, what it is (the contact's title),
 * its number and its picture's URL ("" when it has none).
 */
public class BookingDataModel {

    /**
     * No field has an initial value, so each one is null until set. A "" picture comes only from
     * whoever fills the model.
     */
    private String name;
    private String detail;
    private String number;
    private String image;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
