package app.client.main.data.adapter;

/** Look of the episode rows of a series, from the custom layout's "episode" entry. */
public class DetailStyle {
    public boolean customLayout;
    public int imagePosition;
    public int titleSize;
    public int bodySize;
    public int highlight;
    public int txtAreaRadius;
    public String titleColor;
    public String bodyColor;
    public String txtAreaBackgroundColor;
    public String txtAreaHighlightBackgroundColor;
}
