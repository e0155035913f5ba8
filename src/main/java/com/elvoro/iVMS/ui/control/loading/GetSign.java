/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.elvoro.iVMS.ui.control.loading;

public class GetSign {
}
