package com.youku.phone.pandora.ex.mock.bean.node;

import com.youku.phone.pandora.ex.mock.bean.BaseNode;

/** A mock file of a branch: its path (name) and the MTOP API it mocks (sub name). */
public class Street extends BaseNode {
    public City parent;
    private final String subName;
    private boolean select;

    public Street(String name, String subName) {
        super(name);
        this.subName = subName;
    }

    public String getSubName() {
        return subName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
