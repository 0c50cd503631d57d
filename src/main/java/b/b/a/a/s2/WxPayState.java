package b.b.a.a.s2;

/** Set when WeChat reports a finished payment; the purchase screen confirms it on resume. */
public class WxPayState {
    public static boolean paySucceeded = false;
}
