/*
 * Receives the results of background tasks: a string with its URL, a list, or a control packet.
 */
package app.vod.ui;

import java.util.LinkedList;

import com.brivetor.player.common.ControlPacket;

public interface TaskCallback {
    void processFinish(String output, String _url);
    void processFinish(LinkedList result);
    void processFinish(ControlPacket result, boolean showLoadingDialog);
}
