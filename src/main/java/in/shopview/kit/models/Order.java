/*
 * Holds one order of the customer's order list: id, invoice number, total, date, status, type and,
 * in Amount_words, the currency symbol. All are strings that start as "". Orders are equal when
 * their Order_id matches, and hashCode uses the same id, so a reloaded copy of an order matches
 * the earlier one in hash-based collections.
 */
package in.shopview.kit.models;

import java.util.Objects;

/** An order of the customer's order list (order-search CUSTOMER_ORDER_LIST); Amount_words holds its currency symbol. */
public class Order {

    private String Order_id = "";
    private String Invoice_no = "";
    /**
     * The total is text with no currency. Pairing it with the symbol in Amount_words, for example
     * "$" with "250.00", gives "$250.00".
     */
    private String Total_amount = "";
    /**
     * The date is text, so sorting on it compares characters rather than dates unless it is parsed
     * first.
     */
    private String Date_added = "";
    private String Amount_words = "";
    private String Status_name = "";
    private String Order_type = "";

    public String getOrder_id() {
        return Order_id;
    }

    public void setOrder_id(String Order_id) {
        this.Order_id = Order_id;
    }

    public String getInvoice_no() {
        return Invoice_no;
    }

    public void setInvoice_no(String Invoice_no) {
        this.Invoice_no = Invoice_no;
    }

    public String getTotal_amount() {
        return Total_amount;
    }

    public void setTotal_amount(String Total_amount) {
        this.Total_amount = Total_amount;
    }

    public String getDate_added() {
        return Date_added;
    }

    public void setDate_added(String Date_added) {
        this.Date_added = Date_added;
    }

    public String getAmount_words() {
        return Amount_words;
    }

    public void setAmount_words(String Amount_words) {
        this.Amount_words = Amount_words;
    }

    public String getStatus_name() {
        return Status_name;
    }

    public void setStatus_name(String Status_name) {
        this.Status_name = Status_name;
    }

    public String getOrder_type() {
        return Order_type;
    }

    public void setOrder_type(String Order_type) {
        this.Order_type = Order_type;
    }

    @Override
    public boolean equals(Object o) {
        // For example, two orders with id "31" are equal even if one shows an older status.
        return o instanceof Order && Objects.equals(Order_id, ((Order) o).Order_id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(Order_id);
    }
}
