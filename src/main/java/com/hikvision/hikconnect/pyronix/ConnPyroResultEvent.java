/*
 * Declares no fields or methods; an instance carries nothing but its type.
 */
package com.hikvision.hikconnect.pyronix;

public class ConnPyroResultEvent {
}
