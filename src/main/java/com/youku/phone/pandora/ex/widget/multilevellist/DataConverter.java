/*
 * Flattens a tree depth-first into display rows, leaving out the root. Each child is followed by
 * its descendants only while it is an open IParent, so root → A(open: A1), B(closed: B1) gives [A,
 * A1, B].
 */
package com.youku.phone.pandora.ex.widget.multilevellist;

import androidx.annotation.NonNull;

import com.youku.phone.pandora.ex.widget.multilevellist.tree.INode;
import com.youku.phone.pandora.ex.widget.multilevellist.tree.IParent;

import java.util.ArrayList;
import java.util.List;

public class DataConverter {
  public static List<INode> flatten(@NonNull IParent parent) {
    //平铺
    List<INode> nodes = new ArrayList<>();
    for (INode child : parent.getChildren()) {
      nodes.add(child);
      if (child instanceof IParent) {
        if (((IParent) child).isOpen()) {
          nodes.addAll(flatten((IParent) child));
        }
      }
    }
    return nodes;
  }
}
