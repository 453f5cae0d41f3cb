/*
 * Holds one Bitmap image; the no-argument constructor leaves it null, and the setter stores the
 * reference passed in.
 */
package in.shopview.smartsavana.models;

import android.graphics.Bitmap;

public class RenewFromDataModel {

    private Bitmap img;


    public RenewFromDataModel(Bitmap img) {
        this.img = img;
    }

    public RenewFromDataModel() {
    }

    public Bitmap getImg() {
        return img;
    }

    public void setImg(Bitmap img) {
        this.img = img;
    }
}
