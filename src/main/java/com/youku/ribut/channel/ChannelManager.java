/*
 * Holds the named debug channels: two built-in ones made in the constructor and an optional
 * external map that stays null here. hasChannel, getChannel and getChannelNames each consult both
 * maps, and when a name is in both, getChannel returns the external entry.
 */
package com.youku.ribut.channel;

import com.youku.ribut.api.AliRibutChannelInterface;
import com.youku.ribut.channel.network.NetworkChannel;
import com.youku.ribut.channel.sandbox.SandBoxChannel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ChannelManager {

    public Map<String, AliRibutChannelInterface> externalChannels;
    public Map<String, AliRibutChannelInterface> builtinChannels;

    public ChannelManager() {

        // The built-ins sit under the keys "network" and "sandbox"; externalChannels is public and
        // stays null until assigned from outside.
        builtinChannels = new HashMap<>();
        builtinChannels.put("network", new NetworkChannel());
        builtinChannels.put("sandbox", new SandBoxChannel());

    }

    public boolean hasChannel(String channelName) {
        if (builtinChannels == null) {
            return false;
        }

        if ((this.externalChannels != null && this.externalChannels.containsKey(channelName)) || this.builtinChannels.containsKey(channelName)) {
            return true;
        } else {
            return false;
        }
    }

    public Set<String> getChannelNames() {

        Set<String> channelNames = new HashSet<>();
        // A null external map adds nothing, and a name present in both maps appears once because
        // the result is a set.
        channelNames.addAll(externalChannels != null ? externalChannels.keySet() : new HashSet<String>());
        channelNames.addAll(builtinChannels.keySet());
        return channelNames;

    }

    public AliRibutChannelInterface getChannel(String channelName) {

        if (externalChannels != null && externalChannels.containsKey(channelName)) {
            return externalChannels.get(channelName);
        }

        if (builtinChannels.containsKey(channelName)) {
            return builtinChannels.get(channelName);
        }

        // A name found in neither map gives null, so callers must check the result.
        return null;

    }

}
