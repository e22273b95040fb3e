package com.brivetor.player.common;

/** The category tiles' background images, size and margins ("categorybackgrounds"). */
public class CategoryBackground {
    private String bgNormal;
    private String bgHighlight;
    private String width;
    private String height;
    private String marginTop;
    private String marginRight;
    private String marginBottom;
    private String marginLeft;

    public String getBgNormal() {
        return bgNormal;
    }

    public void setBgNormal(String bgNormal) {
        this.bgNormal = bgNormal;
    }

    public String getBgHighlight() {
        return bgHighlight;
    }

    public void setBjHighlight(String bgHighlight) {
        this.bgHighlight = bgHighlight;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(String marginTop) {
        this.marginTop = marginTop;
    }

    public String getMarginRight() {
        return marginRight;
    }

    public void setMarginRight(String marginRight) {
        this.marginRight = marginRight;
    }

    public String getMarginBottom() {
        return marginBottom;
    }

    public void setMarginBottom(String marginBottom) {
        this.marginBottom = marginBottom;
    }

    public String getMarginLeft() {
        return marginLeft;
    }

    public void setMarginLeft(String marginLeft) {
        this.marginLeft = marginLeft;
    }
}
