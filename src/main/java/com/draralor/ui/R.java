package com.draralor.ui;

public final class R {

	public static final class anim {
	}

	public static final class animator {
	}

	public static final class array {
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

	public static final class interpolator {
	}

	public static final class layout {
	}

	public static final class menu {
	}

	public static final class mipmap {
	}

	public static final class raw {
	}

	public static final class string {
	}

	public static final class style {
	}

	public static final class styleable {
		public static final int[] attrsSingle = new int[] {
			2130969136
		};
		public static final int[] attrsQuad = new int[] {
			2130968720, 2130968721, 2130968722, 2130968723
		};
		public static final int[] attrsAndroidQuad = new int[] {
			16843037, 2130968805, 2130968806, 2130969082
		};
		public static final int[] attrsQuint = new int[] {
			2130968624, 2130968625, 2130968737, 2130968830, 2130969069
		};
		public static final int[] attrsDecuple = new int[] {
			2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127
		};
		public static final int[] attrsSingleAlt = new int[] {
			2130969139
		};
		public static final int[] attrsSingleAltTwo = new int[] {
			2130968930
		};
		public static final int[] attrsSingleAltThree = new int[] {
			2130969107
		};
	}

	public static final class xml {
	}
}
