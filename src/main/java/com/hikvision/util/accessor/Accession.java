package com.hikvision.util.accessor;

/**
 * One access started by {@link Accessor#access(Accessor.Callback)}; its result arrives through the
 * access's callback.
 */
public interface Accession {
}
