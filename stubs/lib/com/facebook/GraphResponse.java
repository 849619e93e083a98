// Stand-in for the Facebook SDK's com.facebook.GraphResponse: the answer to a GraphRequest.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    final JSONObject object;

    GraphResponse(JSONObject object) {
        this.object = object;
    }
}
