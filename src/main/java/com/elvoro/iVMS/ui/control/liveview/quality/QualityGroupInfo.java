/*
 * Holds one group of the quality picker list: its title, the label shown as its current value, the
 * kind of setting, and the options listed under it.
 */
package com.elvoro.iVMS.ui.control.liveview.quality;

import java.util.ArrayList;

import unnamed.QualityOption;

public final class QualityGroupInfo {
  /**
   * The type tells the child-click handler which compression field an option updates.
   */
  public enum QualityGroupTypeEnum {
    STREAM, RESOLUTION, FRAMERATE, BITRATE
  };

  public String title = "";
  public String value = "";
  private int selectedIndex = -1;
  public QualityGroupTypeEnum type;
  public ArrayList<QualityOption> items = new ArrayList<QualityOption>();

  public QualityGroupInfo(String title, String value, QualityGroupTypeEnum type,
      ArrayList<QualityOption> items) {
    super();
    this.title = title;
    this.type = type;
    this.items = items;
    this.value = value;

  }

}
