/*
 * Models a GeoJSON MultiPolygon as a list of Polygon objects, with an optional crs on the outer
 * object. Each Polygon holds a list of rings, and each ring is a list of Points. decode walks four
 * levels of nested arrays (polygons, rings, positions, numbers) to build new Polygons. After
 * validation, encode rebuilds the same nesting with each position written as [lon, lat]. isValid
 * and validation both need a non-empty list whose Polygons each pass their own isValid. iterator
 * returns the Polygons, while enumeration flattens every ring of every Polygon into one stream of
 * Points.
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

/**
 * represent multiPolygon object of geojson
 */
public class MultiPolygon extends AbstractGjsonObject implements Iterable<Polygon> {

    /**
     * Stored by reference without copying; it may be null until it is set.
     */
    private List<Polygon> coordinates;

    public static class Builder {

        /**
         * Starts empty; setCoordinates swaps in the caller's list, and later put calls change that
         * list.
         */
        public List<Polygon> coordinates = new ArrayList<>();
        public JSONObject crs;

        public Builder put(final Polygon polygon) {
            coordinates.add(polygon);
            return this;
        }

        public Builder setCoordinates(final List<Polygon> polygons) {
            coordinates = polygons;
            return this;
        }

        public Builder setCrs(final JSONObject crs) {
            this.crs = crs;
            return this;
        }

        public MultiPolygon build() {
            return new MultiPolygon(this);
        }
    }

    public MultiPolygon(final List<Polygon> coordinates, final JSONObject crs) {
        this();
        this.coordinates = coordinates;
        this.crs = crs;
    }

    public MultiPolygon(final List<Polygon> coordinates) {
        this(coordinates, null);
    }

    public MultiPolygon(final Builder builder) {
        this(builder.coordinates, builder.crs);
    }

    /**
     * Arrays.asList returns a fixed-size list, so adding Polygons to it later throws
     * UnsupportedOperationException.
     */
    public MultiPolygon(final Polygon... polygons) {
        this(Arrays.asList(polygons));
    }

    public MultiPolygon() {
        super(GjsonObjectType.MultiPolygon);
    }

    public static final MultiPolygon of(final String geojson) {
        MultiPolygon mp = new MultiPolygon();
        mp = mp.decode(geojson);
        return mp;
    }

    public static final MultiPolygon of(final List<Polygon> list) {
        return new MultiPolygon(list);
    }

    public static final MultiPolygon of(final Polygon... polygons) {
        return new MultiPolygon(polygons);
    }

    public static final MultiPolygon newInstance() {
        return new MultiPolygon();
    }

    /**
     * decode geojson string as MultiPolygon
     */
    @Override
    public MultiPolygon decode(final String geojson) {
        final JSONObject gjson = this.handle(geojson, GjsonObjectType.MultiPolygon);
        if (!gjson.has(GjsonMember.COORDINATES.toString())) {
            throw new GjsonDecodeException("JSON has no coordinates property.");
        }

        final List<Polygon> ref = new ArrayList<>();
        final JSONArray shell = gjson.getJSONArray(GjsonMember.COORDINATES.toString());
        for (int i = 0; i < shell.length(); i++) {
            // Each entry at this level is one Polygon. Only setCoordinates is called on it, so its
            // crs stays unset.
            final JSONArray each = shell.getJSONArray(i);
            final Polygon eachPolygon = new Polygon();
            final List<List<Point>> coords = new ArrayList<>();
            for (int j = 0; j < each.length(); j++) {
                // Each ring becomes its own List<Point>, and the rings keep their input order.
                final JSONArray ring = each.getJSONArray(j);
                final List<Point> ps = new ArrayList<>();
                for (int k = 0; k < ring.length(); k++) {
                    final JSONArray parr = ring.getJSONArray(k);
                    // For [[[[0,0],[1,0],[1,1],[0,0]]]] this builds one Polygon with one ring of
                    // four Points, the first with lat 0 and lon 0. Only indices 0 and 1 of each
                    // position are read, longitude first. Non-array or non-numeric entries make
                    // org.json throw JSONException.
                    final BigDecimal lon = parr.getBigDecimal(0);
                    final BigDecimal lat = parr.getBigDecimal(1);
                    final Point p = new Point(lat, lon);
                    ps.add(p);
                }
                coords.add(ps);
            }
            eachPolygon.setCoordinates(coords);
            ref.add(eachPolygon);
        }

        this.setCoordinates(ref);
        return this;
    }

