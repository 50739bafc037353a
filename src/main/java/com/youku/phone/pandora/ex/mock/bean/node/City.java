package com.youku.phone.pandora.ex.mock.bean.node;

import com.youku.phone.pandora.ex.mock.bean.BaseParentNode;

/** A mock branch; its children are the branch's mock files (Street). */
public class City extends BaseParentNode {
    public City(String branchName) {
        super(branchName);
    }
}
