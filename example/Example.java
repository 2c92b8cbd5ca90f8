import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Enumeration;

import alronor.gjson.Gjson;
import alronor.gjson.GjsonDecodeException;
import alronor.gjson.GjsonObject;
import alronor.gjson.Point;

/*
 * Reads the GeoJSON file named on the command line, decodes it with Gjson.parse and prints its
 * type, whether it is valid, each point as lat and lon, and the object encoded again.
 */
public class Example {

    public static void main(final String[] args) throws Exception {
        final String text = new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8);
        final GjsonObject object;
        try {
            object = Gjson.parse(text);
        } catch (GjsonDecodeException e) {
            System.out.println("Refused: " + e.getMessage());
            return;
        }
        System.out.println("type: " + object.getType());
        System.out.println("valid: " + object.isValid());
        final Enumeration<Point> points = object.enumeration();
        while (points.hasMoreElements()) {
            final Point p = points.nextElement();
            System.out.println("point: lat " + p.getLat() + ", lon " + p.getLon());
        }
        System.out.println(object.toString(2));
    }
}
