/* Stand-in store API: the paths of one part of the app (see StoreApiServer). */
package com.evnoro.stub;

class MessageApi {

	static void register(StoreApiServer s) {
	}
}
