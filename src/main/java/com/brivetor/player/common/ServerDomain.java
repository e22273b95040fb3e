/*
 * Holds one domain's settings from the remote config, read and written by callers through plain
 * accessors. The theme and the background list are created with the object and handed out by
 * reference for callers to edit in place. The custom layout arrives as text and is stored parsed,
 * or as null. The fade time and logon timeout default to 10000 until set.
 */
package com.brivetor.player.common;

import org.json.JSONObject;

import java.util.LinkedList;

/**
 * One server domain of the remote config: its panel address, its look, and the custom layout
 * that LoginTask loads for it.
 */
public class ServerDomain {
    private String domainName;
    private String dns;
    /**
     * There is no setter, so each domain keeps this one theme for its lifetime. Callers change it
     * through getTheme.
     */
    private LayoutTheme theme = new LayoutTheme();
    private boolean useCustomLayout;
    private String customLayoutURL;
    private JSONObject customLayout;
    private boolean useIcons;
    private boolean fadeBackgrounds;
    private int fadeBackgroundTime = 10000;
    /**
     * Returned by reference from getBackgroundImages, so adding to that list changes this domain
     * directly.
     */
    private LinkedList<String> backgroundImages = new LinkedList<>();
    private int dnsLogonTimeout = 10000;
    private String MESSAGE;
    /**
     * A flag kept beside MESSAGE, set by callers. Nothing here ties it to the message's value.
     */
    private boolean messageParsed;
    private String flatMenuHighlightColor;

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getDns() {
        return dns;
    }

    public void setDns(String dns) {
        this.dns = dns;
    }

    public LayoutTheme getTheme() {
        return theme;
    }

    public boolean isUseCustomLayout() {
        return useCustomLayout;
    }

    public void setUseCustomLayout(boolean useCustomLayout) {
        this.useCustomLayout = useCustomLayout;
    }

    public String getCustomLayoutURL() {
        return customLayoutURL;
    }

    public void setCustomLayoutURL(String customLayoutURL) {
        this.customLayoutURL = customLayoutURL;
    }

    public JSONObject getCustomLayout() {
        return customLayout;
    }

    /** Parses the layout text; null, empty or broken text leaves the domain without a layout. */
    public void setCustomLayout(String json) {
        try {
            // A blank string such as "   " counts as empty. Any parse failure replaces an earlier
            // layout with null rather than keeping the old one.
            customLayout = json == null || json.trim().isEmpty() ? null : new JSONObject(json);
        } catch (Exception e) {
            customLayout = null;
        }
    }

    public boolean isUseIcons() {
        return useIcons;
    }

    public void setUseIcons(boolean useIcons) {
        this.useIcons = useIcons;
    }

    public boolean isFadeBackgrounds() {
        return fadeBackgrounds;
    }

    public void setFadeBackgrounds(boolean fadeBackgrounds) {
        this.fadeBackgrounds = fadeBackgrounds;
    }

    public int getFadeBackgroundTime() {
        return fadeBackgroundTime;
    }

    public void setFadeBackgroundTime(int fadeBackgroundTime) {
        this.fadeBackgroundTime = fadeBackgroundTime;
    }

    public LinkedList<String> getBackgroundImages() {
        return backgroundImages;
    }

    public int getDnsLogonTimeout() {
        return dnsLogonTimeout;
    }

    public void setDnsLogonTimeout(int dnsLogonTimeout) {
        this.dnsLogonTimeout = dnsLogonTimeout;
    }

    public String getMESSAGE() {
        return MESSAGE;
    }

    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }

    public boolean isMessageParsed() {
        return messageParsed;
    }

    public void setMessageParsed(boolean messageParsed) {
        this.messageParsed = messageParsed;
    }

    public String getFlatMenuHighlightColor() {
        return flatMenuHighlightColor;
    }

    public void setFlatMenuHighlightColor(String flatMenuHighlightColor) {
        this.flatMenuHighlightColor = flatMenuHighlightColor;
    }
}
