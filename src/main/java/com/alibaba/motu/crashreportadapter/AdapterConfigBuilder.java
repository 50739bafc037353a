/*
 * Turns a string such as a^500&b^0 into a key-to-rate map, splitting items on & and each key from
 * its value on ^.
 */
package com.alibaba.motu.crashreportadapter;

import java.util.HashMap;
import java.util.Map;

public class AdapterConfigBuilder {
    public Map<String,Integer> parseConfig(String configString){
        try {
            String[] configItems = configString.split("\\&");
            if(configItems.length>0){
                HashMap<String,Integer> configMap = new HashMap<String,Integer>();
                for(int i=0;i<configItems.length;i++){
                    String item = configItems[i];
                    String[] subItems = item.split("\\^");
                    if(subItems.length>0){
                        String key=subItems[0];
                        // An item without ^ throws here, and a non-numeric value throws in
                        // valueOf; either way the catch makes the whole parse return null. A
                        // repeated key keeps its last value.
                        String value=subItems[1];
                        if(key!=null && value!=null){
                            configMap.put(key,Integer.valueOf(value));
                        }
                    }
                }
                return configMap;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }
}
