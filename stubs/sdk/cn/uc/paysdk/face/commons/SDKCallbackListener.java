/* Stand-in for the UC pay SDK's result listener (the SDK can't be had here). */
package cn.uc.paysdk.face.commons;

public interface SDKCallbackListener {

	void onSuccessful(int callbackId, Response response);

	void onErrorResponse(SDKError error);
}
