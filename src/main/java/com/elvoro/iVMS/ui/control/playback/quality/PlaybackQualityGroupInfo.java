/*
 * Describes one group in the quality popup: its title, the value text for the current choice, the
 * group's type, and its selectable items.
 */
package com.elvoro.iVMS.ui.control.playback.quality;

import java.util.ArrayList;

import unnamed.QualityItem;

public final class PlaybackQualityGroupInfo {
    public enum PlaybackQualityGroupTypeEnum{
        RESOLUTION,
        FRAMERATE,
        BITRATE
    }
    public String title = "";
    public String value = "";
    private int selectedIndex = -1;
    /**
     * The popup's child-click handler switches on this to decide which index a tapped item sets.
     */
    PlaybackQualityGroupTypeEnum type;

    public ArrayList<QualityItem> items = new ArrayList<QualityItem>();
    
    public PlaybackQualityGroupInfo(String name, String value, PlaybackQualityGroupTypeEnum type, ArrayList<QualityItem> items){
        this.title = name;
        this.type = type;
        this.items = items;
        this.value = value;
    }
}
