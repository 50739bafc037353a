/*
 * A tree node that owns a list of child nodes and an open flag. open and close return the rows
 * that appear or disappear when it expands or collapses. close walks down recursively, so
 * collapsing a node also collapses every open descendant.
 */
package com.youku.phone.pandora.ex.mock.bean;

import com.youku.phone.pandora.ex.widget.multilevellist.tree.INode;
import com.youku.phone.pandora.ex.widget.multilevellist.tree.IParent;

import java.util.ArrayList;
import java.util.List;

public class BaseParentNode extends BaseNode implements IParent {

    private List<INode> children;
    private boolean isOpen = false;

    public BaseParentNode(String displayName){
        super(displayName);
        children = new ArrayList<>();
    }


    @Override
    public void addChild(INode node){
        children.add(node);
    }


    @Override
    public void removeChild(INode child) {
        children.remove(child);
    }

    @Override
    public int getChildCount() {
        return children.size();
    }

    /**
     * Returns the live child list, not a copy, so changes to it affect this node.
     */
    @Override
    public List<INode> open() {
        isOpen = true;
        return children;
    }

    /**
     * Only direct children are returned on open, but close also collects the rows of open
     * descendants. For children A (open, with A1 and A2) and B, it returns [A, A1, A2, B] and
     * closes A too.
     */
    @Override
    public List<INode> close() {
        List<INode> result = new ArrayList<>();
        isOpen = false;
        for (INode node : children) {
            result.add(node);
            if (node instanceof IParent) {
                IParent parent = (IParent) node;
                if (parent.isOpen()) {
                    result.addAll(parent.close());
                }
            }
        }
        return result;
    }

    @Override
    public List<INode> getChildren() {
        return children;
    }

    @Override
    public boolean isOpen(){
        return isOpen;
    }
}
