// Stand-in for the com.youth.banner library: the page animations' names; the stand-in Banner pages
// without animation.
package com.youth.banner;

public class Transformer {
    public static final String DepthPage = "DepthPage";
}
