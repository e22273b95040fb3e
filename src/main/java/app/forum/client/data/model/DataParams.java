/*
 * Holds one movie's fields as plain strings, set and read through matching accessors with no
 * checks or conversion, so any getter returns null until its setter runs. ContentAdapter reads the
 * name and poster for each grid cell and passes the whole object to VodActivity.showMovie when the
 * cell is picked.
 */
package app.forum.client.data.model;

/** One movie: its stream (get_vod_streams) and its info (get_vod_info). */
public class DataParams {
    /**
     * Kept as text even though it identifies a stream, so no parsing can fail on it here.
     */
    private String streamId;
    private String name;
    /**
     * Poster URL; ContentAdapter treats null or empty as "no poster" and shows its placeholder.
     */
    private String movie_image;
    /**
     * File extension of the stream, kept as received.
     */
    private String containerExtension;
    private String plot;
    private String mpaa_rating;
    private String actors;
    private String genre;
    private String releasedate;
    /**
     * Age rating as text, kept separately from mpaa_rating.
     */
    private String age;
    private String director;
    /**
     * Kept as received text, whatever format the source uses.
     */
    private String duration;
    /**
     * Kept as text, so numeric ratings are not validated here.
     */
    private String rating;

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMovie_image() {
        return movie_image;
    }

    public void setMovie_image(String movie_image) {
        this.movie_image = movie_image;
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

    public String getMpaa_rating() {
        return mpaa_rating;
    }

    public void setMpaa_rating(String mpaa_rating) {
        this.mpaa_rating = mpaa_rating;
    }

    public String getActors() {
        return actors;
    }

    public void setActors(String actors) {
        this.actors = actors;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getReleasedate() {
        return releasedate;
    }

    public void setReleasedate(String releasedate) {
        this.releasedate = releasedate;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }
}
