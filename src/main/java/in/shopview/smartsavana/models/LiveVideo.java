package in.shopview.smartsavana.models;

/**
 * One of the society's videos (Campus Live): its title, the date it was posted and where it plays.
 */
public class LiveVideo {

    /**
     * Fixed at construction; with no setters, a video never changes after it is made.
     */
    private final String title;
    private final String date;
    private final String url;

    public LiveVideo(String title, String date, String url) {
        this.title = title;
        this.date = date;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getUrl() {
        return url;
    }
}
