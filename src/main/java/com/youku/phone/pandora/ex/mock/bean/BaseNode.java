package com.youku.phone.pandora.ex.mock.bean;

import com.youku.phone.pandora.ex.widget.multilevellist.tree.INode;

/** A tree node with the name it shows. */
public class BaseNode implements INode {
    private final String name;

    public BaseNode(String displayName) {
        this.name = displayName;
    }

    public String getName() {
        return name;
    }
}
