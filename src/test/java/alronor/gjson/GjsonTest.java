/*
 * Holds one minimal valid text for each of the nine types, reused by the other test classes, and
 * tests the Gjson.parse dispatch, its error messages, the encode round trip and the inspection
 * helpers on Gjson, GjsonObjectType and GjsonMember. ALL lists the texts in the same order as the
 * class array in parsePicksTheObjectOfEachType, so index i pairs each text with its expected
 * class.
 */
package alronor.gjson;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** Gjson.parse and the inspection of GeoJSON text. */
class GjsonTest {

    /**
     * lon 1.5 and lat 2.5; the enumeration tests expect exactly these values.
     */
    static final String POINT = "{\"type\":\"Point\",\"coordinates\":[1.5,2.5]}";
    static final String LINE = "{\"type\":\"LineString\",\"coordinates\":[[0,0],[1,1]]}";
    static final String POLYGON = "{\"type\":\"Polygon\",\"coordinates\":[[[0,0],[1,0],[1,1],[0,0]]]}";
    static final String MULTI_POINT = "{\"type\":\"MultiPoint\",\"coordinates\":[[0,0],[1,1]]}";
    static final String MULTI_LINE = "{\"type\":\"MultiLineString\",\"coordinates\":[[[0,0],[1,1]],[[2,2],[3,3]]]}";
    static final String MULTI_POLYGON = "{\"type\":\"MultiPolygon\",\"coordinates\":"
            + "[[[[0,0],[1,0],[1,1],[0,0]]],[[[5,5],[6,5],[6,6],[5,5]]]]}";
    /**
     * The members are in a different order from the encoder's output, so the round trip tests
     * compare with similar instead of comparing strings.
     */
    static final String FEATURE = "{\"type\":\"Feature\",\"id\":\"f1\",\"properties\":{\"name\":\"a\"},\"geometry\":"
            + POINT + "}";
    static final String FEATURE_COLLECTION = "{\"type\":\"FeatureCollection\",\"features\":[" + FEATURE + "]}";
    static final String GEOMETRY_COLLECTION = "{\"type\":\"GeometryCollection\",\"geometries\":[" + POINT + ","
            + LINE + "]}";
    /**
     * The order matters: ALL[i] must match classes[i] in the parse test.
     */
    static final String[] ALL = {POINT, LINE, POLYGON, MULTI_POINT, MULTI_LINE, MULTI_POLYGON, FEATURE,
            FEATURE_COLLECTION, GEOMETRY_COLLECTION};

    @Test
    void parsePicksTheObjectOfEachType() {
        final Class<?>[] classes = {Point.class, LineString.class, Polygon.class, MultiPoint.class,
                MultiLineString.class, MultiPolygon.class, Feature.class, FeatureCollection.class,
                GeometryCollection.class};
        for (int i = 0; i < ALL.length; i++) {
            final GjsonObject object = Gjson.parse(ALL[i]);
            assertEquals(classes[i], object.getClass());
            // The type name given by getType equals the simple class name.
            assertEquals(classes[i].getSimpleName(), object.getType().toString());
        }
    }

    @Test
    void parseRefusesTextThatIsNoGeoJsonObject() {
        // The three messages come from three checks: JSON syntax, then a type member, then a known
        // type name.
        assertEquals("Invalid JSON.",
                assertThrows(GjsonDecodeException.class, () -> Gjson.parse("{type:")).getMessage());
        assertEquals("JSON has no type property.",
                assertThrows(GjsonDecodeException.class, () -> Gjson.parse("{\"coordinates\":[1,2]}")).getMessage());
        assertEquals("Invalid GeoJSON Object.", assertThrows(GjsonDecodeException.class,
                () -> Gjson.parse("{\"type\":\"Foo\",\"coordinates\":[1,2]}")).getMessage());
    }

    @Test
    void decodedObjectsEncodeBackToTheSameGeoJson() {
        for (final String text : ALL) {
            final GjsonObject object = Gjson.parse(text);
            // Three routes must give the same content: Gjson.parse on the object, encode(), and
            // the indented toString(2).
            assertTrue(new JSONObject(text).similar(new JSONObject(Gjson.parse(object))), text);
            assertTrue(new JSONObject(text).similar(new JSONObject(object.encode().toString())), text);
            assertTrue(new JSONObject(text).similar(new JSONObject(object.toString(2))), text);
        }
    }

    @Test
    void inspectsGeoJsonText() {
        assertTrue(Gjson.isJSONValid(POINT));
        // A JSON array counts as valid, so isJSONValid checks syntax only and not that the text is
        // a GeoJSON object.
        assertTrue(Gjson.isJSONValid("[1,2]"));
        assertFalse(Gjson.isJSONValid("{\"type\":"));
        assertTrue(Gjson.hasType(POINT));
        assertFalse(Gjson.hasType("{}"));
        assertTrue(Gjson.hasCoordinates(LINE));
        // FEATURE has no top-level coordinates member, and the one inside its geometry does not
        // count.
        assertFalse(Gjson.hasCoordinates(FEATURE));
        assertTrue(Gjson.is(POLYGON, GjsonObjectType.Polygon));
        assertFalse(Gjson.is(POLYGON, GjsonObjectType.MultiPolygon));
        assertTrue(Gjson.isPoint(POINT));
        assertTrue(Gjson.isLineString(LINE));
        assertTrue(Gjson.isPolygon(POLYGON));
        assertTrue(Gjson.isMultiPoint(MULTI_POINT));
        assertTrue(Gjson.isMultiLineString(MULTI_LINE));
        assertTrue(Gjson.isMultiPolygon(MULTI_POLYGON));
        assertTrue(Gjson.isFeature(FEATURE));
        assertTrue(Gjson.isFeatureCollection(FEATURE_COLLECTION));
        assertTrue(Gjson.isGeometryCollection(GEOMETRY_COLLECTION));
        assertFalse(Gjson.isPoint(LINE));
        assertTrue(Gjson.isTypeAllowed("MultiPolygon"));
        assertTrue(Gjson.isMemberAllowed("coordinates"));
        assertEquals(GjsonObjectType.FeatureCollection, GjsonObjectType.typeOf("FeatureCollection"));
        assertTrue(GjsonObjectType.is("Feature", GjsonObjectType.Feature));
        assertTrue(GjsonObjectType.isGeometryCollection("GeometryCollection"));
        assertFalse(GjsonObjectType.isPoint("MultiPoint"));
        assertEquals(GjsonMember.GEOMETRIES, GjsonMember.typeOf("geometries"));
    }

    @Test
    void unknownNamesAreNotTypesOrMembers() {
        assertFalse(Gjson.isPoint("{\"type\":\"Foo\"}"));
        // Type names are case sensitive: "point" is not found, and typeOf returns null instead of
        // throwing.
        assertNull(GjsonObjectType.typeOf("point"));
        assertFalse(GjsonObjectType.is(null, GjsonObjectType.Point));
        assertFalse(GjsonObjectType.isFeature("Foo"));
        assertFalse(Gjson.isTypeAllowed("point"));
        // Member names are case sensitive too, so "CRS" is not an allowed member.
        assertFalse(Gjson.isMemberAllowed("CRS"));
        assertNull(GjsonMember.typeOf("TYPE"));
        // isPoint throws when the type member is missing, while an unknown type gives false.
        assertEquals("The GeoJSON object must have a member with the name 'type'.",
                assertThrows(GjsonDecodeException.class, () -> Gjson.isPoint("{}")).getMessage());
    }
}
