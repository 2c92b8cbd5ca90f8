/*
 * Tests the six geometry types, Point, LineString and Polygon and their Multi forms. Decoding
 * reads coordinates lon first into BigDecimal values, encoding writes them back lon first, and
 * validation names the failing part through GjsonEncodeException.brokenObject. lonLat renders an
 * enumeration of points as "lon lat;" pairs, and list drains an iterator. With these two helpers
 * both the flat walk over points and the walk over direct members can be compared with expected
 * values, and FeatureTest reuses them as well.
 */
package alronor.gjson;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

/** The six geometry types: decode, build and encode, validation and enumeration of points. */
class GeometryTest {

    /**
     * Uses toPlainString so each BigDecimal shows its digits without exponent form. For example,
     * the point in GjsonTest.POINT, lon 1.5 and lat 2.5, renders as "1.5 2.5;".
     */
    static String lonLat(final Enumeration<Point> points) {
        final StringBuilder text = new StringBuilder();
        while (points.hasMoreElements()) {
            final Point p = points.nextElement();
            text.append(p.getLon().toPlainString()).append(' ').append(p.getLat().toPlainString()).append(';');
        }
        return text.toString();
    }

    @Test
    void decodesEachGeometryLonFirstKeepingItsDigits() {
        // The trailing zero of 139.70 and all eighteen decimals of the latitude are kept, and a
        // double would not keep them.
        final Point point = Point.of("{\"type\":\"Point\",\"coordinates\":[139.70, 35.123456789012345678]}");
        assertEquals("139.70", point.getLon().toPlainString());
        assertEquals("35.123456789012345678", point.getLat().toPlainString());
        // Replacing [1,1] with [1,2] makes lon and lat differ, so the output "1 2" proves the
        // first coordinate is read as lon.
        assertEquals("0 0;1 2;", lonLat(LineString.of(GjsonTest.LINE.replace("[1,1]", "[1,2]")).enumeration()));
        // POLYGON has one ring, and getCoordinates counts rings, not points.
        assertEquals(1, Polygon.of(GjsonTest.POLYGON).getCoordinates().size());
        assertEquals("0 0;1 1;", lonLat(MultiPoint.of(GjsonTest.MULTI_POINT).enumeration()));
        assertEquals(2, MultiLineString.of(GjsonTest.MULTI_LINE).getCoordinates().size());
        assertEquals(2, MultiPolygon.of(GjsonTest.MULTI_POLYGON).getCoordinates().size());
    }

    @Test
    void decodeRefusesOtherTypesAndMissingCoordinates() {
        // The decoders and the type names line up by index. Each decoder is given another type's
        // text and a bare object of its own type.
        final List<Function<String, GjsonObject>> decoders = Arrays.asList(Point::of, LineString::of,
                Polygon::of, MultiPoint::of, MultiLineString::of, MultiPolygon::of);
        final String[] types = {"Point", "LineString", "Polygon", "MultiPoint", "MultiLineString", "MultiPolygon"};
        for (int i = 0; i < types.length; i++) {
            final Function<String, GjsonObject> decoder = decoders.get(i);
            // The Point decoder gets LINE as its wrong type, and every other decoder gets POINT.
            final String other = i == 0 ? GjsonTest.LINE : GjsonTest.POINT;
            final String bare = "{\"type\":\"" + types[i] + "\"}";
            assertEquals("Invalid Type.",
                    assertThrows(GjsonDecodeException.class, () -> decoder.apply(other)).getMessage());
            assertEquals("JSON has no coordinates property.",
                    assertThrows(GjsonDecodeException.class, () -> decoder.apply(bare)).getMessage());
        }
        // An unknown type name gets the same message as a known type that is the wrong one.
        assertEquals("Invalid Type.", assertThrows(GjsonDecodeException.class,
                () -> Point.of("{\"type\":\"Foo\",\"coordinates\":[1,2]}")).getMessage());
        // Text that is not valid JSON is refused before any type check.
        assertEquals("Invalid JSON.",
                assertThrows(GjsonDecodeException.class, () -> Polygon.of("[[0,0]")).getMessage());
        assertEquals("JSON has no type property.", assertThrows(GjsonDecodeException.class,
                () -> MultiPoint.of("{\"coordinates\":[[1,2]]}")).getMessage());
    }

