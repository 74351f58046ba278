package com.galrinor.colorfever.util

import android.graphics.Path
import android.util.SparseArray
import org.w3c.dom.Element
import java.io.InputStream
import javax.xml.parsers.DocumentBuilderFactory

/**
 * Reads a template's region SVG. Its `<g id="color">` holds the fillable regions, each element's
 * fill colour #RRGGBB being the region id, and its `<g id="line">` holds the line art. All
 * coordinates are in the 2048x2048 picture space.
 */
object SVGHelper {

    /**
     * Parses the SVG and appends the child elements of each group whose id is a key of map
     * ("color", "line") to that key's list. The stream is closed.
     */
    fun parse(inputStream: InputStream, map: Map<String, ArrayList<Element>>) {
        val document = inputStream.use {
            DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(it)
        }
        val groups = document.getElementsByTagName("g")
        for (i in 0 until groups.length) {
            val group = groups.item(i) as Element
            val list = map[group.getAttribute("id")] ?: continue
            list.addAll(childElements(group))
        }
    }

    /**
     * Converts a line element (or every element of a group) to paths and appends them.
     */
    fun parseLines(paths: ArrayList<Path>, element: Element) {
        if (element.tagName == "g") {
            for (child in childElements(element)) {
                parseLines(paths, child)
            }
            return
        }
        toPath(element)?.let { paths.add(it) }
    }

    /**
     * Converts a region element (or every element of a group) to paths and appends them under the
     * region id given by its fill colour; a group's fill is inherited by its children. Elements
     * without a usable fill are skipped.
     */
    fun parseRegions(regions: SparseArray<ArrayList<Path>>, element: Element) {
        parseRegions(regions, element, null)
    }

    private fun parseRegions(regions: SparseArray<ArrayList<Path>>, element: Element, inheritedFill: String?) {
        val fill = element.getAttribute("fill").ifEmpty { inheritedFill }
        if (element.tagName == "g") {
            for (child in childElements(element)) {
                parseRegions(regions, child, fill)
            }
            return
        }
        val region = parseRegionId(fill) ?: return
        val path = toPath(element) ?: return
        var list = regions.get(region)
        if (list == null) {
            list = ArrayList()
            regions.put(region, list)
        }
        list.add(path)
    }

    private fun childElements(parent: Element): List<Element> {
        val children = parent.childNodes
        val elements = ArrayList<Element>()
        for (i in 0 until children.length) {
            val node = children.item(i)
            if (node is Element) {
                elements.add(node)
            }
        }
        return elements
    }

    /**
     * "#RRGGBB" or "#RGB" as an id in 1..0xFFFFFF, else null.
     */
    private fun parseRegionId(fill: String?): Int? {
        if (fill == null || !fill.startsWith("#")) {
            return null
        }
        var hex = fill.substring(1).trim()
        if (hex.length == 3) {
            hex = hex.map { "$it$it" }.joinToString("")
        }
        if (hex.length != 6) {
            return null
        }
        val id = hex.toIntOrNull(16) ?: return null
        return if (id > 0) id else null
    }

    private fun toPath(element: Element): Path? {
        val path = when (element.tagName) {
            "path" -> parsePathData(element.getAttribute("d"))
            "rect" -> Path().apply {
                val x = number(element, "x")
                val y = number(element, "y")
                addRect(x, y, x + number(element, "width"), y + number(element, "height"), Path.Direction.CW)
            }
            "circle" -> Path().apply {
                addCircle(number(element, "cx"), number(element, "cy"), number(element, "r"), Path.Direction.CW)
            }
            "polygon", "polyline" -> parsePoints(element.getAttribute("points"), element.tagName == "polygon")
            else -> return null
        }
        if (element.getAttribute("fill-rule") == "evenodd") {
            path.fillType = Path.FillType.EVEN_ODD
        }
        return path
    }

    private fun number(element: Element, name: String): Float {
        return element.getAttribute(name).trim().toFloatOrNull() ?: 0f
    }

    private fun parsePoints(points: String, close: Boolean): Path {
        val path = Path()
        val reader = NumberReader(points)
        var first = true
        while (reader.hasNumber()) {
            val x = reader.next()
            if (!reader.hasNumber()) {
                break
            }
            val y = reader.next()
            if (first) {
                path.moveTo(x, y)
                first = false
            } else {
                path.lineTo(x, y)
            }
        }
        if (close && !first) {
            path.close()
        }
        return path
    }

