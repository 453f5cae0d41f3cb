/*
 * Holds one flash notice as plain strings. MyFlashListScreen fills it from a NOTICE_FLASH_LIST
 * row, and FlashListAdapter reads it to draw the row and decide which buttons to show.
 */
package in.shopview.smartsavana.flash;

public class FlashListModel {

    /**
     * flashmakeby is "yes" when the notice's added_by matches the stored residentId and "no"
     * otherwise. flashclosestatus holds the server's status, and "0" is drawn as hidden. Any field
     * whose setter has not run stays null.
     */
    String flashid,flashtitle,flashdescription,flashvisible,flashmakeby,flashdateadded,flashaddedbyname,flashclosestatus;

    public String getFlashclosestatus() {
        return flashclosestatus;
    }

    public void setFlashclosestatus(String flashclosestatus) {
        this.flashclosestatus = flashclosestatus;
    }

    public String getFlashaddedbyname() {
        return flashaddedbyname;
    }

    public void setFlashaddedbyname(String flashaddedbyname) {
        this.flashaddedbyname = flashaddedbyname;
    }

    public String getFlashdateadded() {
        return flashdateadded;
    }

    public void setFlashdateadded(String flashdateadded) {
        this.flashdateadded = flashdateadded;
    }

    public String getFlashid() {
        return flashid;
    }

    public void setFlashid(String flashid) {
        this.flashid = flashid;
    }

    public String getFlashtitle() {
        return flashtitle;
    }

    public void setFlashtitle(String flashtitle) {
        this.flashtitle = flashtitle;
    }

    public String getFlashmakeby() {
        return flashmakeby;
    }

    public void setFlashmakeby(String flashmakeby) {
        this.flashmakeby = flashmakeby;
    }

    public String getFlashdescription() {
        return flashdescription;
    }

    public void setFlashdescription(String flashdescription) {
        this.flashdescription = flashdescription;
    }

    public String getFlashvisible() {
        return flashvisible;
    }

    public void setFlashvisible(String flashvisible) {
        this.flashvisible = flashvisible;
    }
}
