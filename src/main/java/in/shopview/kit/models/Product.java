/*
 * Holds a catalog product as string fields plus one boolean flag, with a getter and setter for
 * each. CartProduct.getCartProduct(String, Product, int) copies its id, name, brand, size, unit
 * name, price and image into a cart line. Prices and quantities stay strings here and are never
 * parsed by this class.
 */
package in.shopview.kit.models;

public class Product {
	private String product_id;
	private String product_name;
	private String product_brand;
	private String product_size;
	private String product_price;
	/**
	 * Image value that CartProduct copies into its product_image_url.
	 */
	private String product_image;
	private String product_available_qty;
	private String product_unit_name;
	private String product_mrp;
	private String stock_availability;
	/**
	 * Starts true for every new instance, from either constructor; only setProduct changes it.
	 */
	private boolean isProduct = true;
	private String purchase_price;

	public Product() {
	}

	/**
	 * Sets every field except stock_availability and purchase_price, which stay null until their
	 * setters are called.
	 */
	public Product(String product_id, String product_name, String product_brand, String product_size, String product_price, String product_image, String product_available_qty, String product_unit_name, String product_mrp) {
		this.product_id = product_id;
		this.product_name = product_name;
		this.product_brand = product_brand;
		this.product_size = product_size;
		this.product_price = product_price;
		this.product_image = product_image;
		this.product_available_qty = product_available_qty;
		this.product_unit_name = product_unit_name;
		this.product_mrp = product_mrp;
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

	public String getProduct_image() {
		return product_image;
	}

	public void setProduct_image(String product_image) {
		this.product_image = product_image;
	}

	public String getProduct_available_qty() {
		return product_available_qty;
	}

	public void setProduct_available_qty(String product_available_qty) {
		this.product_available_qty = product_available_qty;
	}

	public String getProduct_unit_name() {
		return product_unit_name;
	}

	public void setProduct_unit_name(String product_unit_name) {
		this.product_unit_name = product_unit_name;
	}

	public String getProduct_mrp() {
		return product_mrp;
	}

	public void setProduct_mrp(String product_mrp) {
		this.product_mrp = product_mrp;
	}

	public String getStock_availability() {
		return stock_availability;
	}

	public void setStock_availability(String stock_availability) {
		this.stock_availability = stock_availability;
	}

	public boolean isProduct() {
		return isProduct;
	}

	public void setProduct(boolean product) {
		isProduct = product;
	}

	public String getPurchase_price() {
		return purchase_price;
	}

	public void setPurchase_price(String purchase_price) {
		this.purchase_price = purchase_price;
	}

	/**
	 * Compares product ids only, so products that share an id are equal even if every other field
	 * differs. The other product's id is the receiver of equals, so it must not be null when o is
	 * a Product.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof Product){
			Product product = (Product)o;
			return product.getProduct_id().equals(getProduct_id());
		}else {
			return false;
		}

	}

}