    @Test
    void buildsAndEncodesEachGeometryLonFirst() {
        // lat 1 and lon 2 encode as [2,1], and doubles with no fractional part are written as
        // integers.
        final Point a = new Point.Builder().setLat(1.0).setLon(2.0).build();
        final Point b = Point.of(new BigDecimal("3.5"), new BigDecimal("4.5"));
        // The constructor also takes lat first, so new Point(5.0, 6.0) is written as [6,5].
        final Point c = new Point(5.0, 6.0);
        assertEquals("{\"coordinates\":[2,1],\"type\":\"Point\"}", Gjson.parse(a));
        assertEquals("{\"coordinates\":[[2,1],[4.5,3.5]],\"type\":\"LineString\"}",
                new LineString.Builder().put(a).put(b).build().toString());
        assertEquals("{\"coordinates\":[[2,1],[6,5]],\"type\":\"MultiPoint\"}", MultiPoint.of(a, c).toString());
        // Polygon.of with points builds one ring holding them in the given order, with the closing
        // point a passed explicitly.
        assertEquals("{\"coordinates\":[[[2,1],[4.5,3.5],[6,5],[2,1]]],\"type\":\"Polygon\"}",
                Polygon.of(a, b, c, a).toString());
        assertEquals("{\"coordinates\":[[[2,1],[6,5]],[[4.5,3.5],[2,1]]],\"type\":\"MultiLineString\"}",
                new MultiLineString.Builder().put(LineString.of(a, c)).put(new LineString(b, a)).build().toString());
        // Polygon.from on a list of points builds the same one-ring shape as Polygon.of with
        // points.
        final MultiPolygon mp = new MultiPolygon.Builder().put(Polygon.from(Arrays.asList(a, b, c, a))).build();
        assertEquals("{\"coordinates\":[[[[2,1],[4.5,3.5],[6,5],[2,1]]]],\"type\":\"MultiPolygon\"}", mp.toString());
        // toString(2) gives the same text as the encoded object indented by two spaces.
        assertEquals(mp.encode().toString(2), mp.toString(2));
        assertTrue(mp.toString(2).contains("\n  \"type\": \"MultiPolygon\""));
    }

    @Test
    void invalidGeometriesRefuseToEncodeNamingTheBrokenPart() {
        // Only lat is set, so validation fails for lack of lon.
        final Point broken = new Point.Builder().setLat(1.0).build();
        final Point good = Point.of(1.0, 2.0);
        assertFalse(broken.isValid());
        assertSame(broken, assertThrows(GjsonEncodeException.class, broken::encode).brokenObject);

        final LineString empty = LineString.of(new ArrayList<Point>());
        assertFalse(empty.isValid());
        // An empty LineString is itself the broken object. validation throws just as encode does,
        // instead of returning false.
        assertSame(empty, assertThrows(GjsonEncodeException.class, empty::validation).brokenObject);

        final Polygon polygon = Polygon.of(good, broken);
        assertFalse(polygon.isValid());
        // The Polygon fails because of its broken Point, and the Point is what gets reported.
        assertSame(broken, assertThrows(GjsonEncodeException.class, polygon::toString).brokenObject);
        assertFalse(Polygon.newInstance().isValid());

        final MultiPoint multiPoint = MultiPoint.of(good, broken);
        assertFalse(multiPoint.isValid());
        assertSame(broken, assertThrows(GjsonEncodeException.class, multiPoint::encode).brokenObject);

        // The first line is valid and the second is the empty LineString, which is named at its
        // own level.
        final MultiLineString lines = MultiLineString.of(LineString.of(good, good), empty);
        assertFalse(lines.isValid());
        assertSame(empty, assertThrows(GjsonEncodeException.class, lines::encode).brokenObject);

        // Three copies of one point pass as a polygon, so the second polygon is reported. The
        // MultiPolygon names that Polygon, not the broken Point inside it.
        final MultiPolygon polygons = MultiPolygon.of(Polygon.of(good, good, good), polygon);
        assertFalse(polygons.isValid());
        assertSame(polygon, assertThrows(GjsonEncodeException.class, polygons::encode).brokenObject);

        // Changing the type to Point after building makes a valid MultiPoint invalid, so
        // validation compares the type field with the class.
        final MultiPoint retyped = MultiPoint.of(good);
        assertTrue(retyped.isValid());
        retyped.setType(GjsonObjectType.Point);
        assertFalse(retyped.isValid());
        assertSame(retyped, assertThrows(GjsonEncodeException.class, retyped::encode).brokenObject);
    }

