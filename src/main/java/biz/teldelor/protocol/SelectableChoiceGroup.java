package biz.teldelor.protocol;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Image;

public final class SelectableChoiceGroup extends ChoiceGroup {
    /**
     * The group's role on the network form, apart from ChoiceGroup's own selection; it starts at 0.
     */
    private int role = 0;

    public SelectableChoiceGroup(String label, int choiceType, String[] data, Image[] images) {
        super(label, choiceType, data, images);
    }

    public final int getRole() {
        return role;
    }

    public final void setRole(int value) {
        role = value;
    }
}
