/*
 * Serializable holder for one series' listing fields, passed between activities as an intent
 * extra. Each field is a string with a getter and setter and stays null until set.
 */
package iptv.player.app.series.model;

import java.io.Serializable;

/** One series of the panel (get_series); travels as the "seriesheader" extra. */
public class SearchFilter implements Serializable {
    /**
     * Keys both the SERIES_INFO load and the "Series" favourites entry in RecyclerViewHost; name,
     * plots and cover fill its plain overview.
     */
    private String seriesId;
    private String name;
    private String cover;
    private String plots;
    private String cast;
    private String genre;
    private String reseasDate;
    private String rating;

    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getPlots() {
        return plots;
    }

    public void setPlots(String plots) {
        this.plots = plots;
    }

    public String getCast() {
        return cast;
    }

    public void setCast(String cast) {
        this.cast = cast;
    }


    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getReseasDate() {
        return reseasDate;
    }

    public void setReseasDate(String reseasDate) {
        this.reseasDate = reseasDate;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

}
