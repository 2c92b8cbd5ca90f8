package alronor.gjson;

/**
 * Constant names are the GeoJSON type names: typeOf matches on toString(), so renaming a constant
 * changes which type string is accepted.
 */
public enum GjsonObjectType {

    FeatureCollection,
    Feature,
    Point,
    MultiPoint,
    LineString,
    MultiLineString,
    Polygon,
    MultiPolygon,
    GeometryCollection;

    /**
     * Get GjsonObjectType from those value
     *
     * @param typeName type name
     * @return GjsonObjectType
     */
    public static final GjsonObjectType typeOf(final String typeName) {
        // Case-sensitive linear scan over all constants. A null typeName never equals any name, so
        // it falls through to null.
        for (GjsonObjectType next : GjsonObjectType.values()) {
            if (next.toString().equals(typeName)) {
                return next;
            }
        }
        // Unknown or null names give null, which every is* helper below answers with false.
        return null;
    }

    /**
     * Is that 'type name' same with 'object Type'
     *
     * @param typeName   type name
     * @param objectType GjsonObjectType
     * @return boolean
     */
    public static final boolean is(final String typeName,
            final GjsonObjectType objectType) {
        return objectType.equals(GjsonObjectType.typeOf(typeName));
    }

    public static final boolean isPoint(final String typeName) {
        return is(typeName, GjsonObjectType.Point);
    }

    public static final boolean isLineString(final String typeName) {
        return is(typeName, GjsonObjectType.LineString);
    }

    public static final boolean isPolygon(final String typeName) {
        return is(typeName, GjsonObjectType.Polygon);
    }

    public static final boolean isMultiPoint(final String typeName) {
        return is(typeName, GjsonObjectType.MultiPoint);
    }

    public static final boolean isMultiLineString(final String typeName) {
        return is(typeName, GjsonObjectType.MultiLineString);
    }

    public static final boolean isMultiPolygon(final String typeName) {
        return is(typeName, GjsonObjectType.MultiPolygon);
    }

    public static final boolean isFeature(final String typeName) {
        return is(typeName, GjsonObjectType.Feature);
    }

    public static final boolean isFeatureCollection(final String typeName) {
        return is(typeName, GjsonObjectType.FeatureCollection);
    }

    public static final boolean isGeometryCollection(final String typeName) {
        return is(typeName, GjsonObjectType.GeometryCollection);
    }

}
