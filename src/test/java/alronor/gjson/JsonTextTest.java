/*
 * Tests the library's own JSONStringer, which builds JSON text through a chain of object, key,
 * value and end calls, and JSONString, whose text is written as it stands wherever the value
 * appears.
 */
package alronor.gjson;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.json.JSONObject;
import org.json.JSONWriter;
import org.junit.jupiter.api.Test;

/** The library's own JSONStringer and JSONString. */
class JsonTextTest {

    @Test
    void stringerWritesTheCascadeOnceComplete() {
        assertEquals("{\"a\":1}", new JSONStringer().object().key("a").value(1).endObject().toString());
        final JSONStringer stringer = new JSONStringer();
        final JSONWriter open = stringer.object().key("list").array().value("x").value(true);
        // toString gives null while an object or array is still open, and the text is only
        // available once every open level has ended.
        assertNull(stringer.toString());
        open.endArray().endObject();
        assertEquals("{\"list\":[\"x\",true]}", stringer.toString());
    }

    @Test
    void jsonStringValueIsWrittenAsItsOwnText() {
        // The lambda supplies raw JSON text, which is written as a nested object rather than as a
        // quoted string, both in properties and in a stringer array.
        final JSONString value = () -> "{\"raw\":[1,2]}";
        final Feature feature = new Feature.Builder().setGeometry(Point.of(1.0, 2.0))
                .setProperties(new JSONObject().put("custom", value)).build();
        assertEquals("{\"raw\":[1,2]}", new JSONObject(feature.toString()).getJSONObject("properties")
                .getJSONObject("custom").toString());
        assertEquals("[{\"raw\":[1,2]}]", new JSONStringer().array().value(value).endArray().toString());
    }
}
