/*
 * Holds one global on/off flag that starts false and that any code may change.
 */
package com.elvoro.iVMS.base.constant;

public class EZVIZConstant
{
    // EZVIZ 功能开关
    public static boolean enabled = false;
}
