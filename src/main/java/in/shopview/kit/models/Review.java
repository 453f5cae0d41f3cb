/*
 * Holds one store review from the review list. Every field is a string that starts as "", so unset
 * values read as "" rather than null. The class has no equals override, so two reviews with the
 * same review_id are still distinct objects in collections.
 */
package in.shopview.kit.models;


/** A store review as store-review REVIEW_LIST gives it. */
public class Review {

    private String review_id = "";
    private String product_id = "";
    private String customer_id = "";
    private String customer_name = "";
    private String review_title = "";
    private String review_description = "";
    /**
     * The rating is text, for example "4", and must be parsed before it is used as a number or to
     * fill a rating bar.
     */
    private String rating = "";
    /**
     * The date is text, so sorting on it compares characters unless it is parsed first.
     */
    private String date_added = "";
    /**
     * Kept as text, like every other field here, not as a boolean.
     */
    private String editable = "";
    private String approval_status = "";
    private String type = "";

    public String getReview_id() {
        return review_id;
    }

    public void setReview_id(String review_id) {
        this.review_id = review_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public void setReview_title(String review_title) {
        this.review_title = review_title;
    }

    public String getReview_description() {
        return review_description;
    }

    public void setReview_description(String review_description) {
        this.review_description = review_description;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getDate_added() {
        return date_added;
    }

    public void setDate_added(String date_added) {
        this.date_added = date_added;
    }

    public void setEditable(String editable) {
        this.editable = editable;
    }

    public void setApproval_status(String approval_status) {
        this.approval_status = approval_status;
    }

    public void setType(String type) {
        this.type = type;
    }
}
