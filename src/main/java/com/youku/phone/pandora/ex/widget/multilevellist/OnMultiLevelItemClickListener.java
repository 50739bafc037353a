/*
 * Receives row clicks, with one callback for parent nodes and another for child nodes.
 */
package com.youku.phone.pandora.ex.widget.multilevellist;

import com.youku.phone.pandora.ex.widget.multilevellist.tree.INode;
import com.youku.phone.pandora.ex.widget.multilevellist.tree.IParent;

public interface OnMultiLevelItemClickListener {
    void onClickParent(IParent parent);

    void onClickChild(INode child);
}
