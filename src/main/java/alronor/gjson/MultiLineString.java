/*
 * Models a GeoJSON MultiLineString as a list of LineString objects plus an optional crs. decode
 * reads three levels of arrays (lines, then positions, then numbers) into new LineStrings. After
 * validation, encode writes the same nesting back with each position as [lon, lat]. isValid and
 * validation both need a non-empty list in which every LineString passes its own isValid. iterator
 * walks the LineStrings, and enumeration flattens them into one sequence of Points.
 */
package alronor.gjson;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MultiLineString extends AbstractGjsonObject implements Iterable<LineString> {

    /**
     * Stored by reference without copying; it may be null until it is set.
     */
    private List<LineString> coordinates;

    public static class Builder {

        /**
         * Starts empty; setCoordinates swaps in the caller's list, and later put calls change that
         * list.
         */
        public List<LineString> coordinates = new ArrayList<>();
        public JSONObject crs;

        public Builder put(final LineString ls) {
            this.coordinates.add(ls);
            return this;
        }

        public Builder setCoordinates(final List<LineString> lineStrings) {
            this.coordinates = lineStrings;
            return this;
        }

        public Builder setCrs(final JSONObject crs) {
            this.crs = crs;
            return this;
        }

        public MultiLineString build() {
            return new MultiLineString(this);
        }
    }

    public MultiLineString(final List<LineString> coordinates, final JSONObject crs) {
        this();
        this.coordinates = coordinates;
        this.crs = crs;
    }

    public MultiLineString(final List<LineString> lineStrings) {
        this(lineStrings, null);
    }

    public MultiLineString(final Builder builder) {
        this(builder.coordinates, builder.crs);
    }

    /**
     * Arrays.asList gives a fixed-size list, so adding LineStrings to it later throws
     * UnsupportedOperationException.
     */
    public MultiLineString(final LineString... strings) {
        this(Arrays.asList(strings));
    }

    public MultiLineString() {
        super(GjsonObjectType.MultiLineString);
    }

    public static final MultiLineString of(final String geojson) {
        MultiLineString mls = new MultiLineString();
        mls = mls.decode(geojson);
        return mls;
    }

    public static final MultiLineString of(final List<LineString> list) {
        return new MultiLineString(list);
    }

    public static final MultiLineString of(final LineString... lineStrings) {
        return new MultiLineString(lineStrings);
    }

    public static final MultiLineString newInstance() {
        return new MultiLineString();
    }

    @Override
    public MultiLineString decode(final String geojson) {
        final JSONObject gjson = this.handle(geojson, GjsonObjectType.MultiLineString);
        if (!gjson.has(GjsonMember.COORDINATES.toString())) {
            throw new GjsonDecodeException("JSON has no coordinates property.");
        }

        final List<LineString> stack = new ArrayList<>();
        final JSONArray shell = gjson.getJSONArray(GjsonMember.COORDINATES.toString());
        // Each inner array becomes one LineString with no crs. For [[[1,2],[3,4]],[[5,6]]] this
        // gives two LineStrings, the first holding Points (lat 2, lon 1) and (lat 4, lon 3).
        for (int i = 0; i < shell.length(); i++) {
            final JSONArray inner = shell.getJSONArray(i);
            final List<Point> elem = new ArrayList<>();
            for (int j = 0; j < inner.length(); j++) {
                final JSONArray each = inner.getJSONArray(j);
                // Only indices 0 and 1 are read, longitude first. A non-array entry or a
                // non-numeric value makes org.json throw JSONException.
                final BigDecimal lon = each.getBigDecimal(0);
                final BigDecimal lat = each.getBigDecimal(1);
                final Point p = new Point(lat, lon);
                elem.add(p);
            }
            stack.add(new LineString(elem));
        }
        this.setCoordinates(stack);
        return this;
    }

    @Override
    public JSONObject encode() {
        // Validation runs first, so the loops below see a non-empty list in which every LineString
        // has non-empty coordinates.
        this.validation();

        final JSONObject geometry = this.handle();

        final List<LineString> ref = this.getCoordinates();
        final List<List<BigDecimal[]>> stack = new ArrayList<>();

        for (final LineString current : ref) {
            final List<BigDecimal[]> elem = new ArrayList<>();
            for (final Point dot : current.getCoordinates()) {
                final BigDecimal lat = dot.getLat();
                final BigDecimal lon = dot.getLon();
                // Positions go out as [lon, lat], the reverse of the Point constructor's (lat,
                // lon) order.
                elem.add(new BigDecimal[]{lon, lat});
            }
            stack.add(elem);
        }
        geometry.put(GjsonMember.COORDINATES.toString(), stack);
        return geometry;
    }

    @Override
    public Enumeration<Point> enumeration() {
        // A null or empty list gives an empty enumeration, so ref.get(0) below is never reached in
        // that case.
        if (this.getCoordinates() == null || this.getCoordinates().isEmpty()) {
            final List<Point> tmp = new ArrayList<>();
            return Collections.enumeration(tmp);
        }

        final List<LineString> ref = this.getCoordinates();
        final int length = ref.size();

        // Flattens the points of all LineStrings in list order, so lines [A, B] and [C] yield A,
        // B, C. The switch to the next LineString happens only inside hasMoreElements, so callers
        // must call it before each nextElement. Calling nextElement alone stays on the current
        // line and throws NoSuchElementException at its end.
        return new Enumeration<Point>() {

            private int index = 0;
            // The first LineString is fetched eagerly, so a first LineString with null
            // coordinates throws NullPointerException.
            private LineString ls = ref.get(index);
            private Iterator<Point> it = this.ls.getCoordinates().iterator();

            @Override
            public boolean hasMoreElements() {
                if (this.it.hasNext()) {
                    return true;
                } else if (this.index + 1 < length) {
                    this.ls = ref.get(++this.index);
                    this.it = this.ls.getCoordinates().iterator();
                }
                return this.it.hasNext();
            }

            @Override
            public Point nextElement() {
                return this.it.next();
            }
        };
    }

    @Override
    public Iterator<LineString> iterator() {
        if (this.getCoordinates() == null) {
            return Collections.<LineString>emptyList().iterator();
        }
        return this.getCoordinates().iterator();
    }

    @Override
    public boolean isValid() {
        // Needs the type and crs checks to pass, a non-empty list, and every LineString valid; the
        // first invalid one returns false.
        if (this.isTypeValid(GjsonObjectType.MultiLineString) && this.isCrsValid() &&
                (this.getCoordinates() != null && !this.getCoordinates().isEmpty())) {
            for (final LineString next : this.getCoordinates()) {
                if (!next.isValid()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void validation() throws GjsonEncodeException {
        // Throws instead of returning false. A null or empty list puts this object in the
        // GjsonEncodeException, and a failing LineString puts itself there.
        this.validator(GjsonObjectType.MultiLineString);
        if (this.getCoordinates() == null || this.getCoordinates().isEmpty()) {
            throw new GjsonEncodeException(this);
        }
        for (final LineString next : this.getCoordinates()) {
            if (!next.isValid()) {
                throw new GjsonEncodeException(next);
            }
        }
    }

    /**
     * @return the coordinates
     */
    public List<LineString> getCoordinates() {
        return coordinates;
    }

    /**
     * @param coordinates the coordinates to set
     */
    public void setCoordinates(final List<LineString> coordinates) {
        this.coordinates = coordinates;
    }

}
