package app.client.main.data.view;

/** Placement handed to buildSeriesDetailLayout; the builder reads nothing from it. */
public class LayoutParams {
}
