package alronor.gjson;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** The coordinate reference system: built, decoded, checked and encoded again. */
class CrsTest {

    static final String EPSG3857 = "{\"type\":\"name\",\"properties\":{\"name\":\"urn:ogc:def:crs:EPSG::3857\"}}";
    static final String EPSG4326 = "{\"type\":\"name\",\"properties\":{\"name\":\"urn:ogc:def:crs:EPSG::4326\"}}";

    @Test
    void crsWithoutTypePropertiesOrNameIsRefused() {
        final String[][] cases = {
                {"{\"properties\":{\"name\":\"x\"}}", "type is mandatory for crs object."},
                {"{\"type\":\"name\"}", "properties is mandatory for crs object."},
                {"{\"type\":\"name\",\"properties\":{}}", "name object is mandatory in properties of crs object."}};
        for (final String[] c : cases) {
            final String text = "{\"type\":\"Point\",\"crs\":" + c[0] + ",\"coordinates\":[1,2]}";
            assertEquals(c[1], assertThrows(GjsonDecodeException.class, () -> Point.of(text)).getMessage());
            assertEquals(c[1], assertThrows(GjsonDecodeException.class,
                    () -> Gjson.crsValidation(new JSONObject(text))).getMessage());
        }
        assertFalse(Gjson.crsValidation(new JSONObject(GjsonTest.POINT)));
    }
}
