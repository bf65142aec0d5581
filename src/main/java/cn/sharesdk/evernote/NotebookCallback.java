/*
 * Reads the createNotebook reply stream as a ThriftResponse using the request's sequence id, and
 * stores it under "bar" for createNotebook to inspect after the post.
 */
package cn.sharesdk.evernote;

import cn.sharesdk.framework.network.RawNetworkCallback;

import java.io.InputStream;
import java.util.HashMap;

class NotebookCallback implements RawNetworkCallback {
	final EvernoteApi owner;
	final int seqId;
	final HashMap resultMap;

	NotebookCallback(EvernoteApi owner, int seqId, HashMap resultMap) {
		this.owner = owner;
		this.seqId = seqId;
		this.resultMap = resultMap;
	}

	@Override
	public void onResponse(InputStream is) {
		ThriftResponse response = new ThriftResponse();
		response.read(is, seqId);
		resultMap.put("bar", response);
	}
}
