/*
 * Carries one favourite product's details. Every value is set once through the constructor and
 * kept in a final field, and every value is a string, price and quantity included.
 */
package in.shopview.kit.models;

/** A product the customer marks as a favourite (favorite-product ADD_FAVORITE), as its details screen shows it. */
public class FavouriteProduct {

    private final String product_id;
    private final String product_name;
    private final String product_brand;
    private final String product_size;
    private final String product_price;
    private final String product_qty;
    private final String product_unit_name;
    private final String product_image_url;

    /**
     * Arguments come in field order: id, name, brand, size, price, quantity, unit name, image url.
     * Swapping two strings still compiles but stores them under the wrong fields.
     */
    public FavouriteProduct(String product_id, String product_name, String product_brand, String product_size,
                            String product_price, String product_qty, String product_unit_name, String product_image_url) {
        this.product_id = product_id;
        this.product_name = product_name;
        this.product_brand = product_brand;
        this.product_size = product_size;
        this.product_price = product_price;
        this.product_qty = product_qty;
        this.product_unit_name = product_unit_name;
        this.product_image_url = product_image_url;
    }
}
