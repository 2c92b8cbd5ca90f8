/*
 * Holds one GeoJSON position as BigDecimal latitude and longitude, plus an optional crs object
 * kept by the superclass. decode fills an existing instance from text, and encode validates it and
 * turns it back into a JSONObject. enumeration presents the point as a one-element sequence.
 */
package alronor.gjson;

import java.math.BigDecimal;
import java.util.Enumeration;
import java.util.NoSuchElementException;

import org.json.JSONArray;
import org.json.JSONObject;

public class Point extends AbstractGjsonObject {

    private BigDecimal lat;
    private BigDecimal lon;

    public static class Builder {
        public BigDecimal lat, lon;
        public JSONObject crs;

        public Builder setLat(BigDecimal lat) {
            this.lat = lat;
            return this;
        }

        public Builder setLon(BigDecimal lon) {
            this.lon = lon;
            return this;
        }

        /**
         * A null Double throws NullPointerException on unboxing; BigDecimal.valueOf goes through
         * the double's shortest decimal string, so 0.1 becomes exactly 0.1, not its binary
         * expansion.
         */
        public Builder setLat(Double lat) {
            this.lat = BigDecimal.valueOf(lat.doubleValue());
            return this;
        }

        public Builder setLon(Double lon) {
            this.lon = BigDecimal.valueOf(lon.doubleValue());
            return this;
        }

        public Builder setCrs(JSONObject crs) {
            this.crs = crs;
            return this;
        }

        public Point build() {
            return new Point(this);
        }
    }

    /**
     * Chains to the no-argument constructor first so the superclass records the Point type before
     * the fields are set.
     */
    public Point(BigDecimal lat, BigDecimal lon, JSONObject crs) {
        this();
        this.lat = lat;
        this.lon = lon;
        this.crs = crs;
    }

    public Point(BigDecimal lat, BigDecimal lon) {
        this(lat, lon, null);
    }

    public Point(Builder builder) {
        this(builder.lat, builder.lon, builder.crs);
    }

    public Point(Double lat, Double lon) {
        this(BigDecimal.valueOf(lat), BigDecimal.valueOf(lon));
    }

    public Point() {
        super(GjsonObjectType.Point);
    }

    /**
     * decode fills p in place and returns that same instance.
     */
    public static final Point of(String geojson) {
        Point p = new Point();
        p = p.decode(geojson);
        return p;
    }

    public static final Point of(BigDecimal lat, BigDecimal lon) {
        return new Point(lat, lon);
    }

    public static final Point of(Double lat, Double lon) {
        return new Point(lat, lon);
    }

    public static final Point newInstance() {
        return new Point();
    }

    @Override
    public Point decode(String geojson) {
        JSONObject gjson = handle(geojson, GjsonObjectType.Point);

        if (!gjson.has(GjsonMember.COORDINATES.toString()))
            throw new GjsonDecodeException("JSON has no coordinates property.");

        JSONArray arr = gjson.getJSONArray(GjsonMember.COORDINATES.toString());

        // Positions are read longitude first: [13.4, 52.5] gives lon 13.4 and lat 52.5; any third
        // element is ignored.
        BigDecimal lon = arr.getBigDecimal(0);
        BigDecimal lat = arr.getBigDecimal(1);

        setLat(lat);
        setLon(lon);

        return this;
    }

    @Override
    public JSONObject encode() {
        // Runs first, so a point missing either coordinate throws GjsonEncodeException instead of
        // writing nulls.
        validation();

        JSONObject geometry = handle();
        // Written back as [lon, lat], the order decode reads.
        geometry.put(GjsonMember.COORDINATES.toString(), new BigDecimal[] { lon, lat });

        return geometry;
    }

    @Override
    public Enumeration<Point> enumeration() {
        final Point that = this;
        // Yields this point exactly once: the first nextElement returns it and sets index to 1,
        // after which hasMoreElements is false and nextElement throws.
        return new Enumeration<Point>() {
            private int index = 0;

            @Override
            public boolean hasMoreElements() {
                return index < 1;
            }

            @Override
            public Point nextElement() {
                if (hasMoreElements()) {
                    index++;
                    return that;
                }
                throw new NoSuchElementException("There is no more element.");
            }

        };
    }

    @Override
    public boolean isValid() {
        if (isTypeValid(GjsonObjectType.Point) && isCrsValid())
            return lat != null && lon != null;
        return false;
    }

    @Override
    public void validation() throws GjsonEncodeException {
        validator(GjsonObjectType.Point);
        // Besides the validator check, both coordinates must be set; the exception carries this
        // point.
        if (lat == null || lon == null)
            throw new GjsonEncodeException(this);
    }

    public void setLat(Double lat) {
        this.lat = BigDecimal.valueOf(lat);
    }

    public BigDecimal getLat() {
        return lat;
    }

    public void setLat(BigDecimal lat) {
        this.lat = lat;
    }

    public BigDecimal getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = BigDecimal.valueOf(lon);
    }

    public void setLon(BigDecimal lon) {
        this.lon = lon;
    }

}