    /**
     * SVG path data with the commands M L H V C S Q T Z, absolute (upper case) and relative
     * (lower case), including implicit repeats. Parsing stops at anything else.
     */
    private fun parsePathData(d: String): Path {
        val path = Path()
        val reader = NumberReader(d)
        var cmd = ' '
        var x = 0f
        var y = 0f
        var startX = 0f
        var startY = 0f
        // Last control point of a C/S or Q/T command, for the reflected control point of S and T.
        var ctrlX = 0f
        var ctrlY = 0f
        var lastCubic = false
        var lastQuad = false
        while (true) {
            reader.skipSeparators()
            if (reader.atEnd()) {
                break
            }
            val c = reader.peek()
            if (c.isLetter()) {
                cmd = c
                reader.skip()
            } else if (cmd == ' ' || cmd == 'Z' || cmd == 'z') {
                break
            }
            val relative = cmd.isLowerCase()
            val ox = if (relative) x else 0f
            val oy = if (relative) y else 0f
            var cubic = false
            var quad = false
            when (cmd.uppercaseChar()) {
                'M' -> {
                    x = ox + reader.next()
                    y = oy + reader.next()
                    path.moveTo(x, y)
                    startX = x
                    startY = y
                    // Further coordinate pairs after a moveto are linetos.
                    cmd = if (relative) 'l' else 'L'
                }
                'L' -> {
                    x = ox + reader.next()
                    y = oy + reader.next()
                    path.lineTo(x, y)
                }
                'H' -> {
                    x = ox + reader.next()
                    path.lineTo(x, y)
                }
                'V' -> {
                    y = oy + reader.next()
                    path.lineTo(x, y)
                }
                'C' -> {
                    val x1 = ox + reader.next()
                    val y1 = oy + reader.next()
                    ctrlX = ox + reader.next()
                    ctrlY = oy + reader.next()
                    x = ox + reader.next()
                    y = oy + reader.next()
                    path.cubicTo(x1, y1, ctrlX, ctrlY, x, y)
                    cubic = true
                }
                'S' -> {
                    val x1 = if (lastCubic) 2 * x - ctrlX else x
                    val y1 = if (lastCubic) 2 * y - ctrlY else y
                    ctrlX = ox + reader.next()
                    ctrlY = oy + reader.next()
                    x = ox + reader.next()
                    y = oy + reader.next()
                    path.cubicTo(x1, y1, ctrlX, ctrlY, x, y)
                    cubic = true
                }
                'Q' -> {
                    ctrlX = ox + reader.next()
                    ctrlY = oy + reader.next()
                    x = ox + reader.next()
                    y = oy + reader.next()
                    path.quadTo(ctrlX, ctrlY, x, y)
                    quad = true
                }
                'T' -> {
                    ctrlX = if (lastQuad) 2 * x - ctrlX else x
                    ctrlY = if (lastQuad) 2 * y - ctrlY else y
                    x = ox + reader.next()
                    y = oy + reader.next()
                    path.quadTo(ctrlX, ctrlY, x, y)
                    quad = true
                }
                'Z' -> {
                    path.close()
                    x = startX
                    y = startY
                }
                else -> break
            }
            lastCubic = cubic
            lastQuad = quad
        }
        return path
    }

    /**
     * Reads SVG numbers separated by whitespace, commas or signs ("1-2", ".5.5", "1e3").
     */
    private class NumberReader(private val s: String) {
        private var i = 0

        fun atEnd() = i >= s.length

        fun peek() = s[i]

        fun skip() {
            i++
        }

        fun skipSeparators() {
            while (i < s.length && (s[i].isWhitespace() || s[i] == ',')) {
                i++
            }
        }

        fun hasNumber(): Boolean {
            skipSeparators()
            if (atEnd()) {
                return false
            }
            val c = s[i]
            return c.isDigit() || c == '-' || c == '+' || c == '.'
        }

        fun next(): Float {
            skipSeparators()
            val start = i
            if (i < s.length && (s[i] == '-' || s[i] == '+')) i++
            while (i < s.length && s[i].isDigit()) i++
            if (i < s.length && s[i] == '.') {
                i++
                while (i < s.length && s[i].isDigit()) i++
            }
            if (i < s.length && (s[i] == 'e' || s[i] == 'E')) {
                i++
                if (i < s.length && (s[i] == '-' || s[i] == '+')) i++
                while (i < s.length && s[i].isDigit()) i++
            }
            return s.substring(start, i).toFloat()
        }
    }
}
