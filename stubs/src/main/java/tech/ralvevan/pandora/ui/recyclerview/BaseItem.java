// Stand-in for the Pandora inspector core (renamed fork of tech.linjiang.pandora, not served): BaseItem.
package tech.ralvevan.pandora.ui.recyclerview;

/** A row of the inspector's lists; a is the data it shows. */
public class BaseItem<T> {
    public T a;

    public BaseItem(T data) {
        this.a = data;
    }
}
