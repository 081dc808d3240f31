package com.calverel.library.util;

import java.io.IOException;
import java.nio.channels.SelectionKey;

/**
 * Selector events a socket client handles; the client is attached to its SelectionKey.
 */
public interface IEvent {

    void connect(SelectionKey key) throws IOException;

    void read(SelectionKey key) throws IOException;

    void write() throws IOException;

    void error(Exception e);
}
