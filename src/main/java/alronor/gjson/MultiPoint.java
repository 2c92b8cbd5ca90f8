/*
 * Models a GeoJSON MultiPoint as a list of Point objects with an optional crs. decode parses an
 * array of positions, each read as [lon, lat], into Points. encode validates and then writes the
 * Points back in that same order. isValid and validation both need a non-empty list in which each
 * Point passes its own isValid. iterator and enumeration walk the same list and treat null as
 * empty.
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

public class MultiPoint extends AbstractGjsonObject implements Iterable<Point> {

    /**
     * Stored by reference and not copied; it may be null until it is set.
     */
    private List<Point> coordinates;

    public static class Builder {

        /**
         * Starts empty; setCoordinates replaces it with the caller's list, and later put calls add
         * to that list.
         */
        public List<Point> coordinates = new ArrayList<>();
        public JSONObject crs;

        public Builder put(final Point point) {
            this.coordinates.add(point);
            return this;
        }

        public Builder setCoordinates(final List<Point> coordinates) {
            this.coordinates = coordinates;
            return this;
        }

        public Builder setCrs(final JSONObject crs) {
            this.crs = crs;
            return this;
        }

        public MultiPoint build() {
            return new MultiPoint(this);
        }
    }

    public MultiPoint(final List<Point> coordinates, final JSONObject crs) {
        this();
        this.coordinates = coordinates;
        this.crs = crs;
    }

    public MultiPoint(final List<Point> coordinates) {
        this(coordinates, null);
    }

    public MultiPoint(final Builder builder) {
        this(builder.coordinates, builder.crs);
    }

    /**
     * Arrays.asList gives a fixed-size list backed by the varargs array, so a later add on it
     * throws UnsupportedOperationException.
     */
    public MultiPoint(final Point... coordinates) {
        this(Arrays.asList(coordinates));
    }

    public MultiPoint() {
        super(GjsonObjectType.MultiPoint);
    }

    public static final MultiPoint of(final String geojson) {
        MultiPoint mp = new MultiPoint();
        mp = mp.decode(geojson);
        return mp;
    }

    public static final MultiPoint of(final List<Point> coordinates) {
        return new MultiPoint(coordinates);
    }

    public static final MultiPoint of(final Point... points) {
        return new MultiPoint(points);
    }

    public static final MultiPoint newInstance() {
        return new MultiPoint();
    }

    @Override
    public MultiPoint decode(final String geojson) {
        final JSONObject gjson = this.handle(geojson, GjsonObjectType.MultiPoint);

        if (!gjson.has(GjsonMember.COORDINATES.toString())) {
            throw new GjsonDecodeException("JSON has no coordinates property.");
        }

        final List<Point> ref = new ArrayList<>();
        final JSONArray arr = gjson.getJSONArray(GjsonMember.COORDINATES.toString());
        // For coordinates [[100, 0], [101, 1]] this gives Points (lat 0, lon 100) and (lat 1, lon
        // 101). Values past index 1 are ignored. A non-array entry or a non-numeric value makes
        // org.json throw JSONException.
        for (int i = 0; i < arr.length(); i++) {
            final JSONArray tmp = arr.getJSONArray(i);
            final BigDecimal lon = tmp.getBigDecimal(0);
            final BigDecimal lat = tmp.getBigDecimal(1);
            final Point p = new Point(lat, lon);
            ref.add(p);
        }
        // Replaces any earlier list and returns this, so of(String) hands back the same instance.
        this.setCoordinates(ref);
        return this;
    }

    @Override
    public JSONObject encode() {
        // Throws before building output if the list is null or empty, or if it holds an invalid
        // Point.
        this.validation();
        final JSONObject geometry = this.handle();
        final List<BigDecimal[]> list = new ArrayList<>();
        for (final Point next : this.getCoordinates()) {
            BigDecimal lat = next.getLat();
            BigDecimal lon = next.getLon();
            // Swaps back to GeoJSON order, so the Point (lat 0, lon 100) is written as [100, 0].
            BigDecimal[] p = {lon, lat};
            list.add(p);
        }
        geometry.put(GjsonMember.COORDINATES.toString(), list);
        return geometry;
    }

    @Override
    public Enumeration<Point> enumeration() {
        // A null list yields an empty enumeration instead of failing.
        if (this.getCoordinates() == null) {
            final List<Point> tmp = new ArrayList<>();
            return Collections.enumeration(tmp);
        }

        final List<Point> ref = this.getCoordinates();
        return new Enumeration<Point>() {

            private final Iterator<Point> iterator = ref.iterator();

            @Override
            public boolean hasMoreElements() {
                return this.iterator.hasNext();
            }

            @Override
            public Point nextElement() {
                return this.iterator.next();
            }
        };
    }

    @Override
    public Iterator<Point> iterator() {
        if (this.getCoordinates() == null) {
            return Collections.<Point>emptyList().iterator();
        }
        return this.getCoordinates().iterator();
    }

    @Override
    public boolean isValid() {
        // Every Point must pass its own isValid, and the first failure returns false.
        if (this.isTypeValid(GjsonObjectType.MultiPoint) && this.isCrsValid() &&
                (this.coordinates != null && !this.coordinates.isEmpty())) {
            for (final Point next : this.coordinates) {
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
        this.validator(GjsonObjectType.MultiPoint);
        // A null or empty list puts this object in the exception; a bad Point puts that Point
        // there instead.
        if (this.coordinates == null || this.coordinates.isEmpty()) {
            throw new GjsonEncodeException(this);
        }
        for (final Point next : this.coordinates) {
            if (!next.isValid()) {
                throw new GjsonEncodeException(next);
            }
        }
    }

    public List<Point> getCoordinates() {
        return this.coordinates;
    }

    public void setCoordinates(final List<Point> coordinates) {
        this.coordinates = coordinates;
    }
}
