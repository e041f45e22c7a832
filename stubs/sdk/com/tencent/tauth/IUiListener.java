// Stand-in for the Tencent QQ open SDK com.tencent.tauth.IUiListener. Tencent always calls
// onComplete(Object); a listener that only overrides onComplete(JSONObject) gets it through the default.
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {
	default void onComplete(Object response) {
		if (response instanceof JSONObject) {
			onComplete((JSONObject) response);
		}
	}

	default void onComplete(JSONObject response) {
	}

	void onError(UiError e);

	void onCancel();
}
