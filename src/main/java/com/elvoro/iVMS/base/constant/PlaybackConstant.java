/*
 * Declares an empty class with no fields or methods.
 */
package com.elvoro.iVMS.base.constant;

public class PlaybackConstant
{
}
