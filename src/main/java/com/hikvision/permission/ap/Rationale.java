package com.hikvision.permission.ap;

/**
 * <p>The rationale shown to the user before permissions that were denied once are asked again.</p>
 */
public interface Rationale {
}
