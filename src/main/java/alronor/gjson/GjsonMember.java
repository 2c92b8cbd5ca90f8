/*
 * GeoJSON member keys. toString lowercases the constant name, for example GEOMETRIES gives
 * "geometries", and typeOf maps a key back, returning null when none matches.
 */
package alronor.gjson;

import java.util.Locale;

/*
 * Members of GeoJSON Object Type
 */

public enum GjsonMember {
	
	TYPE,
	CRS,
	GEOMETRY,
	COORDINATES,
	PROPERTIES,
	ID,
	BBOX,
	GEOMETRYCOLLECTION,
	GEOMETRIES,
	NAME,
	FEATURES;
	
	public static final GjsonMember typeOf(String member){
		for(GjsonMember next : GjsonMember.values()){
			if(next.toString().equals(member)){
				return next;
			}
		}
		return null;
	}
	
	@Override
	public String toString(){
		String name = super.toString();
		// Locale.ENGLISH keeps the result the same under any default locale.
		return name.toLowerCase(Locale.ENGLISH);
	}
	
	
}
