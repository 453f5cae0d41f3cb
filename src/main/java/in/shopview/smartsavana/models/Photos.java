/*
 * Stores one product photo's id, image, store id and tags as strings, and treats photos whose
 * product_id matches, ignoring case, as the same item, so such photos act as one key in hash-based
 * sets and maps.
 */
package in.shopview.smartsavana.models;

public class Photos {

    private String product_id;
    private String product_image;
    private String product_store_id;
    private String product_tags_list;

    public Photos() {

    }

    /**
     * The constructor takes the fields in declaration order: id, image, store id, then tags.
     */
    public Photos(String product_id, String product_image, String product_store_id, String product_tags_list) {
        this.product_id = product_id;
        this.product_image = product_image;
        this.product_store_id = product_store_id;
        this.product_tags_list = product_tags_list;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_image() {
        return product_image;
    }

    public void setProduct_image(String product_image) {
        this.product_image = product_image;
    }

    public String getProduct_store_id() {
        return product_store_id;
    }

    public void setProduct_store_id(String proudct_store_id) {
        this.product_store_id = proudct_store_id;
    }

    public String getProduct_tags_list() {
        return product_tags_list;
    }

    public void setProduct_tags_list(String product_tags_list) {
        this.product_tags_list = product_tags_list;
    }

    /**
     * Two photos count as equal when their product_id values match, ignoring case. Other fields
     * play no part. hashCode is overridden to match.
     */
    @Override
    public boolean equals(Object obj) {
        // Only another Photos with a set product_id can match this object's product_id.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Photos) || product_id == null || ((Photos) obj).product_id == null) {
            return false;
        }
        return ((Photos) obj).product_id.equalsIgnoreCase(product_id);
    }

    /**
     * Folds each char through toUpperCase then toLowerCase, mirroring the case folding of
     * equalsIgnoreCase, so ids that differ only in case hash alike; for "Ab" and "aB", h goes 0,
     * 97, then 31*97+98 = 3105. A null id hashes to 0.
     */
    @Override
    public int hashCode() {
        int h = 0;
        if (product_id != null) {
            for (int i = 0; i < product_id.length(); i++) {
                h = 31 * h + Character.toLowerCase(Character.toUpperCase(product_id.charAt(i)));
            }
        }
        return h;
    }
}
