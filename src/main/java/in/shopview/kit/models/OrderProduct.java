/*
 * Holds one line of an order's details: product id, name, image and quantity. Each is a string
 * that starts as "", so getters return "" until a setter passes another value.
 */
package in.shopview.kit.models;


/** A line of an order's details. */
public class OrderProduct {

    private String Product_id = "";
    private String Product_name = "";
    private String Product_image = "";
    /**
     * The quantity is text, so it must be parsed before arithmetic, for example "3" to 3. The
     * class has no equals override, so two lines compare by object identity.
     */
    private String Product_qty = "";

    public String getProduct_id() {
        return Product_id;
    }

    public void setProduct_id(String Product_id) {
        this.Product_id = Product_id;
    }

    public String getProduct_name() {
        return Product_name;
    }

    public void setProduct_name(String Product_name) {
        this.Product_name = Product_name;
    }

    public String getProduct_image() {
        return Product_image;
    }

    public void setProduct_image(String Product_image) {
        this.Product_image = Product_image;
    }

    public String getProduct_qty() {
        return Product_qty;
    }

    public void setProduct_qty(String Product_qty) {
        this.Product_qty = Product_qty;
    }
}
