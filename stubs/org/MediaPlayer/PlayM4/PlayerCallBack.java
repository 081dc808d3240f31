package org.MediaPlayer.PlayM4;

/**
 * Stand-in for the camera vendor's PlayM4 player SDK callbacks (not served here).
 */
public class PlayerCallBack {

    /**
     * Called for every frame the player shows.
     */
    public interface PlayerDisplayCB {
        void onDisplay(int port, byte[] data, int dataLength, int width, int height, int frameTime, int dataType,
                       int reserved);
    }

    /**
     * Hands over the stream data while pre-recording is on.
     */
    public interface PlayerPreRecordCB {
        void onPreRecord(int port, byte[] data, int dataLength);
    }

    /**
     * Called when a file being played has reached its end.
     */
    public interface PlayerPlayEndCB {
        void onPlayEnd(int port);
    }

    /**
     * Called when the index of an opened file has been built.
     */
    public interface PlayerFileRefCB {
        void onFileRefDone(int port);
    }
}
