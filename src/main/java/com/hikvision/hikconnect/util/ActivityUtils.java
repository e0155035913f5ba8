package com.hikvision.hikconnect.util;

public class ActivityUtils {
}
