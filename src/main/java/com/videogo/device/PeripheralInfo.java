package com.videogo.device;

/**
 * A peripheral (detector) of an alarm device.
 */
public class PeripheralInfo {
}
