package androidx.fragment;

public final class R {

    public static final class animator {
        public static final int a;
        public static final int b;
        public static final int c;
        public static final int d;
        public static final int e;
        public static final int f;

        static {
            a = 2130837507;
            b = 2130837508;
            c = 2130837509;
            d = 2130837510;
            e = 2130837511;
            f = 2130837512;
        }
    }

    public static final class styleable {
        public static final int b;
        public static final int c;
        public static final int d;
        public static final int f;
        public static final int g;
        public static final int[] a;
        public static final int[] e;

        static {
            b = 0;
            c = 1;
            d = 2;
            f = 0;
            g = 1;
            a = new int[]{16842755, 16842960, 16842961};
            e = new int[]{16842755, 16842961};
        }
    }

    public static final class anim {
    }

    public static final class id {
        public static final int a;
        public static final int b;
        public static final int c;

        static {
            a = 2131362242;
            b = 2131362707;
            c = 2131362849;
        }
    }
}
