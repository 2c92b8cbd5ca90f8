/*
 * Models a GeoJSON FeatureCollection as a list of Feature objects plus an optional crs. Decoding
 * parses the text through handle, then re-serializes each element of "features" and decodes it
 * with Feature.of, so one bad feature aborts the whole decode. Encoding validates the type, the
 * crs and a non-empty list, then writes each feature's own encode(). The Builder, the constructors
 * and the of() factories store the given list by reference. Iteration and point enumeration yield
 * nothing when the list is null.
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
 * A FeatureCollection is a class for GeoJSON FeatureCollection.
 * Furthermore, FeatureCollection implements Builder Design Pattern.
 */

public class FeatureCollection extends AbstractGjsonObject implements Iterable<Feature>{

	/**
	 * Null until set. A null or empty list fails validation and encode, while iterator() and
	 * enumeration() return empty results for it.
	 */
	private List<Feature> features;

	public static class Builder {

		/**
		 * build() hands this same list to the collection, so a later put on the same builder also
		 * adds to a collection that was already built.
		 */
		public List<Feature> features = new ArrayList<Feature>();
		public JSONObject crs;

		public Builder() {
		}

		public Builder put(Feature f) {
			this.features.add(f);
			return this;
		}

		/**
		 * put after this adds to the given list, which throws UnsupportedOperationException if
		 * that list is fixed-size, such as one from Arrays.asList.
		 */
		public Builder setFeatures(List<Feature> features) {
			this.features = features;
			return this;
		}

		public Builder setCrs(JSONObject crs) {
			this.crs = crs;
			return this;
		}

		public FeatureCollection build() {
			return new FeatureCollection(this);
		}
	}

	public FeatureCollection(final List<Feature> features, final JSONObject crs) {
		this();
		this.features = features;
		this.crs = crs;
	}

	public FeatureCollection(final List<Feature> features) {
		this(features, null);
	}

	public FeatureCollection(final Builder builder) {
		this(builder.features, builder.crs);
	}

	public FeatureCollection(Feature... features) {
		// Arrays.asList gives a fixed-size list backed by the array, so add or remove on
		// getFeatures() throws.
		this(Arrays.asList(features));
	}

	public FeatureCollection() {
		super(GjsonObjectType.FeatureCollection);
	}
	
	public final static FeatureCollection of(final String geojson){
		FeatureCollection fc = new FeatureCollection();
		// decode returns this, so fc stays the same instance.
		fc = fc.decode(geojson);
		return fc;
	}
	
	public final static FeatureCollection of(final List<Feature> features){
		return new FeatureCollection(features);
	}
	
	public final static FeatureCollection of(Feature... features){
		return new FeatureCollection(features);
	}
	
	public final static FeatureCollection newInstance(){
		return new FeatureCollection();
	}
	
	@Override
	public FeatureCollection decode(final String geojson){
		final JSONObject gjson = handle(geojson, GjsonObjectType.FeatureCollection);
		if (!gjson.has(GjsonMember.FEATURES.toString())) {
			throw new GjsonDecodeException(
					"An object of type 'FeatureCollection' must have a member with the name 'features'.");
		}
		// getJSONArray throws JSONException when features is not an array. An empty array decodes
		// to an empty list, which later fails encode.
		final JSONArray arr = gjson.getJSONArray(GjsonMember.FEATURES.toString());
		final List<Feature> ref = new ArrayList<Feature>();
		for (int i = 0; i < arr.length(); i++) {
			final JSONObject tmp = arr.getJSONObject(i);
			// Decoding from the element's own text makes Feature.of apply its type, crs and
			// geometry checks to each feature.
			final String json = tmp.toString();
			final Feature f = Feature.of(json);
			ref.add(f);
		}
		setFeatures(ref);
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
		final JSONObject obj = handle();
		final JSONArray fs = new JSONArray();
		for (Feature next : this.getFeatures()) {
			// Each feature validates itself, so one invalid feature throws GjsonEncodeException
			// from inside the loop.
			fs.put(next.encode());
		}
		obj.put(GjsonMember.FEATURES.toString(), fs);
		return obj;
	}

	/*
	 * Returns an enumeration of all points of the contained features. 
	 * 
     * @return Enumeration<Point>
     */
	@Override
	public Enumeration<Point> enumeration() {
		if(this.getFeatures()==null){
			final List<Point> tmp = new ArrayList<Point>();
			return Collections.enumeration(tmp);
		}else{
			// Points from all features are collected in feature order when enumeration() is
			// called; which points it returns is fixed at that moment.
			final List<Point> collector = new ArrayList<Point>();
			for (final Feature next : this.getFeatures()) {
				Enumeration<Point> en = next.enumeration();
				while (en.hasMoreElements()) {
					collector.add(en.nextElement());
				}
			}
			return new Enumeration<Point>() {
				final Iterator<Point> iterator = collector.iterator();

				@Override
				public boolean hasMoreElements() {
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
	public Iterator<Feature> iterator(){
		if(this.getFeatures()==null){
			return Collections.<Feature>emptyList().iterator();
		}
		// Returns the live list's iterator, so remove works only if the stored list allows it.
		return this.getFeatures().iterator();
	}
	
	@Override
	public boolean isValid() {
		if(isTypeValid(GjsonObjectType.FeatureCollection) && isCrsValid()){
			// Unlike encode, the features themselves are not validated here.
			return this.getFeatures() != null && !this.getFeatures().isEmpty();
		}
		return false;
	}
	
	@Override
	public void validation() throws GjsonEncodeException {
		// A wrong type or bad crs throws before the emptiness check.
		validator(GjsonObjectType.FeatureCollection);
		if(this.getFeatures() != null && !this.getFeatures().isEmpty()){
			return;
		}
		throw new GjsonEncodeException(this);
	}

	public List<Feature> getFeatures() {
		return features;
	}

	public void setFeatures(List<Feature> features) {
		this.features = features;
	}
}
