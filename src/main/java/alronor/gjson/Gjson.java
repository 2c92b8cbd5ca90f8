/*
 * Static helpers for GeoJSON text: a check that text parses as JSON, a parse that picks the object
 * class from the "type" member, a builder for a named crs value, a check of crs members, and name
 * checks against the type and member enums. parse reads the text once to find the type, then the
 * chosen class's of() parses it again and applies its own rules. The type tests all go through
 * is(), which compares the top-level type with GjsonObjectType.is. The private constructor
 * prevents instances.
 */
package alronor.gjson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * GeoJSON utility class. This class provides methods to perform validation/conversion of GeoJSON object. 
 * 
 */
public final class Gjson {
	
    /**
     * The crs name written by EPSG3857().
     */
    public static final String EPSG3857 = "urn:ogc:def:crs:EPSG::3857";

    private Gjson(){
    }

    /**
     * Returns true if the text parses as either a JSON object or a JSON array. For example "[1,2]"
     * returns true, while "{" fails both parses and returns false.
     */
    public static boolean isJSONValid(String json) {
        try {
            new JSONObject(json);
        } catch (JSONException objectError) {
            try {
            	new JSONArray(json);
            } catch (JSONException arrayError) {
                return false;
            }
        }
        return true;
    }
    
    // returns GjsonObject which is instance of geojson object and initiates geojson object.
    public static GjsonObject parse(String geojson) {
    	if(!isJSONValid(geojson)){
    		throw new GjsonDecodeException("Invalid JSON.");
    	}
    	// Parsed here only to read the type; the chosen of() parses the same text again.
    	final JSONObject gjson = new JSONObject(geojson);
    	if(!gjson.has(GjsonMember.TYPE.toString())){
    		throw new GjsonDecodeException("JSON has no type property.");
    	}
    	// getString throws JSONException when type is not a string.
    	String type = gjson.getString(GjsonMember.TYPE.toString());
    	// Checked in this order; any type outside these nine throws GjsonDecodeException. For
    	// "Feature", the first six tests fail and Feature.of decodes the text.
    	if(GjsonObjectType.isPoint(type)){
    		return Point.of(geojson);
    	}else if(GjsonObjectType.isLineString(type)){
    		return LineString.of(geojson);
    	}else if(GjsonObjectType.isPolygon(type)){
    		return Polygon.of(geojson);
    	}else if(GjsonObjectType.isMultiPoint(type)){
    		return MultiPoint.of(geojson);
    	}else if(GjsonObjectType.isMultiLineString(type)){
    		return MultiLineString.of(geojson);
    	}else if(GjsonObjectType.isMultiPolygon(type)){
    		return MultiPolygon.of(geojson);
    	}else if(GjsonObjectType.isFeature(type)){
    		return Feature.of(geojson);
    	}else if (GjsonObjectType.isFeatureCollection(type)){
    		return FeatureCollection.of(geojson);
    	}else if (GjsonObjectType.isGeometryCollection(type)){
    		return GeometryCollection.of(geojson);
    	}else{
    		throw new GjsonDecodeException("Invalid GeoJSON Object.");	
    	}
    }

    public static String parse(GjsonObject object) {
        // toString encodes first, so an invalid object throws GjsonEncodeException instead of
        // returning text.
        return object.toString();
    }

    // Returns coordinate refence system EPSG3857.
    public static JSONObject EPSG3857() {
        // Result is {"type": "name", "properties": {"name": EPSG3857}}, the value of a crs member.
        final JSONObject context = new JSONObject();
        final JSONObject properties = new JSONObject();
        context.put(GjsonMember.TYPE.toString(), "name");
        properties.put(GjsonMember.NAME.toString(), EPSG3857);
        context.put(GjsonMember.PROPERTIES.toString(), properties);
        return context;
    }
    
