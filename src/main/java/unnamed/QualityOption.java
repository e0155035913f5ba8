/*
 * Holds one selectable quality choice: its display label, its group type, its index, and whether
 * it shows as selected (false at first).
 */
package unnamed;

import com.elvoro.iVMS.ui.control.liveview.quality.QualityGroupInfo;

public final class QualityOption {
    public String label;
    
    public int qualityIndex = -1;
    
    private QualityGroupInfo.QualityGroupTypeEnum type;
    
    public boolean selected = false;
    
    public QualityOption(QualityGroupInfo.QualityGroupTypeEnum type,int index,String name){
        this.type = type;
        qualityIndex = index;
        label = name;
    }
}
