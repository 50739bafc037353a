/*
 * Gives the app one shared OrangeConfig for group app_config, kept in prefs file
 * appOrangePreference, with persist and listenOnce on, built when the class loads.
 */
package com.eldedex.tcbasecommon.utils.orange;

public class EldeDexOrangeConfig extends OrangeConfig {

    public static EldeDexOrangeConfig instance = new EldeDexOrangeConfig("app_config", "appOrangePreference", true, true);

    public EldeDexOrangeConfig(String configGroup, String prefName, boolean persist, boolean listenOnce) {
        super(configGroup, prefName, persist, listenOnce);
    }
}
