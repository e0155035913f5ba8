/*
 * One selectable row in a quality group: its label, index and group type, plus a selected flag
 * that starts false and drives the adapter's radio image.
 */
package unnamed;

import com.elvoro.iVMS.ui.control.playback.quality.PlaybackQualityGroupInfo;

public final class QualityItem {
    public boolean selected;
    private PlaybackQualityGroupInfo.PlaybackQualityGroupTypeEnum groupType;
    public int index = -1;
    public String label;

    public QualityItem(PlaybackQualityGroupInfo.PlaybackQualityGroupTypeEnum groupType, int index, String label) {
        this.selected = false;
        this.groupType = groupType;
        this.index = index;
        this.label = label;
    }
}
