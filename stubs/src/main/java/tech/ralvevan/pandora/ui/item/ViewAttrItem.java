// Stand-in for the Pandora inspector core (renamed fork of tech.linjiang.pandora, not served): ViewAttrItem.
package tech.ralvevan.pandora.ui.item;

import tech.ralvevan.pandora.inspector.model.Attribute;
import tech.ralvevan.pandora.ui.recyclerview.BaseItem;

/** A row showing one attribute of the inspected view. */
public class ViewAttrItem extends BaseItem<Attribute> {
    public ViewAttrItem(Attribute attribute) {
        super(attribute);
    }
}
