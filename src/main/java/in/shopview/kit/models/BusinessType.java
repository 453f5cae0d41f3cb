package in.shopview.kit.models;

import java.util.Objects;

/** A business type of the listing ("GROCERY", "DOCTOR"...): its id, name, icon and image (drawables) and colour (a colour resource); one a type id. */
public class BusinessType {

    private String id = "";
    private String name = "";
    /**
     * icon, image and color hold resource ids. Each is 0 until set, and 0 names no resource.
     */
    private int icon;
    private int image;
    /**
     * This is a colour resource id, not an ARGB value, so it must be resolved before painting.
     */
    private int color;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public boolean equals(Object o) {
        // Only the id counts, so two types sharing an id but differing in name are equal.
        return o instanceof BusinessType && Objects.equals(id, ((BusinessType) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
