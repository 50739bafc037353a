/*
 * Defaults for two subtitle fonts, each a name, a download location and the expected MD5 hex
 * digest; OPRSubtitleFontUtils uses them when configuration supplies nothing.
 */
package com.youku.android.utils;

public interface OPRFontConst {
    String RARE_FONT_NAME =  "yk_spz";
    String RARE_FONT_URL =  "https://cdn.example/eva-assets/f7d85a6b3a73b711a29ef9a45b331bf5/0.0.1/tmp/b150232/4808c4b8-4eee-4b8a-aa32-04bf449fa592.ttf";
    String RARE_FONT_MD5 =  "1ddfc521fe2ffef4e9ee9fdc9c0a6a34";
    String STANDARD_FONT_NAME = "yk_standard";
    String STANDARD_FONT_URL = "https://cdn.example/eva-assets/63c3c4bb5def3043c5b12dc0a8dd81be/0.0.1/tmp/358f885/45d9ef03-1ea7-411c-8398-c6b3346d625a.otf";
    String STANDARD_FONT_MD5 = "947974b84d04613cb8aa206f60a756f6";
}
