package com.eldedex.tcbasecommon;

public final class R {
  public static final class anim {
  }

  public static final class attr {
  }

  public static final class bool {
  }

  public static final class color {
  }

  public static final class dimen {
  }

  public static final class drawable {
  }

  public static final class id {
  }

  public static final class integer {
  }

  public static final class layout {
  }

  public static final class string {
  }

  public static final class style {
  }

  public static final class styleable {
    public static final int[] attrIdsFirst = { 2130968667, 2130968668,
        2130968669, 2130969041, 2130969042, 2130969043, 2130969044, 2130969045,
        2130969171, 2130969172, 2130969173, 2130969174 };
    public static final int[] attrIdsSecond = { 2130968651, 2130968652,
        2130968924, 2130969064, 2130969261, 2130969262 };
    public static final int[] attrIdsThird = { 2130968649, 2130968650,
        2130968775, 2130969016, 2130969017, 2130969141, 2130969142, 2130969384 };
    public static final int[] attrIdsFourth = { 2130969150, 2130969151,
        2130969152, 2130969153, 2130969154 };
    public static final int[] attrIdsFifth = { 2130969199, 2130969202, 2130969203,
        2130969204, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215,
        2130969216, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223,
        2130969224, 2130969226, 2130969227, 2130969228, 2130969229, 2130969232,
        2130969233, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240,
        2130969241, 2130969242, 2130969243, 2130969246, 2130969247 };
    public static final int[] attrIdsSixth = { 2130969014, 2130969015 };
    public static final int[] attrIdsSeventh = { 2130969372, 2130969373,
        2130969374, 2130969375, 2130969376, 2130969377, 2130969378, 2130969379,
        2130969380, 2130969381, 2130969382 };
    public static final int[] attrIdsEighth = { 2130968576, 2130968577,
        2130968725, 2130969091, 2130969110, 2130969145, 2130969146, 2130969147,
        2130969148, 2130969149, 2130969181 };
    public static final int[] attrIdsNinth = { 2130969253 };
  }
}
