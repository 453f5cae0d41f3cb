/*
 * Models one cart line and stores per-store carts through GlobalMethods. Each cart is a JSON array
 * of JSON-object strings, kept under a key made of CART_PRODUCT_LIST, an underscore and the store
 * id. getObjectString and the single-string getCartProduct convert one line to and from that
 * string form. getCartProductsList reads a whole cart, and save, delete and getCartQty all go
 * through it. save and delete rebuild the full array from the list they read and write it over the
 * old value, so each call rewrites the whole cart.
 */
package in.shopview.kit.models;

import android.content.Context;

import in.shopview.kit.utilities.GlobalMethods;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartProduct {

    /**
     * All fields are strings to match the stored JSON form; getCartQty parses product_qty as an
     * int, so it should hold a plain integer.
     */
    private String product_id;
    private String product_name;
    private String product_brand;
    private String product_size;
    private String product_price;
    private String product_qty;
    private String product_unit_name;
    private String product_image_url;
    /**
     * Store this line belongs to; save, delete and getCartProductsList treat an empty value as the
     * currently selected store.
     */
    private String store_id;

    public CartProduct() {
    }

    public CartProduct(String product_id, String product_name, String product_brand, String product_size, String product_price, String product_qty, String product_unit_name, String product_image_url, String store_id) {
        this.product_id = product_id;
        this.product_name = product_name;
        this.product_brand = product_brand;
        this.product_size = product_size;
        this.product_price = product_price;
        this.product_qty = product_qty;
        this.product_unit_name = product_unit_name;
        this.product_image_url = product_image_url;
        this.store_id = store_id;
    }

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

    public String getProduct_brand() {
        return product_brand;
    }

    public void setProduct_brand(String product_brand) {
        this.product_brand = product_brand;
    }

    public String getProduct_size() {
        return product_size;
    }

    public void setProduct_size(String product_size) {
        this.product_size = product_size;
    }

    public String getProduct_price() {
        return product_price;
    }

    public void setProduct_price(String product_price) {
        this.product_price = product_price;
    }

    public String getProduct_qty() {
        return product_qty;
    }

    public void setProduct_qty(String product_qty) {
        this.product_qty = product_qty;
    }

    public String getProduct_unit_name() {
        return product_unit_name;
    }

    public void setProduct_unit_name(String product_unit_name) {
        this.product_unit_name = product_unit_name;
    }

    public String getProduct_image_url() {
        return product_image_url;
    }

    public void setProduct_image_url(String product_image_url) {
        this.product_image_url = product_image_url;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getStore_id() {
        return store_id;
    }

    /**
     * Builds a flat JSON object with the same keys that getCartProduct(String) reads back, and
     * returns its text. JSONObject.put drops a key whose value is null, so a null field comes back
     * as an empty string after a round trip. If putting a field fails, the error is printed and
     * the object built so far is still returned.
     */
    public static String getObjectString(CartProduct myProduct) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("product_id", myProduct.getProduct_id());
            obj.put("product_name", myProduct.getProduct_name());
            obj.put("product_brand", myProduct.getProduct_brand());
            obj.put("product_size", myProduct.getProduct_size());
            obj.put("product_price", myProduct.getProduct_price());
            obj.put("product_qty", myProduct.getProduct_qty());
            obj.put("product_unit_name", myProduct.getProduct_unit_name());
            obj.put("product_image_url", myProduct.getProduct_image_url());
            obj.put("store_id", myProduct.getStore_id());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Parses one stored line; optString gives an empty string for a missing key, so parsed fields
     * are never null. If the text is not valid JSON, the error is printed and a CartProduct with
     * all fields null is returned.
     */
    public static CartProduct getCartProduct(String object) {
        CartProduct scannedItem = new CartProduct();
        try {
            JSONObject myObject = new JSONObject(object);
            scannedItem.setProduct_id(myObject.optString("product_id"));
            scannedItem.setProduct_name(myObject.optString("product_name"));
            scannedItem.setProduct_brand(myObject.optString("product_brand"));
            scannedItem.setProduct_size(myObject.optString("product_size"));
            scannedItem.setProduct_price(myObject.optString("product_price"));
            scannedItem.setProduct_qty(myObject.optString("product_qty"));
            scannedItem.setProduct_unit_name(myObject.optString("product_unit_name"));
            scannedItem.setProduct_image_url(myObject.optString("product_image_url"));
            scannedItem.setStore_id(myObject.optString("store_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return scannedItem;
    }

    /**
     * Copies a catalog Product into a new line for the given store, turning qty into its decimal
     * string (3 becomes "3"); product_image is copied into product_image_url.
     */
    public static CartProduct getCartProduct(String store_id,Product product, int qty) {
        CartProduct myProduct = new CartProduct();
        myProduct.setProduct_id(product.getProduct_id());
        myProduct.setProduct_name(product.getProduct_name());
        myProduct.setProduct_brand(product.getProduct_brand());
        myProduct.setProduct_qty(String.valueOf(qty));
        myProduct.setProduct_image_url(product.getProduct_image());
        myProduct.setProduct_size(product.getProduct_size());
        myProduct.setProduct_unit_name(product.getProduct_unit_name());
        myProduct.setProduct_price(product.getProduct_price());
        myProduct.setStore_id(store_id);
        return myProduct;
    }


    /**
     * Adds or updates a line. If a stored line has the same product id, ignoring case, only its
     * quantity is replaced; otherwise the new line is appended.
     */
    public static void save(CartProduct mCartProduct, Context context) {
        JSONArray myArray = new JSONArray();
        try {
            // An empty store id falls back to the selected store for both the read and the write.
            ArrayList<CartProduct> cartProducts = getCartProductsList(mCartProduct.getStore_id(),context);
            boolean mExist = false;
            // The loop does not stop at the first match, so every stored line with a matching id
            // gets the new quantity.
            for (int i = 0; i < cartProducts.size(); i++) {
                CartProduct cartProduct = cartProducts.get(i);
                if (cartProduct.getProduct_id().equalsIgnoreCase(mCartProduct.getProduct_id())) {
                    cartProduct.setProduct_qty(mCartProduct.getProduct_qty());
                    mExist = true;
                }
            }
            // Existing lines are written first, in their stored order, so a new product always
            // ends up last.
            for (int i = 0; i < cartProducts.size(); i++) {
                myArray.put(CartProduct.getObjectString(cartProducts.get(i)));
            }
            if (!mExist) {
                myArray.put(CartProduct.getObjectString(mCartProduct));
            }
        } catch (Exception e) {
            // The exception is only printed; the array built so far, possibly empty, is still
            // written by the next statement.
            e.printStackTrace();
        }
        // The key matches the one getCartProductsList reads; for example, store id 7 gives
        // CART_PRODUCT_LIST + "_7".
        GlobalMethods.saveValueInSharedPreferences(context, GlobalMethods.CART_PRODUCT_LIST+"_"+keyStoreId(mCartProduct.getStore_id(),context), myArray.toString());

    }

    /**
     * Removes the stored line equal to mCartProduct, meaning the same product id and store id
     * compared exactly, then rewrites the remaining lines in order. If no line matches, the cart
     * is written back unchanged.
     */
    public static void delete(CartProduct mCartProduct, Context context) {
        JSONArray myArray = new JSONArray();
        try {
            ArrayList<CartProduct> cartProducts = getCartProductsList(mCartProduct.getStore_id(),context);
            // remove(Object) uses equals and drops only the first matching line.
            if (cartProducts.contains(mCartProduct)) {
                cartProducts.remove(mCartProduct);
            }
            for (int i = 0; i < cartProducts.size(); i++) {
                myArray.put(CartProduct.getObjectString(cartProducts.get(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        GlobalMethods.saveValueInSharedPreferences(context, GlobalMethods.CART_PRODUCT_LIST+"_"+keyStoreId(mCartProduct.getStore_id(),context), myArray.toString());

    }

    /**
     * Empties a cart by writing an empty JSON array under the store's key; store_id is used as
     * given, with no fallback to the selected store.
     */
    public static void deleteAll(String store_id,Context context) {
        JSONArray myArray = new JSONArray();
        GlobalMethods.saveValueInSharedPreferences(context, GlobalMethods.CART_PRODUCT_LIST+"_"+store_id, myArray.toString());

    }


    /**
     * Resolves the store id for the preference key: an empty string becomes the saved selected
     * store id, while null or any other value is returned unchanged.
     */
    private static String keyStoreId(String store_id, Context context) {
        if (store_id != null && store_id.isEmpty()) {
            return GlobalMethods.getFromSharedPreferences(context,GlobalMethods.SELECTED_STORE_ID);
        }
        return store_id;
    }

    /**
     * Reads one store's cart and turns each array entry back into a CartProduct through
     * getCartProduct(String). Entries are stored as strings, so opt(i).toString() yields the
     * object text. If the stored text is not a JSON array, the error is printed and an empty list
     * is returned.
     */
    public static ArrayList<CartProduct> getCartProductsList(String store_id,Context context) {
        // isEmpty is called directly, so store_id must not be null here.
        if (store_id.isEmpty()){
            store_id = GlobalMethods.getFromSharedPreferences(context,GlobalMethods.SELECTED_STORE_ID);
        }
        ArrayList<CartProduct> cartProductArrayList = new ArrayList<>();
        try {
            JSONArray productList = new JSONArray(GlobalMethods.getSharedPreferences(context,GlobalMethods.CART_PRODUCT_LIST+"_"+store_id));
            for (int i = 0; i < productList.length(); i++) {
                cartProductArrayList.add(CartProduct.getCartProduct(productList.opt(i).toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cartProductArrayList;
    }

    /**
     * Returns the quantity of the first line whose product id matches, ignoring case, or 0 if none
     * matches; for example, a stored qty of "2" gives 2. A qty that is not an integer makes
     * parseInt throw NumberFormatException to the caller.
     */
    public static int getCartQty(Context context,String store_id,String product_id){
        ArrayList<CartProduct> cartProducts = getCartProductsList(store_id,context);
        for (int i = 0; i < cartProducts.size(); i++) {
            CartProduct cartProduct = cartProducts.get(i);
            if (cartProduct.getProduct_id().equalsIgnoreCase(product_id)){
                return Integer.parseInt(cartProduct.getProduct_qty());
            }
        }
        return 0;
    }

    /**
     * Two lines are equal only when product id and store id match exactly, including case, which
     * is stricter than the case-insensitive id match in save and getCartQty.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CartProduct)) return false;
        CartProduct myProduct = (CartProduct) o;
        return Objects.equals(getProduct_id(), myProduct.getProduct_id()) &&
                Objects.equals(getStore_id(), myProduct.getStore_id());
    }

}
