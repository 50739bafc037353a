// Stand-in for the ACCS push-channel SDK (not served): one client's connection settings, built per tag.
package com.taobao.accs;

import android.text.TextUtils;

public class AccsClientConfig {
    public final String tag;
    public final String appKey;
    public final int configEnv;
    public final boolean keepAlive;
    public final String inappHost;
    public final int inappPubKey;
    public final String channelHost;
    public final int channelPubKey;
    public final boolean disableChannel;

    AccsClientConfig(Builder b) {
        tag = b.tag;
        appKey = b.appKey;
        configEnv = b.configEnv;
        keepAlive = b.keepAlive;
        inappHost = b.inappHost;
        inappPubKey = b.inappPubKey;
        channelHost = b.channelHost;
        channelPubKey = b.channelPubKey;
        disableChannel = b.disableChannel;
    }

    @Override
    public String toString() {
        return "AccsClientConfig{tag=" + tag + ", appKey=" + appKey + ", env=" + configEnv + ", inappHost=" + inappHost
                + ", channelHost=" + channelHost + ", disableChannel=" + disableChannel + "}";
    }

    public static class Builder {
        private String tag;
        private String appKey;
        private int configEnv;
        private boolean keepAlive;
        private String inappHost;
        private int inappPubKey;
        private String channelHost;
        private int channelPubKey;
        private boolean disableChannel;

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setConfigEnv(int env) {
            this.configEnv = env;
            return this;
        }

        public Builder setKeepAlive(boolean keepAlive) {
            this.keepAlive = keepAlive;
            return this;
        }

        public Builder setInappHost(String host) {
            this.inappHost = host;
            return this;
        }

        public Builder setInappPubKey(int key) {
            this.inappPubKey = key;
            return this;
        }

        public Builder setChannelHost(String host) {
            this.channelHost = host;
            return this;
        }

        public Builder setChannelPubKey(int key) {
            this.channelPubKey = key;
            return this;
        }

        public Builder setDisableChannel(boolean disable) {
            this.disableChannel = disable;
            return this;
        }

        /** Throws when no app key was given; the tag defaults to "default". */
        public AccsClientConfig build() throws AccsException {
            if (TextUtils.isEmpty(appKey)) {
                throw new AccsException("appKey is empty");
            }
            if (TextUtils.isEmpty(tag)) {
                tag = "default";
            }
            return new AccsClientConfig(this);
        }
    }
}
