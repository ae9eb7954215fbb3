/* Stand-in store API: the paths of one part of the app (see StoreApiServer). */
package com.evnoro.stub;

class ClerkApi {

	static void register(StoreApiServer s) {
	}
}