    /**
     * encode this object as geojson
     */
    @Override
    public JSONObject encode() {
        // Validation runs first, so every Polygon that reaches the loops has passed its own
        // isValid.
        this.validation();
        final JSONObject geometry = this.handle();
        final List<List<List<BigDecimal[]>>> encodedShell = new ArrayList<>();
        for (final Polygon each : this.getCoordinates()) {
            final List<List<BigDecimal[]>> encodedEach = new ArrayList<>();
            for (final List<Point> coords : each.getCoordinates()) {
                final List<BigDecimal[]> pairEach = new ArrayList<>();
                for (final Point next : coords) {
                    final BigDecimal lat = next.getLat();
                    final BigDecimal lon = next.getLon();
                    // Reverses the Point's (lat, lon) into GeoJSON's [lon, lat], so lat 0 and lon
                    // 1 become [1, 0].
                    final BigDecimal[] pArr = {lon, lat};
                    pairEach.add(pArr);
                }
                encodedEach.add(pairEach);
            }
            encodedShell.add(encodedEach);
        }
        // org.json wraps the three list levels and each BigDecimal[] into nested JSON arrays, the
        // same shape decode reads.
        geometry.put(GjsonMember.COORDINATES.toString(), encodedShell);
        return geometry;
    }

    /**
     * get Enumeration type coordinates(all Point instance)
     *
     * @return Enumeration of Point
     */
    @Override
    public Enumeration<Point> enumeration() {
        // A null or empty list gives an empty enumeration, so ref.get(0) below is never reached in
        // that case.
        if (this.getCoordinates() == null || this.getCoordinates().isEmpty()) {
            final List<Point> tmp = new ArrayList<>();
            return Collections.enumeration(tmp);
        }

        final List<Polygon> ref = this.getCoordinates();
        final int length = this.getCoordinates().size();
        // order indexes the Polygon, ring indexes the ring inside it, limit holds that Polygon's
        // ring count, and iterator walks the current ring. For Polygons with rings [[A, B], [C]]
        // and [[D]] it yields A, B, C, D. The switch to the next ring or Polygon happens only in
        // hasMoreElements, so callers must call it before each nextElement.
        return new Enumeration<Point>() {
            private int ring = 0;
            private int order = 0;
            // Eager setup requires a first Polygon with at least one ring. Otherwise get(0)
            // throws IndexOutOfBoundsException, or null coordinates throw NullPointerException.
            private Polygon current = ref.get(order);
            private List<List<Point>> pointer = this.current.getCoordinates();
            private Iterator<Point> iterator = this.pointer.get(this.ring).iterator();
            private int limit = this.pointer.size();

            @Override
            public boolean hasMoreElements() {
                if (this.iterator.hasNext()) {
                    return true;
                } else if (this.ring + 1 < this.limit) {
                    this.iterator = this.pointer.get(++this.ring).iterator();
                } else if (this.order + 1 < length) {
                    this.current = ref.get(++this.order);
                    this.pointer = this.current.getCoordinates();
                    this.ring = 0;
                    this.iterator = this.pointer.get(this.ring).iterator();
                    this.limit = this.pointer.size();
                }
                return this.iterator.hasNext();
            }

            @Override
            public Point nextElement() {
                return this.iterator.next();
            }
        };
    }

    /**
     * get Iterator type coordinates(all Polygon instance)
     *
     * @return Iterator of Polygon
     */
    @Override
    public Iterator<Polygon> iterator() {
        if (this.getCoordinates() == null) {
            return Collections.<Polygon>emptyList().iterator();
        }
        return this.getCoordinates().iterator();
    }

    /**
     * validation check
     */
    @Override
    public boolean isValid() {
        // Needs the type and crs checks, a non-empty list, and every Polygon valid; the first
        // invalid Polygon returns false.
        if (this.isTypeValid(GjsonObjectType.MultiPolygon) && this.isCrsValid() &&
                (this.getCoordinates() != null && !this.getCoordinates().isEmpty())) {
            for (final Polygon next : this.getCoordinates()) {
                if (!next.isValid()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * check that this object can be encoded as geojson
     */
    @Override
    public void validation() throws GjsonEncodeException {
        // Throws instead of returning false. A null or empty list reports this object, and a
        // failing Polygon reports itself in the GjsonEncodeException.
        this.validator(GjsonObjectType.MultiPolygon);
        if (this.getCoordinates() == null || this.getCoordinates().isEmpty()) {
            throw new GjsonEncodeException(this);
        }
        for (final Polygon next : this.getCoordinates()) {
            if (!next.isValid()) {
                throw new GjsonEncodeException(next);
            }
        }
    }

    public List<Polygon> getCoordinates() {
        return this.coordinates;
    }

    public void setCoordinates(final List<Polygon> coordinates) {
        this.coordinates = coordinates;
    }

}