    /*
     * Checks the crs member of the given JSON object. 
     * 
     * @param gjson JSON object.
     * @return true if a well-formed crs member is present, false if there is none.
     * @throws GjsonDecodeException if the crs member lacks type, properties or name.
     */
    public static boolean crsValidation(final JSONObject gjson){
    	if(!gjson.has(GjsonMember.CRS.toString())){
    		return false;
    	}
    	// getJSONObject throws JSONException when crs is not an object, for example a null value.
    	final JSONObject crs = gjson.getJSONObject(GjsonMember.CRS.toString());
		if (!crs.has(GjsonMember.TYPE.toString())) {
			throw new GjsonDecodeException("type is mandatory for crs object.");
		}
		if (!crs.has(GjsonMember.PROPERTIES.toString())) {
			throw new GjsonDecodeException("properties is mandatory for crs object.");
		}
		final JSONObject properties = crs.getJSONObject(GjsonMember.PROPERTIES.toString());
		// Only the presence of name is checked, not its value, so any crs name passes.
		if (!properties.has(GjsonMember.NAME.toString())) {
			throw new GjsonDecodeException("name object is mandatory in properties of crs object.");
		}
    	return true;
    }
    
    public static boolean hasCoordinates(final String geojson) { 
    	// Non-object text throws JSONException here rather than returning false; hasType behaves
    	// the same.
    	final JSONObject gjson = new JSONObject(geojson);
    	return gjson.has(GjsonMember.COORDINATES.toString());
    }
    
    public static boolean hasType(final String geojson) { 
    	final JSONObject gjson = new JSONObject(geojson);
    	return (gjson.has(GjsonMember.TYPE.toString()));
    }
    
    /*
     * Return true if the top-level "type" value of the geoJson string matches 
     * the given object type.
     * 
     * @param geojson string representing possible GeoJson document
     * @param gjsonObjectType GeoJson object type
     * @return true if the types match. 
     */
    public static boolean is(final String geojson, GjsonObjectType gjsonObjectType){
    	// Unlike parse, no isJSONValid check runs first, so unparsable text throws JSONException.
    	final JSONObject gjson = new JSONObject(geojson);
    	if(!gjson.has(GjsonMember.TYPE.toString())){
    		throw new GjsonDecodeException("The GeoJSON object must have a member with the name 'type'.");
    	}else{
    		final String type = gjson.getString(GjsonMember.TYPE.toString());
    		return GjsonObjectType.is(type, gjsonObjectType);
    	}
    }
    
    public static boolean isPoint(String geojson){
    	return is(geojson, GjsonObjectType.Point);
    }
    
    public static boolean isLineString(String geojson){
    	return is(geojson, GjsonObjectType.LineString);
    }
    
    public static boolean isPolygon(String geojson){
    	return is(geojson, GjsonObjectType.Polygon);
    }
    
    public static boolean isMultiPoint(String geojson){
    	return is(geojson, GjsonObjectType.MultiPoint);
    }
    
    public static boolean isMultiLineString(String geojson){
    	return is(geojson, GjsonObjectType.MultiLineString);
    }
    
    public static boolean isMultiPolygon(String geojson){
    	return is(geojson, GjsonObjectType.MultiPolygon);
    }
    
    public static boolean isFeature(String geojson){
    	return is(geojson, GjsonObjectType.Feature);
    }
    
    public static boolean isFeatureCollection(String geojson){
    	return is(geojson, GjsonObjectType.FeatureCollection);
    }
    
    public static boolean isGeometryCollection(String geojson){
    	return is(geojson, GjsonObjectType.GeometryCollection);
    	
    }
    
    public static boolean isTypeAllowed(String type){
    	boolean isFound = false;
    	// Exact, case-sensitive match against each constant's toString(); a null type throws
    	// NullPointerException.
    	for (GjsonObjectType next : GjsonObjectType.values()) {
    		if(type.equals(next.toString())){
    			isFound = true;
    			break;
    		}
    	}
		return isFound;
    }
    
    public static boolean isMemberAllowed(String member){
    	boolean isFound = false;
    	// Members are compared against the lowercased names from GjsonMember.toString(), so "type"
    	// returns true and "TYPE" returns false.
    	for (GjsonMember next : GjsonMember.values()) {
    		if(member.equals(next.toString())){
    			isFound = true;
    			break;
    		}
    	}
		return isFound;
    }
    
	
}
