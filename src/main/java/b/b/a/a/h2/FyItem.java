package b.b.a.a.h2;

/** One price from the server: the analysis type and its price in yuan. */
public class FyItem {
    public String fyName = "";
    public double fyValue = 0;
}
