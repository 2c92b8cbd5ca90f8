/*
 * Models a GeoJSON GeometryCollection as a list of geometry objects plus an optional crs. Decoding
 * parses the text through handle, then dispatches each element of "geometries" by its type to the
 * matching class's of(), which parses that element's text again. Encoding validates the type, the
 * crs and a non-empty list, then writes each member's encode(). The Builder, the constructors and
 * the of() factories store the list by reference. Point enumeration flattens all members' points
 * into one sequence.
 */
package alronor.gjson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * A GeometryCollection is a class for GeoJSON GeometryCollection.
 * Furthermore, GeometryCollection implements Builder Design Pattern.
 */

public class GeometryCollection extends AbstractGjsonObject implements Iterable<GjsonObject>{

	/**
	 * Null until set. A null or empty list fails validation and encode, while iterator() and
	 * enumeration() return empty results for it.
	 */
	private List<GjsonObject> geometries;
	
	public static class Builder{
		/**
		 * build() passes this same list to the collection, so a later put on the same builder also
		 * changes a collection that was already built.
		 */
		public List<GjsonObject> gemoetries = new ArrayList<GjsonObject>();
		public JSONObject crs;
		
		public Builder(){
		}
		
		public Builder put(final GjsonObject geometry){
			this.gemoetries.add(geometry);
			return this;
		}
		
		public Builder setGeometries(final List<GjsonObject> geometries){
			// put after this adds to the given list, which throws if that list is fixed-size.
			this.gemoetries = geometries;
			return this;
		}
		
		public Builder setCrs(final JSONObject crs){
			this.crs = crs;
			return this;
		}
		
		public GeometryCollection build(){
			return new GeometryCollection(this);
		}
	}
	
	public GeometryCollection(final List<GjsonObject> geometries, final JSONObject crs) {
		this();
		this.geometries = geometries;
		this.crs = crs;
	}
	
	public GeometryCollection(final List<GjsonObject> geometries) {
		this(geometries, null);
	}
	
	public GeometryCollection(final Builder builder) {
		this(builder.gemoetries, builder.crs);
	}
	
	public GeometryCollection(GjsonObject ... objects) {
		// Arrays.asList gives a fixed-size list backed by the varargs array, so add or remove on
		// getGeometries() throws.
		this(Arrays.asList(objects));
	}
	
	public GeometryCollection() {
		super(GjsonObjectType.GeometryCollection);
	}

	public static GeometryCollection of(final String geojson) {
		GeometryCollection gc = new GeometryCollection();
		gc = gc.decode(geojson);
		return gc;
	}
	
	public static GeometryCollection of(final List<GjsonObject> geometries){
		return new GeometryCollection(geometries);
	}
	
	public static GeometryCollection of(final GjsonObject ... geometries){
		return new GeometryCollection(geometries);
	}
	
	public final static GeometryCollection newInstance(){
		return new GeometryCollection();
	}
	
	@Override
	public GeometryCollection decode(final String geojson) {
		final JSONObject gjson = handle(geojson, GjsonObjectType.GeometryCollection);
		if (!gjson.has(GjsonMember.GEOMETRIES.toString())) {
			throw new GjsonDecodeException(
					"An object of type 'GeometryCollection' must have a member with the name 'geometries'.");
		}
		// getJSONArray throws JSONException when geometries is not an array; getJSONObject on each
		// element throws for a non-object element.
		final JSONArray shell = gjson.getJSONArray(GjsonMember.GEOMETRIES.toString());
		final List<GjsonObject> stack = new ArrayList<GjsonObject>();
		for (int i = 0; i < shell.length(); i++) {
			final JSONObject object = shell.getJSONObject(i);
			// getString throws JSONException, not GjsonDecodeException, when an element lacks a
			// string type.
			String type = object.getString(GjsonMember.TYPE.toString());
			// Only the six simple geometry types are kept; others, including a nested
			// GeometryCollection, are dropped without error. For [Point, GeometryCollection,
			// LineString] the list holds two members, and an array holding only unknown types
			// decodes to an empty list that later fails encode.
			if (GjsonObjectType.isPoint(type)) {
				stack.add(Point.of(object.toString()));
			} else if (GjsonObjectType.isLineString(type)) {
				stack.add(LineString.of(object.toString()));
			} else if (GjsonObjectType.isPolygon(type)) {
				stack.add(Polygon.of(object.toString()));
			} else if (GjsonObjectType.isMultiPoint(type)) {
				stack.add(MultiPoint.of(object.toString()));
			} else if (GjsonObjectType.isMultiLineString(type)) {
				stack.add(MultiLineString.of(object.toString()));
			} else if (GjsonObjectType.isMultiPolygon(type)) {
				stack.add(MultiPolygon.of(object.toString()));
			}
		}
		this.setGeometries(stack);
		return this;
	}

	/*
	 * Convert Java object to JSONObject.
	 * 
     * @return JSONObject.
     */
	@Override
	public JSONObject encode() {
		// A null or empty list throws here, before any output is built.
		validation();
		final JSONObject geometryCollection = handle();
		JSONArray gc = new JSONArray();
		for(GjsonObject next : this.getGeometries()){
			// Each member validates itself, so one invalid member throws from inside the loop.
			gc.put(next.encode());
		}
		geometryCollection.put(GjsonMember.GEOMETRIES.toString(), gc);
		return geometryCollection;
	}

	/*
	 * Returns an enumeration of all points of the contained geometries. 
	 * 
     * @return Enumeration<Point>
     */
	@Override
	public Enumeration<Point> enumeration() {
		final List<GjsonObject> ref = getGeometries();
		// The same empty list is the result when there are no geometries.
		final List<Point> stack = new ArrayList<Point>();
		if (ref == null) {
			return Collections.enumeration(stack);
		}
		for (final GjsonObject current : ref) {
			Enumeration<Point> en = current.enumeration();
			while (en.hasMoreElements()) {
				stack.add(en.nextElement());
			}
		}
		// The points are collected up front, so which points the enumeration returns is fixed when
		// enumeration() is called.
		return new Enumeration<Point>() {
			final Iterator<Point> it = stack.iterator();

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
	
	@Override
	public Iterator<GjsonObject> iterator(){
		if(this.getGeometries()==null){
			return Collections.<GjsonObject>emptyList().iterator();
		}
		// Returns the live list's iterator, so remove works only if the stored list allows it.
		return this.getGeometries().iterator();
	}
	
	@Override
	public boolean isValid() {
		if(isTypeValid(GjsonObjectType.GeometryCollection) && isCrsValid()){
			// Members are not validated here, unlike encode.
			return this.getGeometries()!=null && !this.getGeometries().isEmpty();
		}
		return false;
	}
	
	@Override
	public void validation() throws GjsonEncodeException {
		// A wrong type or bad crs throws before the emptiness check.
		validator(GjsonObjectType.GeometryCollection);
		if(this.getGeometries()!=null && !this.getGeometries().isEmpty()){
			return;
		}
		throw new GjsonEncodeException(this);
	}
	
	public List<GjsonObject> getGeometries() {
		return geometries;
	}

	public void setGeometries(List<GjsonObject> geometries) {
		this.geometries = geometries;
	}
}
