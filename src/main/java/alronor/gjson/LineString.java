/*
 * Models a GeoJSON LineString as an ordered list of Point objects, with an optional crs
 * JSONObject. An instance is built through a constructor, the Builder or an of factory, or filled
 * in by decode, which parses GeoJSON text and replaces the coordinate list. GeoJSON positions put
 * longitude first while Point is built as (lat, lon), so decode and encode both swap the pair.
 * encode runs validation before it writes anything, and iterator and enumeration both treat a null
 * list as empty.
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

public class LineString extends AbstractGjsonObject implements Iterable<Point> {

    /**
     * Stored as given and not copied, so a list passed to a constructor or setter stays shared
     * with the caller; it may be null until it is set.
     */
    private List<Point> coordinates;

    public static class Builder {

        /**
         * Starts empty; setCoordinates swaps in the caller's own list, and later put calls add to
         * that list.
         */
        public List<Point> coordinates = new ArrayList<>();
        public JSONObject crs;

        public Builder() {
            super();
        }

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

        public LineString build() {
            return new LineString(this);
        }
    }

    /**
     * this() runs first, so the type is fixed to LineString before the coordinates and crs are
     * assigned.
     */
    public LineString(final List<Point> coordinates, final JSONObject crs) {
        this();
        this.coordinates = coordinates;
        this.crs = crs;
    }

    public LineString(final List<Point> coordinates) {
        this(coordinates, null);
    }

    public LineString(final Builder builder) {
        this(builder.coordinates, builder.crs);
    }

    /**
     * Arrays.asList returns a fixed-size list backed by the varargs array, so a later add on
     * getCoordinates() throws UnsupportedOperationException.
     */
    public LineString(final Point... points) {
        this(Arrays.asList(points));
    }

    public LineString() {
        super(GjsonObjectType.LineString);
    }

    public static final LineString of(final String geojson) {
        LineString l = new LineString();
        l = l.decode(geojson);
        return l;
    }

    public static final LineString of(final List<Point> coordinates) {
        return new LineString(coordinates);
    }

    public static final LineString of(final Point... points) {
        return new LineString(points);
    }

    public static final LineString newInstance() {
        return new LineString();
    }

    /**
     * decode geojson string as LineString
     *
     * @param geojson String for decoding to LineString
     */
    @Override
    public LineString decode(final String geojson) {
        final JSONObject gjson = this.handle(geojson, GjsonObjectType.LineString);

        if (!gjson.has(GjsonMember.COORDINATES.toString())) {
            throw new GjsonDecodeException("JSON has no coordinates property.");
        }

        // Each element must itself be an array, or getJSONArray throws JSONException.
        // getBigDecimal throws JSONException on a non-numeric value. Only indices 0 and 1 are
        // read, so a third value such as altitude is dropped.
        final JSONArray shell = gjson.getJSONArray(GjsonMember.COORDINATES.toString());
        final List<Point> ref = new ArrayList<>();

        for (int i = 0; i < shell.length(); i++) {
            final JSONArray next = shell.getJSONArray(i);
            // Longitude comes first: the position [10, 20] becomes a Point with lat 20 and lon 10.
            final BigDecimal lon = next.getBigDecimal(0);
            final BigDecimal lat = next.getBigDecimal(1);
            final Point p = new Point(lat, lon);
            ref.add(p);
        }

        // Replaces the whole list and returns this same instance, which of(String) then hands
        // back.
        this.setCoordinates(ref);
        return this;
    }

    /**
     * encode this object as JSONobject
     */
    @Override
    public JSONObject encode() {
        // Runs before anything is built, so null or empty coordinates throw GjsonEncodeException
        // instead of producing output.
        this.validation();
        final JSONObject geometry = this.handle();
        final List<BigDecimal[]> c = new ArrayList<>();
        for (final Point next : this.getCoordinates()) {
            final BigDecimal lat = next.getLat();
            final BigDecimal lon = next.getLon();
            // Written back as [lon, lat], so the Point with lat 20 and lon 10 becomes [10, 20],
            // the same pair decode read.
            final BigDecimal[] bd = {lon, lat};
            c.add(bd);
        }
        // org.json wraps the list and each BigDecimal[] into nested JSON arrays.
        geometry.put(GjsonMember.COORDINATES.toString(), c);
        return geometry;
    }

    /**
     * get Enumeration type coordinates(all Point instance)
     *
     * @return Enumeration
     */
    @Override
    public Enumeration<Point> enumeration() {
        // A null list gives an empty enumeration instead of a NullPointerException.
        if (this.getCoordinates() == null) {
            final List<Point> tmp = new ArrayList<>();
            return Collections.enumeration(tmp);
        }

        final List<Point> ref = this.getCoordinates();
        return new Enumeration<Point>() {
            final Iterator<Point> it = ref.iterator();

            @Override
            public boolean hasMoreElements() {
                return it.hasNext();
            }

            @Override
            public Point nextElement() {
                return it.next();
            }
        };
    }

    /**
     * get Iterator type coordinates(all Point instance)
     *
     * @return Iterator of Point
     */
    @Override
    public Iterator<Point> iterator() {
        if (this.getCoordinates() == null) {
            return Collections.<Point>emptyList().iterator();
        }
        return this.getCoordinates().iterator();
    }

    @Override
    public boolean isValid() {
        // Checks the type, the crs and that at least one Point is present; the individual Points
        // are not checked here.
        return this.isTypeValid(GjsonObjectType.LineString) && this.isCrsValid() &&
                (this.getCoordinates() != null && !this.getCoordinates().isEmpty());
    }

    /**
     * check that this object can be encoded as geojson
     */
    @Override
    public void validation() throws GjsonEncodeException {
        // validator is called first with the LineString type, and a null or empty list then throws
        // GjsonEncodeException carrying this object.
        this.validator(GjsonObjectType.LineString);
        if (this.getCoordinates() == null || this.getCoordinates().isEmpty()) {
            throw new GjsonEncodeException(this);
        }
    }

    public void setCoordinates(final List<Point> coordinates) {
        this.coordinates = coordinates;
    }

    public List<Point> getCoordinates() {
        return coordinates;
    }


}
