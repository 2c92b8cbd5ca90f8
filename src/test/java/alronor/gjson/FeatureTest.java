/*
 * Tests the three container types: Feature wraps one geometry with an id and properties,
 * FeatureCollection holds Features, and GeometryCollection holds geometries. Each is decoded from
 * text built out of the GjsonTest constants, built through its Builder or factory methods,
 * encoded, and checked for the exact exception and brokenObject when invalid. The enumeration
 * tests flatten every point of the nested geometries in order, and the iterator tests walk only
 * the direct members. The lonLat and list helpers from GeometryTest turn enumerations into lon-lat
 * text and iterators into lists.
 */
package alronor.gjson;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** Feature, FeatureCollection and GeometryCollection: decode, build, validation and points. */
class FeatureTest {

    /**
     * Only the six plain geometry texts, so loops over this array never see a Feature or a
     * collection, and index i gives the expected type of member i.
     */
    static final String[] GEOMETRIES = {GjsonTest.POINT, GjsonTest.LINE, GjsonTest.POLYGON,
            GjsonTest.MULTI_POINT, GjsonTest.MULTI_LINE, GjsonTest.MULTI_POLYGON};

    /**
     * Wraps a geometry text in a Feature with no id and no properties, so the tests can check the
     * defaults of those two members.
     */
    static String feature(final String geometry) {
        return "{\"type\":\"Feature\",\"geometry\":" + geometry + "}";
    }

    @Test
    void decodesFeatureIdPropertiesAndEachGeometryType() {
        final Feature feature = Feature.of(GjsonTest.FEATURE);
        assertEquals("f1", feature.getId());
        // A numeric id in the text comes back in string form: the number 42 gives "42".
        assertEquals("42", Feature.of("{\"type\":\"Feature\",\"id\":42,\"geometry\":" + GjsonTest.POINT + "}").getId());
        assertEquals("a", feature.getProperties().getString("name"));
        assertEquals(Point.of(GjsonTest.POINT).getLat(), ((Point) feature.getGeometry()).getLat());
        for (final String geometry : GEOMETRIES) {
            final Feature next = Feature.of(feature(geometry));
            assertEquals(new JSONObject(geometry).getString("type"), next.getGeometry().getType().toString());
            // With no properties member in the text, the decoded Feature still has an empty,
            // non-null properties object.
            assertTrue(next.getProperties().isEmpty());
            assertNull(next.getId());
        }
    }

    @Test
    void featureDecodeRefusesAMissingGeometryOrGeometryType() {
        // The message is compared character for character with the text the library produces.
        assertEquals("Feature object must have a member with the name 'geoemtry'.", assertThrows(
                GjsonDecodeException.class, () -> Feature.of("{\"type\":\"Feature\"}")).getMessage());
        assertEquals("geometry has no type property.", assertThrows(GjsonDecodeException.class,
                () -> Feature.of(feature("{\"coordinates\":[1,2]}"))).getMessage());
        // A Point text passed to Feature.of is refused on its type.
        assertEquals("Invalid Type.",
                assertThrows(GjsonDecodeException.class, () -> Feature.of(GjsonTest.POINT)).getMessage());
        // A Feature placed where the geometry should be decodes without an error but leaves the
        // geometry null.
        assertNull(Feature.of(feature(GjsonTest.FEATURE)).getGeometry());
    }

    @Test
    void decodesEveryFeatureOfACollection() {
        final FeatureCollection fc = FeatureCollection.of("{\"type\":\"FeatureCollection\",\"features\":["
                + GjsonTest.FEATURE + "," + feature(GjsonTest.LINE) + "]}");
        assertEquals(2, fc.getFeatures().size());
        assertEquals("f1", fc.getFeatures().get(0).getId());
        assertTrue(fc.getFeatures().get(1).getGeometry() instanceof LineString);
        assertEquals("An object of type 'FeatureCollection' must have a member with the name 'features'.",
                assertThrows(GjsonDecodeException.class,
                        () -> FeatureCollection.of("{\"type\":\"FeatureCollection\"}")).getMessage());
        // A nested Feature without a geometry fails the decode of the whole collection instead of
        // being skipped.
        assertThrows(GjsonDecodeException.class, () -> FeatureCollection.of(
                "{\"type\":\"FeatureCollection\",\"features\":[{\"type\":\"Feature\"}]}"));
    }

    @Test
    void geometryCollectionKeepsTheSixGeometryTypesOnly() {
        // Nine members: the six geometries, then a Feature, a nested GeometryCollection and an
        // unknown type Foo. The size of 6 checked below shows that the last three are dropped
        // without an exception.
        final GeometryCollection gc = GeometryCollection.of("{\"type\":\"GeometryCollection\",\"geometries\":["
                + String.join(",", GEOMETRIES) + "," + GjsonTest.FEATURE + "," + GjsonTest.GEOMETRY_COLLECTION
                + ",{\"type\":\"Foo\",\"coordinates\":[1,2]}]}");
        assertEquals(6, gc.getGeometries().size());
        // The kept members stay in input order, so member i matches GEOMETRIES[i].
        for (int i = 0; i < GEOMETRIES.length; i++) {
            assertEquals(new JSONObject(GEOMETRIES[i]).getString("type"),
                    gc.getGeometries().get(i).getType().toString());
        }
        assertEquals("An object of type 'GeometryCollection' must have a member with the name 'geometries'.",
                assertThrows(GjsonDecodeException.class,
                        () -> GeometryCollection.of("{\"type\":\"GeometryCollection\"}")).getMessage());
    }

