package org.hik.np;

/**
 * Stand-in for the camera vendor's network client SDK callbacks (not served here).
 */
public class NPClientCB {

    /**
     * Messages about a connection; type 1 tells that the stream has closed.
     */
    public interface NPCMsgCB {
        void onNPCMsg(int clientId, int msgType, byte[] data, int dataLength, byte[] userData);
    }

    /**
     * The data of a connection (see NPClient for the types).
     */
    public interface NPCDataCB {
        void onNPCData(int clientId, int dataType, byte[] data, int dataLength, byte[] userData);
    }
}
