package alronor.gjson;

import java.io.StringWriter;

import org.json.JSONWriter;

/**
 * JSONStringer provides a quick and convenient way of producing JSON text.
 * The texts produced strictly conform to JSON syntax rules. No whitespace is
 * added, so the results are ready for transmission or storage. Each instance of
 * JSONStringer can produce one JSON text.
 *
 * <p>A JSONStringer instance provides a <code>value</code> method for appending
 * values to the
 * text, and a <code>key</code>
 * method for adding keys before values in objects. There are <code>array</code>
 * and <code>endArray</code> methods that make and bound array values, and
 * <code>object</code> and <code>endObject</code> methods which make and bound
 * object values. All of these methods return the JSONWriter instance,
 * permitting a cascade style. For example,
 * <pre>
 * new JSONStringer()
 *     .object()
 *         .key("JSON")
 *         .value("Hello, World!")
 *     .endObject()
 *     .toString();</pre> which produces the string
 * <pre>{"JSON":"Hello, World!"}</pre>
 * <p>
 * Texts produced by JSONStringer must not contain any control
 * character in the range []\u0000 - \u001f[], as it has to be escaped.
 * Importantly, the values put in the writer should not contain
 * any control characters either, as they are not escaped.
 */
public class JSONStringer extends JSONWriter {

    /**
     * Make a fresh JSONStringer. It can be used to build one JSON text.
     */
    public JSONStringer() {
        super(new StringWriter());
    }

    /**
     * Return the JSON text. This method is used to obtain the product of the
     * JSONStringer instance. It will return <code>null</code> if there was
     * a problem in the construction of the text (such as if there were
     * unclosed objects or arrays).
     * @return The JSON text.
     */
    @Override
    public String toString() {
        return mode == 'd' ? this.writer.toString() : null;
    }
}
