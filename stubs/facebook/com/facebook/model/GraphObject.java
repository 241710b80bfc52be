// Stand-in for the Facebook SDK 3.x sign-in service: a reply's fields by name.
package com.facebook.model;

import java.util.Map;

public interface GraphObject {
	/**
	 * Only asMap, whereas the SDK's interface also has getProperty and cast.
	 */
	Map<String, Object> asMap();
}
