/*
 * Models a GeoJSON polygon as a list of rings, each a list of Point objects. decode parses the
 * coordinates array of [lon, lat] pairs into that nested list, and encode validates and writes it
 * back in the same layout. isValid and validation both need at least one ring and check every
 * Point, and enumeration and iterator walk all points ring by ring.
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

public class Polygon extends AbstractGjsonObject implements Iterable<Point> {

    /**
     * Outer list holds rings in document order, inner lists each ring's points; lists passed in
     * are stored by reference, so later changes by the caller show through.
     */
    private List<List<Point>> coordinates;

    public static class Builder {
        public List<List<Point>> coordinates = new ArrayList<>();
        public JSONObject crs;

        /**
         * Appends one ring; after setCoordinates it appends into the caller's list.
         */
        public Builder put(List<Point> list) {
            this.coordinates.add(list);
            return this;
        }

        public Builder setCoordinates(List<List<Point>> coordinates) {
            this.coordinates = coordinates;
            return this;
        }

        public Builder setCrs(JSONObject crs) {
            this.crs = crs;
            return this;
        }

        public Polygon build() {
            return new Polygon(this);
        }
    }

    public Polygon(List<List<Point>> coordinates, JSONObject crs) {
        this();
        this.coordinates = coordinates;
        this.crs = crs;
    }

    public Polygon(List<List<Point>> coordinates) {
        this(coordinates, null);
    }

    public Polygon(Builder builder) {
        this(builder.coordinates, builder.crs);
    }

    public Polygon() {
        super(GjsonObjectType.Polygon);
    }

    public static final Polygon of(String geojson) {
        Polygon p = new Polygon();
        p.decode(geojson);
        return p;
    }

    public static final Polygon of(List<List<Point>> points) {
        return new Polygon(points);
    }

    /**
     * Uses the given list itself as the only ring, without copying.
     */
    public static final Polygon from(List<Point> points) {
        List<List<Point>> c = new ArrayList<>();
        c.add(points);
        return new Polygon(c);
    }

    public static final Polygon of(Point... points) {
        List<List<Point>> c = new ArrayList<>();
        // Arrays.asList gives a fixed-size list backed by the varargs array, so this ring cannot
        // grow or shrink.
        c.add(Arrays.asList(points));
        return new Polygon(c);
    }

    public static final Polygon newInstance() {
        return new Polygon();
    }

    @Override
    public Polygon decode(String geojson) {

        JSONObject gjson = handle(geojson, GjsonObjectType.Polygon);

        if (!gjson.has(GjsonMember.COORDINATES.toString()))
            throw new GjsonDecodeException("JSON has no coordinates property.");

        List<List<Point>> stack = new ArrayList<>();
        JSONArray arr = gjson.getJSONArray(GjsonMember.COORDINATES.toString());

        // Each element is a ring and each ring element a position read longitude first: [[[1, 2],
        // [3, 4]]] gives one ring with points (lat 2, lon 1) and (lat 4, lon 3). No ring-closure
        // or point-count rule is checked.
        for (int i = 0 ; i < arr.length() ; i++) {
            JSONArray tmp = arr.getJSONArray(i);
            List<Point> sublist = new ArrayList<>();

            for (int j = 0 ; j < tmp.length() ; j++) {
                JSONArray p = tmp.getJSONArray(j);
                BigDecimal plon = p.getBigDecimal(0);
                BigDecimal plat = p.getBigDecimal(1);

                Point next = new Point(plat, plon);
                sublist.add(next);
            }

            stack.add(sublist);
        }

        // Set only after the whole array parses, so a malformed entry leaves the previous
        // coordinates in place.
        setCoordinates(stack);

        return this;
    }

    @Override
    public JSONObject encode() {
        validation();
        JSONObject geometry = handle();

        List<List<Point>> list = getCoordinates();
        List<List<BigDecimal[]>> encoded = new ArrayList<>();

        // Each point becomes a [lon, lat] array, matching decode's input layout.
        for (List<Point> sublist : list) {
            List<BigDecimal[]> pairlist = new ArrayList<>();
            for (Point next : sublist) {
                BigDecimal lat = next.getLat();
                BigDecimal lon = next.getLon();
                BigDecimal[] pair = new BigDecimal[] { lon, lat };
                pairlist.add(pair);
            }
            encoded.add(pairlist);
        }

        geometry.put(GjsonMember.COORDINATES.toString(), encoded);
        return geometry;
    }

    @Override
    public Enumeration<Point> enumeration() {
        // An empty enumeration here also keeps ref.get(0) below from failing on an empty list.
        if (getCoordinates() == null || getCoordinates().isEmpty()) {
            List<Point> tmp = new ArrayList<>();
            return Collections.enumeration(tmp);
        } else {
            final List<List<Point>> ref = getCoordinates();
            final int length = getCoordinates().size();

            return new Enumeration<Point>() {
                private int ring = 0;
                private Iterator<Point> iterator = ref.get(ring).iterator();

                @Override
                public boolean hasMoreElements() {
                    if (iterator.hasNext()) {
                        return true;
                    }
                    // Advances to the next ring once the current one is exhausted. nextElement
                    // never crosses a ring itself and throws NoSuchElementException at a ring's
                    // end, so call hasMoreElements before each nextElement.
                    if ((ring + 1) < length) {
                        ring++;
                        iterator = ref.get(ring).iterator();
                    }
                    return iterator.hasNext();
                }

                @Override
                public Point nextElement() {
                    return iterator.next();
                }

            };
        }
    }

    @Override
    public Iterator<Point> iterator() {
        // A single ring returns that ring's own iterator. More rings, or an empty ring list, are
        // copied in order into one flat list, so later ring changes do not show in that iterator.
        if (getCoordinates() == null) {
            return Collections.<Point>emptyList().iterator();
        } else if (getCoordinates().size() == 1) {
            return getCoordinates().get(0).iterator();
        }

        List<Point> stack = new ArrayList<>();

        for (List<Point> shell : getCoordinates())
            for (Point each : shell)
                stack.add(each);

        return stack.iterator();
    }

    @Override
    public boolean isValid() {
        if (isTypeValid(GjsonObjectType.Polygon) && isCrsValid()) {
            // A polygon with no rings is invalid; an empty inner ring passes, having no point to
            // check.
            if (coordinates == null || coordinates.isEmpty())
                return false;
            for (List<Point> list : coordinates) {
                for (Point next : list) {
                    if (!next.isValid())
                        return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void validation() throws GjsonEncodeException {
        validator(GjsonObjectType.Polygon);
        if (coordinates == null || coordinates.isEmpty())
            throw new GjsonEncodeException(this);
        for (List<Point> list : coordinates) {
            for (Point next : list) {
                // Stops at the first invalid point and gives that point, not the polygon, to the
                // exception.
                if (!next.isValid())
                    throw new GjsonEncodeException(next);
            }
        }
    }

    public List<List<Point>> getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(List<List<Point>> coordinates) {
        this.coordinates = coordinates;
    }

}
