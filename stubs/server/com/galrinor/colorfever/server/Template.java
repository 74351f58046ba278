// Part of the game-server stand-in (tests and local runs only): a colouring template read from a plain
// region list, turned into the files the app downloads (region data, region SVG, thumbnail).
package com.galrinor.colorfever.server;

import com.galrinor.network.api.protocol.ColorFeverCommon;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

/**
 * A template file has one region per line, in the 2048 x 2048 picture space:
 * {@code rect X Y WIDTH HEIGHT #RRGGBB} or {@code circle CX CY R #RRGGBB}; blank lines and # comments are skipped.
 * Region ids are the line order (1, 2, ...); the palette is the distinct colours in order of first use.
 */
final class Template {

    static final int SIZE = 2048;
    private static final int LINE = 4; // half the outline width

    /** One region: "rect" with x, y, w, h or "circle" with cx, cy, r. */
    record Region(String shape, int[] n, int rgb) {
        int centerX() { return shape.equals("rect") ? n[0] + n[2] / 2 : n[0]; }
        int centerY() { return shape.equals("rect") ? n[1] + n[3] / 2 : n[1]; }
        /** The text size of the region's number: a third of the largest inscribed circle's radius. */
        int centerR() { return (shape.equals("rect") ? Math.min(n[2], n[3]) / 2 : n[2]) / 3; }
    }

    final List<Region> regions = new ArrayList<>();
    final List<Integer> palette = new ArrayList<>();

    static Template read(File file) throws IOException {
        Template t = new Template();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] w = line.split("\\s+");
            int[] n = new int[w.length - 2];
            for (int i = 0; i < n.length; i++) {
                n[i] = Integer.parseInt(w[i + 1]);
            }
            int rgb = Integer.parseInt(w[w.length - 1].substring(1), 16);
            t.regions.add(new Region(w[0], n, rgb));
            if (!t.palette.contains(rgb)) {
                t.palette.add(rgb);
            }
        }
        return t;
    }

    /** The template zip: ID.region.data and ID.region.svg at its root. */
    byte[] zip(String id) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(id + ".region.data"));
            zip.write(regionFile().toByteArray());
            zip.putNextEntry(new ZipEntry(id + ".region.svg"));
            zip.write(svg().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    ColorFeverCommon.ByNumberRegionFile regionFile() {
        ColorFeverCommon.ByNumberRegionFile.Builder file = ColorFeverCommon.ByNumberRegionFile.newBuilder();
        for (int rgb : palette) {
            // Stored as BGR: 0x00BBGGRR.
            file.addColors((rgb & 0xFF) << 16 | (rgb & 0xFF00) | (rgb >> 16 & 0xFF));
        }
        for (Region r : regions) {
            file.addRegionInfos(ColorFeverCommon.ByNumberRegionInfo.newBuilder()
                    .setColorIndex(palette.indexOf(r.rgb)).setCenterX(r.centerX()).setCenterY(r.centerY())
                    .setCenterR(r.centerR()));
        }
        return file.build();
    }

    /** Each region filled with its id as colour in group "color"; its outline as a ring in group "line" (inner contour reversed, so it holds under either fill rule). */
    String svg() {
        StringBuilder color = new StringBuilder();
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < regions.size(); i++) {
            int[] n = regions.get(i).n;
            String fill = String.format(Locale.ROOT, "#%06x", i + 1);
            if (regions.get(i).shape.equals("rect")) {
                color.append(String.format(Locale.ROOT, "    <rect fill=\"%s\" x=\"%d\" y=\"%d\" width=\"%d\" height=\"%d\"/>%n",
                        fill, n[0], n[1], n[2], n[3]));
                line.append("    <path fill=\"#000000\" fill-rule=\"evenodd\" d=\"")
                        .append(rect(n[0] - LINE, n[1] - LINE, n[2] + 2 * LINE, n[3] + 2 * LINE)).append(' ')
                        .append(rect(n[0] + n[2] - LINE, n[1] + LINE, -(n[2] - 2 * LINE), n[3] - 2 * LINE)).append("\"/>\n");
            } else {
                color.append(String.format(Locale.ROOT, "    <circle fill=\"%s\" cx=\"%d\" cy=\"%d\" r=\"%d\"/>%n",
                        fill, n[0], n[1], n[2]));
                line.append("    <path fill=\"#000000\" fill-rule=\"evenodd\" d=\"")
                        .append(circle(n[0], n[1], n[2] + LINE, n[2] + LINE)).append(' ')
                        .append(circle(n[0], n[1], n[2] - LINE, -(n[2] - LINE))).append("\"/>\n");
            }
        }
        return "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"2048\" height=\"2048\" viewBox=\"0 0 2048 2048\">\n"
                + "  <g id=\"color\">\n" + color + "  </g>\n  <g id=\"line\">\n" + line + "  </g>\n</svg>\n";
    }

    private static String rect(int x, int y, int w, int h) {
        return "M" + x + " " + y + " H" + (x + w) + " V" + (y + h) + " H" + x + " Z";
    }

    /** A circle as four cubic Bezier quarters; a negative ry runs it the other way round. */
    private static String circle(int cx, int cy, int r, int ry) {
        int k = Math.round(r * 0.5523f);
        int ky = Math.round(ry * 0.5523f);
        return String.format(Locale.ROOT, "M%d %d C%d %d %d %d %d %d C%d %d %d %d %d %d C%d %d %d %d %d %d C%d %d %d %d %d %d Z",
                cx + r, cy,
                cx + r, cy + ky, cx + k, cy + ry, cx, cy + ry,
                cx - k, cy + ry, cx - r, cy + ky, cx - r, cy,
                cx - r, cy - ky, cx - k, cy - ry, cx, cy - ry,
                cx + k, cy - ry, cx + r, cy - ky, cx + r, cy);
    }

    /** The finished picture, 512 x 512: each region filled with its colour on white. */
    byte[] thumbnail() throws IOException {
        int size = 512;
        float s = size / (float) SIZE;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, size, size);
        for (Region r : regions) {
            g.setColor(new Color(r.rgb));
            int[] n = r.n;
            g.fill(r.shape.equals("rect") ? new Rectangle2D.Float(n[0] * s, n[1] * s, n[2] * s, n[3] * s)
                    : new Ellipse2D.Float((n[0] - n[2]) * s, (n[1] - n[2]) * s, 2 * n[2] * s, 2 * n[2] * s));
        }
        g.dispose();
        return png(image);
    }

    /** A plain one-colour PNG. */
    static byte[] plainPng(int width, int height, String color) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(Integer.parseInt(color.substring(1), 16)));
        g.fillRect(0, 0, width, height);
        g.dispose();
        return png(image);
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
