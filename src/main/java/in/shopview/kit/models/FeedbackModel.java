/*
 * Holds one store review for display: a float rating, the reviewer's name, text and time as
 * strings, and two ways to show the reviewer's picture, a drawable resource id or an image url.
 * Identity is the review id alone, used by both equals and hashCode.
 */
package in.shopview.kit.models;

import java.util.Objects;

/** A store review as the about page shows it; one a review id. */
public class FeedbackModel {

    private String id = "";
    /**
     * A drawable resource id. It stays 0 until set, and 0 is not a valid resource id.
     */
    private int profileImageResource;
    private float rating;
    /**
     * The time is display text, not a timestamp, so reviews cannot be ordered by it without
     * parsing.
     */
    private String time = "";
    private String profileName = "";
    private String description = "";
    private String profileImage = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setProfileImageResource(int profileImageResource) {
        this.profileImageResource = profileImageResource;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    @Override
    public boolean equals(Object o) {
        // For example, two reviews with id "12" are equal even if their ratings or texts differ.
        return o instanceof FeedbackModel && Objects.equals(id, ((FeedbackModel) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
