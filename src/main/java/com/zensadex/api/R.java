package com.zensadex.api;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f0200f4;
    }
    public static final class style {
        /** Base application theme. */
        public static final int AppBaseTheme=0x7f0a000c;
        /** Application theme. */
        public static final int AppTheme=0x7f0a00d7;
    }
}
