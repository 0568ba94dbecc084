package androidx.browser;

public final class R {

    public static final class color {
    }

    public static final class dimen {
         public static final int a = 2131165311;
         public static final int b = 2131165312;
    }

    public static final class id {
         public static final int a = 2131361994;
         public static final int b = 2131361995;
    }

    public static final class layout {
        public static final int a = 2131558455;
    }

    public static final class string {
        public static final int a = 2131951838;
    }

    public static final class xml {
    }
}
