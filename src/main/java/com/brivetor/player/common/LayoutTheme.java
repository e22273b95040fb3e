/*
 * Carries one named screen theme as plain strings: a background colour or image, the logon
 * button's text or image, and a drop-down image.
 */
package com.brivetor.player.common;

public class LayoutTheme {
    /**
     * Each field stays null until its setter is called, and the setters store values as given with
     * no checks.
     */
    private String name;
    private String backgroundColor;
    private String backgroundImage;
    private String logonButtonText;
    private String logonButtonImage;
    private String dropDownImage;

    /**
     * Getters return the stored string unchanged, so callers must handle null for any field that
     * was never set.
     */
    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public String getDropDownImage() {
        return dropDownImage;
    }

    public String getLogonButtonImage() {
        return logonButtonImage;
    }

    public String getLogonButtonText() {
        return logonButtonText;
    }

    public String getName() {
        return name;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setDropDownImage(String dropDownImage) {
        this.dropDownImage = dropDownImage;
    }

    public void setLogonButtonImage(String logonButtonImage) {this.logonButtonImage = logonButtonImage;}

    public void setLogonButtonText(String logonButtonText) {
        this.logonButtonText = logonButtonText;
    }

    public void setName(String name) {this.name = name;}
}
