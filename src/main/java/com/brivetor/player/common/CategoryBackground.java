/*
 * Holds the look of category tiles: two background images plus a size and four margins, all kept
 * as the text they were given. Nothing is parsed here, so any unit or number format inside the
 * strings is left to whatever reads them. Values are written only through the setters below.
 */
package com.brivetor.player.common;

/** The category tiles' background images, size and margins ("categorybackgrounds"). */
public class CategoryBackground {
    private String bgNormal;
    private String bgHighlight;
    /**
     * Width, height and the margins below stay unparsed strings. An empty or malformed value is
     * stored as it is.
     */
    private String width;
    private String height;
    private String marginTop;
    private String marginRight;
    private String marginBottom;
    private String marginLeft;

    public void setBgNormal(String bgNormal) {
        this.bgNormal = bgNormal;
    }

    public void setBgHighlight(String bgHighlight) {
        this.bgHighlight = bgHighlight;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setMarginTop(String marginTop) {
        this.marginTop = marginTop;
    }

    public void setMarginRight(String marginRight) {
        this.marginRight = marginRight;
    }

    public void setMarginBottom(String marginBottom) {
        this.marginBottom = marginBottom;
    }

    public void setMarginLeft(String marginLeft) {
        this.marginLeft = marginLeft;
    }
}
