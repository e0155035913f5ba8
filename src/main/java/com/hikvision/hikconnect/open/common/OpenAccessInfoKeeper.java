package com.hikvision.hikconnect.open.common;

public class OpenAccessInfoKeeper {
}
