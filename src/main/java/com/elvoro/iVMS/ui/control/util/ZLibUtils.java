/*
 * An abstract class with no members, so it cannot be instantiated and provides nothing to inherit.
 */
package com.elvoro.iVMS.ui.control.util;

public abstract class ZLibUtils {
}
