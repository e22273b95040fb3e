/*
 * Holds one episode's fields as strings, with no checks. BackdropRecyclerAdapter takes the season
 * and still from a season's first episode, and SeriesDetailAdapter shows the title, plot and still
 * of each episode and passes the episode to play.
 */
package app.media.player.main.model;

/** One episode of a series (get_series_info). */
public class SeriesItem {
    private String id;
    private String title;
    /**
     * Text such as "1", shown after "Season " on the season tile; it is not parsed as a number.
     */
    private String season;
    private String containerExtension;
    private String plot;
    /**
     * URL of the still, used both as the season backdrop and in the episode row.
     */
    private String image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSeason() {
        return season;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    public String getContainerExtension() {
        return containerExtension;
    }

    public void setContainerExtension(String containerExtension) {
        this.containerExtension = containerExtension;
    }

    public String getPlot() {
        return plot;
    }

    public void setPlot(String plot) {
        this.plot = plot;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
