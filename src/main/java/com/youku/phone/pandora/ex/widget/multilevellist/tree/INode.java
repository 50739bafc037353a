package com.youku.phone.pandora.ex.widget.multilevellist.tree;

/** A node of the multi-level list. */
public interface INode {
}
