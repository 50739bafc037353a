package com.youku.phone.pandora.ex.widget.multilevellist.tree;

import java.util.List;

/** A node with children that can be opened (children shown) and closed. */
public interface IParent extends INode {
    void addChild(INode node);

    void removeChild(INode child);

    int getChildCount();

    /** Opens the node and returns the children to show below it. */
    List<INode> open();

    /** Closes the node and returns every row that disappears with it. */
    List<INode> close();

    List<INode> getChildren();

    boolean isOpen();
}
