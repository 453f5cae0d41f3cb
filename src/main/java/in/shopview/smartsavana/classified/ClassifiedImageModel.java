package in.shopview.smartsavana.classified;

import org.json.JSONArray;

/**
 * One thumbnail of a post's images: its URL, "1" as imageid with the count of images beyond the
 * first three when the post has more than three, and the post's whole image array for the slider.
 */
public class ClassifiedImageModel {

    /**
     * The fields start as "", not null. A thumbnail with only its URL set still reads imageid and
     * imagecount as empty strings.
     */
    private String imageurl = "", imageid = "", imagecount = "";
    /**
     * Starts as an empty array, so it is null only if the setter is given null.
     */
    private JSONArray imagearray = new JSONArray();

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getImageid() {
        return imageid;
    }

    public void setImageid(String imageid) {
        this.imageid = imageid;
    }

    public String getImagecount() {
        return imagecount;
    }

    public void setImagecount(String imagecount) {
        this.imagecount = imagecount;
    }

    public JSONArray getImagearray() {
        return imagearray;
    }

    public void setImagearray(JSONArray imagearray) {
        this.imagearray = imagearray;
    }
}
