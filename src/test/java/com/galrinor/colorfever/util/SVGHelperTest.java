/*
 * Parses a small SVG with SVGHelper and checks the resulting paths by turning them into Regions
 * under Robolectric's native graphics mode. parse sorts elements into the color and line lists of
 * the supplied map. parseRegions then files each fill shape under its fill colour as an int, and
 * parseLines collects the outline paths in document order.
 */
package com.galrinor.colorfever.util;

import android.graphics.Path;
import android.graphics.Region;
import android.util.SparseArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.w3c.dom.Element;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SVGHelperTest {

    /**
     * Clips the path to a Region of the 2048 square viewBox and tests one pixel, so containment
     * can be checked without rendering.
     */
    private static boolean contains(Path path, int x, int y) {
        Region region = new Region();
        region.setPath(path, new Region(0, 0, 2048, 2048));
        return region.contains(x, y);
    }

    /** The forms of the stand-in's region SVGs: rect and circle regions, even-odd rings of M H V Z and of C curves. */
    @Test
    public void parsesRegionsByFillAndEvenOddLines() throws Exception {
        // The rect spans 224..924 on both axes, and the circle is centred at (1474,574) with
        // radius 400. Each evenodd path is an outer shape minus a copy inset by 8 px, which makes
        // a thin ring.
        String svg = "<svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 2048 2048\">\n"
                + "<g id=\"color\"><rect fill=\"#000001\" x=\"224\" y=\"224\" width=\"700\" height=\"700\"/>\n"
                + "<circle fill=\"#00010a\" cx=\"1474\" cy=\"574\" r=\"400\"/></g>\n"
                + "<g id=\"line\"><path fill=\"#000000\" fill-rule=\"evenodd\" d=\"M220 220 H928 V928 H220 Z M228 228 H920 V920 H228 Z\"/>\n"
                + "<path fill=\"#000000\" fill-rule=\"evenodd\" d=\"M1878 574 C1878 797 1697 978 1474 978 C1251 978 1070 797 1070 574"
                + " C1070 351 1251 170 1474 170 C1697 170 1878 351 1878 574 Z M1870 574 C1870 793 1693 970 1474 970"
                + " C1255 970 1078 793 1078 574 C1078 355 1255 178 1474 178 C1693 178 1870 355 1870 574 Z\"/></g>\n</svg>";
        // Both group ids are seeded with empty lists for parse to append the matching elements to.
        Map<String, ArrayList<Element>> map = new HashMap<>();
        map.put("color", new ArrayList<>());
        map.put("line", new ArrayList<>());
        SVGHelper.INSTANCE.parse(new ByteArrayInputStream(svg.getBytes(StandardCharsets.UTF_8)), map);

        SparseArray<ArrayList<Path>> regions = new SparseArray<>();
        for (Element e : map.get("color")) SVGHelper.INSTANCE.parseRegions(regions, e);
        // Keys come from the fill colour: #000001 gives 1 and #00010a gives 0x10a, so two distinct
        // colours give two entries.
        assertEquals(2, regions.size());
        assertTrue(contains(regions.get(1).get(0), 574, 574));
        // (1000,574) lies just right of the rect's right edge at 924.
        assertFalse(contains(regions.get(1).get(0), 1000, 574));
        assertTrue(contains(regions.get(0x10a).get(0), 1474, 900));
        // (1800,250) is inside the circle's bounding box but about 460 px from its centre, beyond
        // the radius of 400.
        assertFalse(contains(regions.get(0x10a).get(0), 1800, 250));

        ArrayList<Path> lines = new ArrayList<>();
        for (Element e : map.get("line")) SVGHelper.INSTANCE.parseLines(lines, e);
        assertEquals(2, lines.size());
        // (924,574) falls in the square ring between 920 and 928, while (574,574) falls in the
        // even-odd hole.
        assertTrue(contains(lines.get(0), 924, 574));
        assertFalse(contains(lines.get(0), 574, 574));
        assertTrue(contains(lines.get(1), 1874, 574));
        // Both points are 400 px from the centre, inside the band between radii 396 and 404; the
        // centre itself is a hole.
        assertTrue(contains(lines.get(1), 1474, 974));
        assertFalse(contains(lines.get(1), 1474, 574));
    }
}
