/*
 * Shared base for the GeoJSON object classes: it holds the object's type and optional crs and
 * supplies the common decode and encode steps. Decoding goes through handle(String, type), which
 * parses the text, requires a matching "type" member and copies a crs when one is present.
 * Encoding goes through handle(), which first runs the subclass's validation() and then starts a
 * JSONObject holding type and crs. Subclasses call validator() from their validation(). Both
 * toString methods go through encode(), so printing an invalid object throws GjsonEncodeException.
 */
package alronor.gjson;

import org.json.JSONObject;

/*
 * AbstractGjsonObject class for basic operations.
 * 
 */

public abstract class AbstractGjsonObject implements GjsonObject{

    /**
     * Set by the constructor; during decode, handleType sets it again only when the text's type
     * matches.
     */
    protected GjsonObjectType type;
    /**
     * Optional; while it is null, handle() writes no crs member.
     */
    protected JSONObject crs;
    
    protected AbstractGjsonObject(GjsonObjectType type) {
        this.type = type;
    }
    
    /**
     * A missing type or one that does not match objectType throws GjsonDecodeException, so
     * decoding stops before any member is read.
     */
    protected void handleType(final JSONObject gjson, GjsonObjectType objectType){
        if(!gjson.has(GjsonMember.TYPE.toString())){
            throw new GjsonDecodeException("JSON has no type property.");
        }else{
            String t = gjson.getString(GjsonMember.TYPE.toString());
            if(GjsonObjectType.is(t,objectType)){
                setType(objectType);
            }else{
                throw new GjsonDecodeException("Invalid Type.");
            }
        }
    }
    
    protected void handleCrs(final JSONObject gjson){
        // crsValidation returns false when there is no crs and throws when it is malformed, so an
        // absent crs leaves the field as it was and a broken one aborts decoding.
        if(Gjson.crsValidation(gjson)){
            setCrs(gjson.getJSONObject(GjsonMember.CRS.toString()));
        }
    }
    
    //gets and return a JSON Object from string and check the fundemental annotations.
    protected JSONObject handle(final String geojson, GjsonObjectType objectType){
        // isJSONValid also accepts array text.
        if(!Gjson.isJSONValid(geojson)){
            throw new GjsonDecodeException("Invalid JSON.");
        }
        final JSONObject gjson = new JSONObject(geojson);
        // Type is checked before crs, so a wrong type is reported even when the crs is also
        // malformed.
        handleType(gjson, objectType);
        handleCrs(gjson);
        return gjson;
    }
    
    
    //initializating geometry and check crs annotation.
    protected JSONObject handle(){
        // Runs before anything is built, so an invalid object throws instead of producing partial
        // output.
        validation();
        JSONObject geometry = new JSONObject();
        geometry.put(GjsonMember.TYPE.toString(), this.getType().toString());
        if(this.getCrs() != null){
            geometry.put(GjsonMember.CRS.toString(), getCrs());
        }
        return geometry;
    }
    
    protected boolean isCrsValid(){
        // An absent crs counts as valid. A present one is passed to crsValidation as the crs
        // member it looks for.
        return ((this.getCrs()==null) || Gjson.crsValidation(
                new JSONObject().put(GjsonMember.CRS.toString(), this.getCrs())));
    }
    
    protected boolean isTypeValid(GjsonObjectType objectType){
        // A null type counts as invalid.
        return((this.getType()!= null) && this.getType().equals(objectType));
    }
    
    /**
     * Both failures throw with this object attached and no message.
     */
    protected void validator(GjsonObjectType objectType){
        if(!isTypeValid(objectType)){
            throw new GjsonEncodeException(this);
        }
        if(!isCrsValid()){
            throw new GjsonEncodeException(this);
        }
    }
    
    @Override
    public void setType(final GjsonObjectType type) {
        this.type = type;
    }

    @Override
    public GjsonObjectType getType() {
        return type;
    }
    
    @Override
    public JSONObject getCrs() {
        return crs;
    }
    
    @Override
    public void setCrs(final JSONObject crs) {
        this.crs = crs;
    }
    
    @Override
    public String toString(int indent) { return encode().toString(indent); }

    @Override
    public String toString() { return encode().toString(); }
    

}
