/*
 * Contract shared by the geometry types, Feature, FeatureCollection and GeometryCollection: decode
 * fills the object from text, encode builds a JSONObject after validation, isValid checks without
 * throwing, and enumeration yields the contained points.
 */
package alronor.gjson;

import java.io.Serializable;
import java.util.Enumeration;

import org.json.JSONObject;

/*
 * Common interface of all GeoJSON objects: the geometry types, Feature, 
 * FeatureCollection and GeometryCollection.
 * 
 */
public interface GjsonObject extends Serializable{

    public GjsonObject decode(final String json);
    
    public JSONObject encode();
    
    public void validation() throws GjsonEncodeException;
    
    public boolean isValid();
    
    public Enumeration<Point> enumeration();
    
    public GjsonObjectType getType();
    
    public void setType(final GjsonObjectType type);
    
    public JSONObject getCrs();
    
    public void setCrs(final JSONObject crs);
    
    public String toString(final int indent);
    
    public String toString();
    
}
