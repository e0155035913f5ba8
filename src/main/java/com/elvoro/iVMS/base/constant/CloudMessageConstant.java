/*
 * Holds four message field key strings in public static fields, which are not final and so can be
 * reassigned at runtime.
 */
package com.elvoro.iVMS.base.constant;

public class CloudMessageConstant
{
    public static String messageKey = "message";
    public static String extKey = "ext";
    public static String fromKey = "from";
    
    public static String collapseKey = "collapse_key";
}
