/*
 * Runs the access-token exchange off the web view's thread for EvernoteWebviewClient. Through
 * client.c it reports a Bundle with token, secret, userId, noteStoreUrl, webApiUrlPrefix, shard
 * and expires. Any throw goes to client.c.onError, and nothing is reported when client.c is null.
 */
package cn.sharesdk.evernote;

import android.os.Bundle;

import java.util.HashMap;

class TokenFetchThread extends Thread {
	final EvernoteWebviewClient client;
	final String verifier;

	TokenFetchThread(EvernoteWebviewClient client, String verifier) {
		this.client = client;
		this.verifier = verifier;
	}

	@Override
	public void run() {
		try {
			// Uses the existing shared instance, whose oauthHelper holds the request token; the
			// platform here only matters if none exists yet.
			EvernoteApi evernote = EvernoteApi.getInstance(client.platform);
			HashMap<String, String> response = evernote.getAccessToken(verifier);
			if (client.c != null) {
				Bundle values = new Bundle();
				values.putString("token", response.get("oauth_token"));
				values.putString("secret", response.get("oauth_token_secret"));
				int userId = -1;
				try {
					// A missing or non-numeric userId or expires leaves -1 rather than failing the
					// whole login.
					userId = Integer.parseInt(response.get("edam_userId"));
				} catch (Throwable t) {}
				values.putInt("userId", userId);
				values.putString("noteStoreUrl", response.get("edam_noteStoreUrl"));
				values.putString("webApiUrlPrefix", response.get("edam_webApiUrlPrefix"));
				values.putString("shard", response.get("edam_shard"));
				long expires = -1;
				try {
					expires = Long.parseLong(response.get("edam_expires"));
				}catch(Throwable t){}
				values.putLong("expires", expires);
				client.c.onComplete(values);
			}
		} catch (Throwable t) {
			if (client.c != null) {
				client.c.onError(t);
			}
		}
	}
}
