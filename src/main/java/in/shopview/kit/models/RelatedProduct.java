/*
 * Holds a product shown next to another: id, name, selling price and image url, all strings
 * defaulting to "". equals and hashCode both go by product_id alone, so the same product listed
 * twice counts as one entry in a set.
 */
package in.shopview.kit.models;

import java.util.Objects;

/** A product shown beside another (the store's featured products, a product's related ones); one a product id. */
public class RelatedProduct {

    private String product_id = "";
    private String product_name = "";
    /**
     * The selling price is text, not a number.
     */
    private String selling_price = "";
    private String image = "";

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setSelling_price(String selling_price) {
        this.selling_price = selling_price;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public boolean equals(Object o) {
        // For example, two items with product_id "55" are equal even if their names or images
        // differ.
        return o instanceof RelatedProduct && Objects.equals(product_id, ((RelatedProduct) o).product_id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(product_id);
    }
}
