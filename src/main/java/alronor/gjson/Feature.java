package alronor.gjson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.json.JSONObject;

/*
 * A Feature is a class for GeoJSON Feature.
 * Furthermore, Feature implements Builder Design Pattern.
 */
public class Feature extends AbstractGjsonObject {

	// Builder Design Pattern
	public static class Builder {

		/**
		 * Starts as an empty object, so a built Feature has properties unless setProperties is
		 * given null, which validation rejects.
		 */
		public JSONObject properties = new JSONObject();
		public GjsonObject geometry;
		public JSONObject crs;
		public String id;

		public Builder() {
		}

		public Builder setProperties(JSONObject properties) {
			this.properties = properties;
			return this;
		}

		public Builder setGeometry(GjsonObject geometry) {
			this.geometry = geometry;
			return this;
		}

		public Builder setId(final String id) {
			this.id = id;
			return this;
		}

		public Builder setCrs(final JSONObject crs) {
			this.crs = crs;
			return this;
		}

		public Feature build() {
			return new Feature(this);
		}
	}

	// properties of Feature
	private JSONObject properties = new JSONObject();
	private GjsonObject geometry;
	private String id;

	// Constructor
	public Feature(final GjsonObject geometry, final JSONObject crs, String id) {
		// this() sets the Feature type before the fields are assigned.
		this();
		this.geometry = geometry;
		this.crs = crs;
		this.id = id;
	}

	public Feature(final GjsonObject geometry) {
		this(geometry, null, null);
	}

	public Feature(final Builder builder) {
		this(builder.geometry, builder.crs, builder.id);
		// The builder's properties object itself is kept, so later changes through the builder
		// show in this Feature.
		this.properties = builder.properties;
	}

	public Feature() {
		super(GjsonObjectType.Feature);
	}
	
	// Factory methods
	public final static Feature of(final String geojson) {
		Feature f = new Feature();
		// decode fills f and returns it, so the reassignment keeps the same object.
		f = f.decode(geojson);
		return f;
	}

	public final static Feature of(final GjsonObject object) {
		return new Feature(object);
	}
	
	@Override
	public Feature decode(final String geojson) {
		// JSONObject
		final JSONObject gjson = handle(geojson,GjsonObjectType.Feature);
		// check optional annotations
		// check Feature ID; a numeric id is kept as its text, and a null one as empty
		if (gjson.has(GjsonMember.ID.toString())) {
			setId(gjson.optString(GjsonMember.ID.toString()));
		}
		// check Feature properties
		if (!gjson.has(GjsonMember.PROPERTIES.toString())) {
			// A missing properties member becomes an empty object, so the decoded Feature passes
			// the properties check in validation.
			setProperties(new JSONObject());
		} else {
			setProperties(gjson.getJSONObject(GjsonMember.PROPERTIES.toString()));
		}
		// Check Feature Geometry Member
		if (!gjson.has(GjsonMember.GEOMETRY.toString())) {
			throw new GjsonDecodeException("Feature object must have a member with the name 'geoemtry'.");
		} else if (!gjson.isNull(GjsonMember.GEOMETRY.toString())) {
			// The geometry is re-read from its own text by the factory for its type. A null
			// geometry, or a type outside the six listed, leaves the geometry unset, so a later
			// encode throws.
			final JSONObject geom = gjson.getJSONObject(GjsonMember.GEOMETRY.toString());
			final String json = geom.toString();
			// set geometry
			if (!geom.has(GjsonMember.TYPE.toString())) {
				throw new GjsonDecodeException("geometry has no type property.");
			} else {
				final String objectType = geom.getString(GjsonMember.TYPE.toString());
				// if geometry is instance of Point
				if (GjsonObjectType.isPoint(objectType)) {
					setGeometry(Point.of(json));
				} else if (GjsonObjectType.isLineString(objectType)) {
					setGeometry(LineString.of(json));
				} else if (GjsonObjectType.isPolygon(objectType)) {
					setGeometry(Polygon.of(json));
				} else if (GjsonObjectType.isMultiPoint(objectType)) {
					setGeometry(MultiPoint.of(json));
				} else if (GjsonObjectType.isMultiLineString(objectType)) {
					setGeometry(MultiLineString.of(json));
				} else if (GjsonObjectType.isMultiPolygon(objectType)) {
					setGeometry(MultiPolygon.of(json));
				}
			}
		}
		return this;
	}
	
	/*
	 * Convert Java object to JSONObject.
	 * 
     * @return JSONObject.
     */
	@Override
	public JSONObject encode() {
		// validation() runs here and again inside handle(). It throws when the geometry is null or
		// invalid, so getGeometry() below is non-null.
		validation();
		JSONObject feature = handle();
		feature.put(GjsonMember.PROPERTIES.toString(), this.getProperties());
		// An empty id is left out, as a null one is.
		if (getId() != null && !getId().isEmpty()) {
			feature.put(GjsonMember.ID.toString(), getId());
		}
		feature.put(GjsonMember.GEOMETRY.toString(), getGeometry().encode());
		return feature;
	}

	@Override
	public Enumeration<Point> enumeration() {
		// A Feature without geometry yields an empty enumeration instead of failing.
		if(this.getGeometry()==null){
			final List<Point> tmp = new ArrayList<Point>();
			return Collections.enumeration(tmp);
		}else{
			return this.getGeometry().enumeration();
		}
	}

	@Override
	public boolean isValid() {
		// Valid only with the Feature type, an acceptable crs, non-null properties and a geometry
		// that is itself valid.
		if(isTypeValid(GjsonObjectType.Feature) && isCrsValid()){
			if(this.getProperties()==null){
				return false;
			}
			return ((this.getGeometry() != null) && this.getGeometry().isValid());
		}
		return false;
	}	

	@Override
	public void validation() throws GjsonEncodeException {
		validator(GjsonObjectType.Feature);
		// Geometry is checked before properties. Both failures put the geometry in the exception,
		// not this Feature.
		if((this.getGeometry() != null) && this.getGeometry().isValid()){
			if(this.getProperties()==null){
				throw new GjsonEncodeException(this.getGeometry());
			}
			return;
		}
		throw new GjsonEncodeException(this.getGeometry());
	}

	public JSONObject getProperties() {
		return properties;
	}

	public void setProperties(JSONObject properties) {
		this.properties = properties;
	}

	public GjsonObject getGeometry() {
		return geometry;
	}

	public void setGeometry(GjsonObject geometry) {
		this.geometry = geometry;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
