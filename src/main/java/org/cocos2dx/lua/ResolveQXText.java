/*
 * Parses text of the form {key=value}{key2=value2} into a map of trimmed keys and values; null or
 * blank text gives an empty map.
 */
package org.cocos2dx.lua;

import java.util.HashMap;
import java.util.Map;

public class ResolveQXText {
	
	public static Map<String,String> parseParams(String text)
	{
		Map<String,String> ret = new HashMap<String,String>();

		if (text == null || "".equals(text.trim())) return ret;
		text = text.trim();
		while (text.indexOf('{') >= 0)
		{
			int index=text.indexOf('{');
			int endIndex = text.indexOf('}');
			if (endIndex > 0){
				String sub = text.substring(index+1,endIndex);
				// Entries with no '=' or with '=' first are skipped, and a later duplicate key
				// overwrites an earlier one; e.g. "{a=1}{c}{=x}" yields only a mapped to 1.
				if(sub.indexOf("=")>0){
					int ei = sub.indexOf("=");
					String key = sub.substring(0, ei).trim();
					String value = sub.substring(ei+1).trim();
					ret.put(key, value);
				}
				text=text.substring(endIndex+1);
			}
			else{
				break;
			}
			
		}
		return ret;
	}

}
