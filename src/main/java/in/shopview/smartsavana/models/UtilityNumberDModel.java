/*
 * Holds one utility phone-number entry: its contact, id, title and type, the like, dislike and
 * wrong-number counts as strings, and three booleans for the current user's own marks. Counts and
 * flags are separate fields, so changing a flag leaves the counts as they were, and a caller that
 * toggles a mark must update the matching count itself.
 */
package in.shopview.smartsavana.models;

public class UtilityNumberDModel {

   private String numbercontact;
   private String numberid;
   private String numbertitle;
   private String numbertype;
   private String numberworong;
   private String numberliked;
   private String numberdisliked;



   /**
    * The counts are Strings, so adding to one means parsing it first: "4" becomes 4, then 5, then
    * "5" again when it is stored back.
    */
   private String numberlikecount;
   private String dislikecount;
   private String wroungnumbercount;
   /**
    * All three flags start false; the setters are named setMyLike, setMyDislike and
    * setMywrongnumber, without the "is" prefix of the fields.
    */
   private boolean isMyLike,isMyDislike,isMywrongnumber;


    public String getNumberdisliked() {
        return numberdisliked;
    }

    public void setNumberdisliked(String numberdisliked) {
        this.numberdisliked = numberdisliked;
    }

    public String getNumberliked() {
        return numberliked;
    }

    public void setNumberliked(String numberliked) {
        this.numberliked = numberliked;
    }

    /**
     * numberworong, numberliked and numberdisliked are String fields distinct from the boolean
     * flags; nothing here keeps the two in step.
     */
    public String getNumberworong() {
        return numberworong;
    }

    public void setNumberworong(String numberworong) {
        this.numberworong = numberworong;
    }

    public String getNumbertype() {
        return numbertype;
    }

    public void setNumbertype(String numbertype) {
        this.numbertype = numbertype;
    }

    public String getNumberid() {
        return numberid;
    }

    public void setNumberid(String numberid) {
        this.numberid = numberid;
    }

    public String getNumbertitle() {
        return numbertitle;
    }

    public void setNumbertitle(String numbertitle) {
        this.numbertitle = numbertitle;
    }

    public String getNumbercontact() {
        return numbercontact;
    }

    public void setNumbercontact(String numbercontact) {
        this.numbercontact = numbercontact;
    }

    public String getNumberlikecount() {
        return numberlikecount;
    }

    public void setNumberlikecount(String numberlikecount) {
        this.numberlikecount = numberlikecount;
    }

    public String getDislikecount() {
        return dislikecount;
    }

    public void setDislikecount(String dislikecount) {
        this.dislikecount = dislikecount;
    }

    public boolean isMyLike() {
        return isMyLike;
    }

    public void setMyLike(boolean myLike) {
        isMyLike = myLike;
    }

    public boolean isMyDislike() {
        return isMyDislike;
    }

    public void setMyDislike(boolean myDislike) {
        isMyDislike = myDislike;
    }

    public boolean isMywrongnumber() {
        return isMywrongnumber;
    }

    public void setMywrongnumber(boolean mywrongnumber) {
        isMywrongnumber = mywrongnumber;
    }

    public String getWroungnumbercount() {
        return wroungnumbercount;
    }

    public void setWroungnumbercount(String wroungnumbercount) {
        this.wroungnumbercount = wroungnumbercount;
    }
}
