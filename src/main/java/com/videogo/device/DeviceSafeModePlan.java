package com.videogo.device;

/**
 * One schedule of a device's safe mode plan.
 */
public class DeviceSafeModePlan {
}
