/* Stand-in for the update service's callback (the service can't be had here). */
package com.excelliance.kxqp.sdk;

public interface IQueryUpdateCallback {

	void onUpdateResult(int result);
}
