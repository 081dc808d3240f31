/*
 * Subclasses the push SDK's PushService with no added behavior.
 */
package com.hikvision.automobile.service;

import com.igexin.sdk.PushService;

public class HikPushService extends PushService {

}