    @Test
    void buildsAndEncodesFeaturesAndCollections() {
        final Point point = Point.of(1.0, 2.0);
        final Feature feature = new Feature.Builder().setId("x").setGeometry(point)
                .setProperties(new JSONObject().put("k", "v")).build();
        // The expected text fixes the encoder's member order, geometry then id then type then
        // properties. Point.of(1.0, 2.0) takes lat 1 and lon 2 and is written lon first as [2,1].
        assertEquals("{\"geometry\":{\"coordinates\":[2,1],\"type\":\"Point\"},\"id\":\"x\","
                + "\"type\":\"Feature\",\"properties\":{\"k\":\"v\"}}", feature.toString());
        // An empty id string is treated like no id, so the encoded object has no id member.
        assertFalse(new Feature(point, null, "").encode().has("id"));
        // Feature.of(geometry) supplies an empty properties object, and it is still written.
        assertTrue(Feature.of(point).encode().getJSONObject("properties").isEmpty());
        // The second feature is decoded from the first one's text, and both encode to the same
        // text, so an encode and decode round trip changes nothing.
        assertEquals("{\"features\":[" + feature + "," + feature + "],\"type\":\"FeatureCollection\"}",
                new FeatureCollection.Builder().put(feature).put(Feature.of(feature.toString())).build()
                        .toString());
        assertEquals(FeatureCollection.of(feature).toString(), new FeatureCollection(feature).toString());
        assertEquals("{\"geometries\":[" + point + "],\"type\":\"GeometryCollection\"}",
                new GeometryCollection.Builder().put(point).build().toString());
        // Text indented by two spaces parses back and encodes again to exactly the same indented
        // text.
        assertEquals(GeometryCollection.of(point).toString(2), Gjson.parse(GeometryCollection.of(point).toString(2))
                .toString(2));
    }

    @Test
    void invalidFeaturesAndCollectionsRefuseToEncode() {
        // Only lon is set, so this Point has no lat and fails validation.
        final Point broken = new Point.Builder().setLon(1.0).build();
        final Feature noGeometry = new Feature();
        assertFalse(noGeometry.isValid());
        // With no geometry there is no part to name, so brokenObject is null.
        assertNull(assertThrows(GjsonEncodeException.class, noGeometry::encode).brokenObject);

        final Feature brokenGeometry = Feature.of(broken);
        assertFalse(brokenGeometry.isValid());
        // The exception names the innermost failing object, the Point, and not the Feature that
        // holds it. toString throws instead of returning text.
        assertSame(broken, assertThrows(GjsonEncodeException.class, brokenGeometry::toString).brokenObject);

        final Point point = Point.of(1.0, 2.0);
        // Properties set to null make the Feature invalid even though its geometry is good, yet
        // brokenObject is that geometry and not the Feature.
        final Feature noProperties = new Feature.Builder().setGeometry(point).setProperties(null).build();
        assertFalse(noProperties.isValid());
        assertSame(point, assertThrows(GjsonEncodeException.class, noProperties::validation).brokenObject);

        // An empty feature list is invalid, and the collection itself is named because no member
        // is at fault.
        final FeatureCollection emptyFeatures = FeatureCollection.of(new ArrayList<Feature>());
        assertFalse(emptyFeatures.isValid());
        assertSame(emptyFeatures, assertThrows(GjsonEncodeException.class, emptyFeatures::encode).brokenObject);
        // The valid first feature does not end the check: the broken Point inside the second
        // feature is reported.
        final FeatureCollection withBroken = FeatureCollection.of(Feature.of(point), brokenGeometry);
        assertSame(broken, assertThrows(GjsonEncodeException.class, withBroken::encode).brokenObject);

        final GeometryCollection emptyGeometries = GeometryCollection.newInstance();
        assertFalse(emptyGeometries.isValid());
        assertSame(emptyGeometries,
                assertThrows(GjsonEncodeException.class, emptyGeometries::encode).brokenObject);
        final GeometryCollection withBrokenMember = GeometryCollection.of(point, broken);
        assertSame(broken, assertThrows(GjsonEncodeException.class, withBrokenMember::encode).brokenObject);
    }

    @Test
    void enumeratesPointsOfFeaturesAndGeometries() {
        // MULTI_LINE holds two lines of two points each, giving four "lon lat" pairs in text
        // order.
        assertEquals("0 0;1 1;2 2;3 3;", GeometryTest.lonLat(Feature.of(feature(GjsonTest.MULTI_LINE)).enumeration()));
        assertEquals("", GeometryTest.lonLat(new Feature().enumeration()));
        // One point from FEATURE, then the two points of the MultiPoint: collection order first,
        // then the order within each member.
        assertEquals("1.5 2.5;0 0;1 1;", GeometryTest.lonLat(FeatureCollection.of("{\"type\":\"FeatureCollection\","
                + "\"features\":[" + GjsonTest.FEATURE + "," + feature(GjsonTest.MULTI_POINT) + "]}").enumeration()));
        assertEquals("1.5 2.5;0 0;1 1;", GeometryTest.lonLat(GeometryCollection.of(GjsonTest.GEOMETRY_COLLECTION)
                .enumeration()));
        assertEquals("", GeometryTest.lonLat(GeometryCollection.newInstance().enumeration()));

        final Feature first = Feature.of(GjsonTest.FEATURE);
        final Point point = Point.of(GjsonTest.POINT);
        // The iterator returns the Feature objects that were passed in, including a duplicate,
        // compared with equals.
        assertEquals(Arrays.asList(first, first), GeometryTest.list(FeatureCollection.of(first, first).iterator()));
        // GeometryCollection.of accepts a Feature object here and iterates it, while decoding from
        // text drops Features.
        assertEquals(Arrays.asList(point, first), GeometryTest.list(GeometryCollection.of(point, first).iterator()));
        assertFalse(FeatureCollection.newInstance().iterator().hasNext());
    }
}
