// Stand-in for the uikit TUrlImageView load options (not served). The callers only pass it along, so it carries
// nothing here.
package com.taobao.uikit.extend.feature.features;

public class PhenixOptions {
}
