package com.hikvision.util.function;

/**
 * Represents a {@link Conditional} to be performed when a conditioned specified
 * is matched.
 */
public interface Conditional {

    /**
     * Runs the action. `DefaultConditional.andThen` chains these calls in order.
     */
    void then();
}
