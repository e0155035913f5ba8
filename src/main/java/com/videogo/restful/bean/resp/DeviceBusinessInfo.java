/*
 * Declares a class that has no fields or methods of its own.
 */
package com.videogo.restful.bean.resp;

public class DeviceBusinessInfo {
}
