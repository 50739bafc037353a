/*
 * Holds free-form business key-value parameters and copies each one into a log protocol's
 * biz_param section.
 */
package com.efs.sdk.base.core.info;

import com.efs.sdk.base.info.provider.LogInfoProvider;
import com.efs.sdk.base.protocol.ILogProtocol;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class BizInfo implements LogInfoProvider<String> {

    public Map<String, String> params;

    public BizInfo() {
        this.params = new HashMap<>(30);

    }

    @Override
    public final void insertInto(ILogProtocol iLogProtocol) {
        Iterator params = this.params.keySet().iterator();

        while (true) {
            String key;

            do {
                if (!params.hasNext()) {
                    return;
                }

                key = (String) params.next();
            } while (!this.params.containsKey(key));

            iLogProtocol.insertInfo("biz_param", key, this.params.get(key));

        }
    }

    /**
     * INSTANCE is built when this holder class is first accessed, giving one shared BizInfo.
     */
    public static final class InstanceHolder {

        public static final BizInfo INSTANCE = new BizInfo();
    }


}
