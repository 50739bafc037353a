package com.youku.android.ykgodviewtracker.constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Parsed form of the remote configJson switch; utFilterKeyList replaces GlobalsContext.keys.
 */
public class ConfigDTO {
    public List<String> utFilterKeyList = new ArrayList<>();
}
