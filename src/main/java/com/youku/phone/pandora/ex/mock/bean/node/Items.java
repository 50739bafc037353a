package com.youku.phone.pandora.ex.mock.bean.node;

import com.youku.phone.pandora.ex.mock.bean.BaseParentNode;

/** The root of the mock tree: one City per branch. */
public class Items extends BaseParentNode {
    public Items(String displayName) {
        super(displayName);
    }
}
