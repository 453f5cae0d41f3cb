/*
 * Carries four string details of one photo entry, each behind a plain getter and setter with no
 * checks, so any field left unset reads as null.
 */
package in.shopview.smartsavana.models;

public class GalleryPhotoModel {

    /**
     * The fields are package-private, so classes in this package can read or write them directly
     * without going through the setters.
     */
    String photoid,photoimage,phototitle,photostatus;

    public String getPhotoid() {
        return photoid;
    }

    public void setPhotoid(String photoid) {
        this.photoid = photoid;
    }

    public String getPhotoimage() {
        return photoimage;
    }

    public void setPhotoimage(String photoimage) {
        this.photoimage = photoimage;
    }

    public String getPhototitle() {
        return phototitle;
    }

    public void setPhototitle(String phototitle) {
        this.phototitle = phototitle;
    }

    public String getPhotostatus() {
        return photostatus;
    }

    public void setPhotostatus(String photostatus) {
        this.photostatus = photostatus;
    }
}
