/*
 * Checks that the crs member of a GeoJSON object survives each path the library offers: set
 * through a Builder or a setter and then encoded, decoded from text and encoded again, or refused
 * with a set message when its structure is incomplete. The two constant texts are the expected crs
 * objects. They are compared with JSONObject.similar, so member order in the encoded text does not
 * matter there, and crsOf pulls the crs member out of encoded text for that comparison.
 */
package alronor.gjson;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** The coordinate reference system: built, decoded, checked and encoded again. */
class CrsTest {

    /**
     * Written in the member order the encoder is expected to produce, since one assertion below
     * checks the encoded text by prefix rather than with similar.
     */
    static final String EPSG3857 = "{\"type\":\"name\",\"properties\":{\"name\":\"urn:ogc:def:crs:EPSG::3857\"}}";
    static final String EPSG4326 = "{\"type\":\"name\",\"properties\":{\"name\":\"urn:ogc:def:crs:EPSG::4326\"}}";

    /**
     * org.json getJSONObject throws JSONException when the text has no crs object, so a missing
     * crs fails the calling test instead of passing.
     */
    static JSONObject crsOf(final String text) {
        return new JSONObject(text).getJSONObject("crs");
    }

    @Test
    void builtCrsEncodesAsOneCrsMemberAndDecodesBack() {
        final Point point = new Point.Builder().setLat(1.0).setLon(2.0).setCrs(Gjson.EPSG3857()).build();
        final String text = point.toString();
        // The prefix check requires crs to be the first member of the encoded Point, so a change
        // in the encoder's member order breaks this line even when the content is right.
        assertTrue(text.startsWith("{\"crs\":" + EPSG3857 + ","), text);
        assertTrue(new JSONObject(EPSG3857).similar(Point.of(text).getCrs()));

        // One object of each of the other eight types, all given the same crs, so the loop below
        // covers setCrs on every Builder.
        final GjsonObject[] built = {new LineString.Builder().put(point).setCrs(Gjson.EPSG3857()).build(),
                new Polygon.Builder().put(java.util.Arrays.asList(point)).setCrs(Gjson.EPSG3857()).build(),
                new MultiPoint.Builder().put(point).setCrs(Gjson.EPSG3857()).build(),
                new MultiLineString.Builder().put(LineString.of(point)).setCrs(Gjson.EPSG3857()).build(),
                new MultiPolygon.Builder().put(Polygon.of(point)).setCrs(Gjson.EPSG3857()).build(),
                new Feature.Builder().setGeometry(point).setCrs(Gjson.EPSG3857()).build(),
                new FeatureCollection.Builder().put(Feature.of(point)).setCrs(Gjson.EPSG3857()).build(),
                new GeometryCollection.Builder().put(point).setCrs(Gjson.EPSG3857()).build()};
        for (final GjsonObject object : built) {
            // Gjson.parse turns an object into text and text into an object, so this nested call
            // encodes, then decodes, and crs must survive both steps.
            final GjsonObject decoded = Gjson.parse(Gjson.parse(object));
            assertTrue(new JSONObject(EPSG3857).similar(decoded.getCrs()), object.getType().toString());
        }

        // Sets crs on an object that is already built, so setCrs works after construction and not
        // only through a Builder.
        final MultiPoint set = MultiPoint.of(point);
        set.setCrs(Gjson.EPSG3857());
        assertTrue(new JSONObject(EPSG3857).similar(crsOf(set.toString())));
    }

    @Test
    void decodedCrsEncodesAgainUnchanged() {
        final String pointText = "{\"type\":\"Point\",\"crs\":" + EPSG4326 + ",\"coordinates\":[1,2]}";
        final GjsonObject point = Gjson.parse(pointText);
        assertTrue(point.isValid());
        assertTrue(new JSONObject(EPSG4326).similar(crsOf(Gjson.parse(point))));

        final String fcText = "{\"type\":\"FeatureCollection\",\"crs\":" + EPSG4326 + ",\"features\":["
                + GjsonTest.FEATURE + "]}";
        final FeatureCollection fc = FeatureCollection.of(fcText);
        // Compares the whole collection, so every member, including crs and the nested feature,
        // must come back unchanged.
        assertTrue(new JSONObject(fcText).similar(new JSONObject(fc.toString())));
    }

    @Test
    void crsWithoutTypePropertiesOrNameIsRefused() {
        // Each row drops one level of the required type, properties and name structure and pairs
        // it with the exact message expected.
        final String[][] cases = {
                {"{\"properties\":{\"name\":\"x\"}}", "type is mandatory for crs object."},
                {"{\"type\":\"name\"}", "properties is mandatory for crs object."},
                {"{\"type\":\"name\",\"properties\":{}}", "name object is mandatory in properties of crs object."}};
        for (final String[] c : cases) {
            final String text = "{\"type\":\"Point\",\"crs\":" + c[0] + ",\"coordinates\":[1,2]}";
            // The same message must come from decoding a Point and from calling crsValidation on
            // the whole object.
            assertEquals(c[1], assertThrows(GjsonDecodeException.class, () -> Point.of(text)).getMessage());
            assertEquals(c[1], assertThrows(GjsonDecodeException.class,
                    () -> Gjson.crsValidation(new JSONObject(text))).getMessage());
        }
        // An object with no crs member gives false rather than an exception.
        assertFalse(Gjson.crsValidation(new JSONObject(GjsonTest.POINT)));
    }
}
