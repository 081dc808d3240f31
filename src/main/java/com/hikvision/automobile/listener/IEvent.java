package com.hikvision.automobile.listener;

import java.io.IOException;
import java.nio.channels.SelectionKey;

/**
 * The selector events of a non-blocking socket client.
 */
public interface IEvent {

    void connect(SelectionKey key) throws IOException;

    void read(SelectionKey key) throws IOException;

    void write() throws IOException;

    void error(Exception e);
}
