/*
 * Receives a progress message, with a flag to append a line break.
 */
package app.vod.ui;

public interface UpdateListener {
    public void postUpdate(String message, boolean addCRLF);
}
