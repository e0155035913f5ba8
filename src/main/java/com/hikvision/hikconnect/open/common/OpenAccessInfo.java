package com.hikvision.hikconnect.open.common;

public class OpenAccessInfo {
}
