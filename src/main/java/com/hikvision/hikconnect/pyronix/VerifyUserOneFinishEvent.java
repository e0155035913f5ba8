/*
 * Carries no data; posting it makes VerifyUserOneActivity finish itself.
 */
package com.hikvision.hikconnect.pyronix;

public class VerifyUserOneFinishEvent {
}
