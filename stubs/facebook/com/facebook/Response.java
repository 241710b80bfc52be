// Stand-in for the Facebook SDK 3.x sign-in service: the reply to a Request.
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {
	private GraphObject graph_object;
	private FacebookRequestError error;

	Response(GraphObject graphObject, FacebookRequestError error) {
		this.graph_object = graphObject;
		this.error = error;
	}

	public FacebookRequestError getError() {
		return error;
	}

	public GraphObject getGraphObject() {
		return graph_object;
	}
}
