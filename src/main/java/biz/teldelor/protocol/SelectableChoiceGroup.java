package biz.teldelor.protocol;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Image;

public final class SelectableChoiceGroup extends ChoiceGroup {
    /**
     * A stored index only, independent of ChoiceGroup's own selection; it starts at 0.
     */
    private int selected = 0;

    public SelectableChoiceGroup(String label, int choiceType, String[] data, Image[] images) {
        super(label, choiceType, data, images);
    }

    public final int getSelected() {
        return selected;
    }

    public final void setSelected(int value) {
        selected = value;
    }
}
