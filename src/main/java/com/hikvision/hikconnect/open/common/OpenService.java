package com.hikvision.hikconnect.open.common;

public class OpenService {
}
