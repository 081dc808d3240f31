package com.hikvision.permission.ap;

/**
 * <p>Listener of a request whose permissions were denied once and want a rationale.</p>
 *
 * @see Request#rationale(RationaleListener)
 */
public interface RationaleListener {
}
