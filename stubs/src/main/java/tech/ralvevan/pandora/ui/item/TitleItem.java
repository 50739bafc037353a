// Stand-in for the Pandora inspector core (renamed fork of tech.linjiang.pandora, not served): TitleItem.
package tech.ralvevan.pandora.ui.item;

import tech.ralvevan.pandora.ui.recyclerview.BaseItem;

/** A section title row. */
public class TitleItem extends BaseItem<String> {
    public TitleItem(String title) {
        super(title);
    }
}
