/*
 * Receives check box taps; checkBoxType is the box's drawn type at the tap.
 */
package unnamed;

public abstract interface OnCheckBoxClickListener
{
  public abstract void onCheckChanged(boolean isGroup, int groupPosition, int checkBoxType);
}
