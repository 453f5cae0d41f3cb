/*
 * Holds a store's product category. Its lower-cased title is the sort key, and its id is its
 * identity.
 */
package in.shopview.kit.models;

import java.util.Objects;

/** A product category of a store (master-list CATEGORY). */
public class CategoryItems {

    private String Title = "";
    private String Id = "";
    private String Category_image = "";

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getCategory_image() {
        return Category_image;
    }

    public void setCategory_image(String Category_image) {
        this.Category_image = Category_image;
    }

    /** What categories sort by: their title, ignoring case. */
    public String getSorting() {
        // Lower-cases with the default locale, so "Fruits" and "fruits" both sort as "fruits". The
        // title must not be null here.
        return Title.toLowerCase();
    }

    @Override
    public boolean equals(Object o) {
        // Equality rests on Id alone, so the same category with a changed title is still equal.
        return o instanceof CategoryItems && Objects.equals(Id, ((CategoryItems) o).Id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(Id);
    }
}