    @Test
    void enumeratesPointsAcrossRingsLinesAndPolygons() {
        // The outer ring comes first and then the inner ring, each in text order and including its
        // repeated closing point.
        assertEquals("0 0;1 0;1 1;0 0;0.1 0.1;0.2 0.1;0.1 0.1;", lonLat(Polygon.of(
                "{\"type\":\"Polygon\",\"coordinates\":[[[0,0],[1,0],[1,1],[0,0]],[[0.1,0.1],[0.2,0.1],[0.1,0.1]]]}")
                .enumeration()));
        assertEquals("0 0;1 1;2 2;3 3;", lonLat(MultiLineString.of(GjsonTest.MULTI_LINE).enumeration()));
        // Polygons in order, rings within each polygon, and points within each ring: eleven points
        // in all.
        assertEquals("0 0;1 0;1 1;0 0;9 9;9 8;9 9;5 5;6 5;6 6;5 5;", lonLat(MultiPolygon.of(
                "{\"type\":\"MultiPolygon\",\"coordinates\":[[[[0,0],[1,0],[1,1],[0,0]],[[9,9],[9,8],[9,9]]],"
                        + "[[[5,5],[6,5],[6,6],[5,5]]]]}").enumeration()));
        assertEquals("", lonLat(MultiPolygon.newInstance().enumeration()));

        final Enumeration<Point> single = Point.of(GjsonTest.POINT).enumeration();
        // Once the single point is consumed the enumeration is empty, and the next call throws
        // NoSuchElementException.
        assertEquals("1.5 2.5;", lonLat(single));
        assertThrows(NoSuchElementException.class, single::nextElement);
    }

    @Test
    void iteratesTheMembersOfEachIterableGeometry() {
        final Point a = Point.of(1.0, 2.0);
        final Point b = Point.of(3.0, 4.0);
        assertEquals(Arrays.asList(a, b), list(LineString.of(a, b).iterator()));
        assertEquals(Arrays.asList(b, a), list(MultiPoint.of(b, a).iterator()));
        // A polygon with two rings iterates its points ring after ring, giving a, b and then a,
        // not the rings themselves.
        final Polygon twoRings = Polygon.of(Arrays.asList(Arrays.asList(a, b), Collections.singletonList(a)));
        assertEquals(Arrays.asList(a, b, a), list(twoRings.iterator()));
        final LineString line = LineString.of(a, b);
        // The Multi types iterate their member lines or polygons, not the points inside them.
        assertEquals(Collections.singletonList(line), list(MultiLineString.of(line).iterator()));
        assertEquals(Collections.singletonList(twoRings), list(MultiPolygon.of(twoRings).iterator()));
        assertFalse(Polygon.newInstance().iterator().hasNext());
    }

    /**
     * Keeps the order and any duplicates, so the result can be compared with a list using equals.
     */
    static <T> List<T> list(final Iterator<T> iterator) {
        final List<T> items = new ArrayList<>();
        iterator.forEachRemaining(items::add);
        return items;
    }
}
