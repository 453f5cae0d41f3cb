/*
 * Holds one ingredient as a name and a quantity, both plain strings with no parsing or checks; the
 * no-argument constructor leaves both null until the setters fill them.
 */
package in.shopview.kit.models;

public class Ingredient {

    private String ingredient_name;
    private String ingredient_qty;

    public Ingredient() {
    }

    public Ingredient(String ingredient_name, String ingredient_qty) {
        this.ingredient_name = ingredient_name;
        this.ingredient_qty = ingredient_qty;
    }

    public String getIngredient_name() {
        return ingredient_name;
    }

    public void setIngredient_name(String ingredient_name) {
        this.ingredient_name = ingredient_name;
    }

    public String getIngredient_qty() {
        return ingredient_qty;
    }

    public void setIngredient_qty(String ingredient_qty) {
        this.ingredient_qty = ingredient_qty;
    }
}
