/*
 * Talks to the Evernote service for a ShareSDK platform. It runs the OAuth 1.0 login in three
 * steps: request token, authorize page URL, then access token. It also sends Thrift binary calls
 * over HTTP to read user info, list or create notebooks, and create notes. OAuth state lives in
 * oauthHelper across calls, so getAuthorizeUrl must run before getAccessToken, and initOAuth must
 * set oauth before any URL is built. Each Thrift call builds its bytes with a fresh ThriftWriter
 * and posts them; a callback object stores the decoded reply under "bar" in a local map that the
 * caller parses once the post returns.
 */
package cn.sharesdk.evernote;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.h;
import cn.sharesdk.framework.authorize.AuthorizeListener;
import cn.sharesdk.framework.authorize.g;
import cn.sharesdk.framework.network.b;
import cn.sharesdk.framework.network.c;
import cn.sharesdk.framework.network.e;
import cn.sharesdk.framework.network.f;
import cn.sharesdk.framework.network.i;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class EvernoteApi extends h {
	/**
	 * Shared instance, created lazily by getInstance and reused by TokenFetchThread to finish the
	 * login.
	 */
	private static EvernoteApi instance;

	/**
	 * Keeps the request token pair between getAuthorizeUrl and getAccessToken, so both steps must
	 * use this same object.
	 */
	private cn.sharesdk.framework.utils.g oauthHelper;
	private EvernoteOAuth oauth;
	/**
	 * Endpoint for createNotebook, findNotebookByName and shareNoteCreate; only setNoteStoreUrl
	 * assigns it.
	 */
	private String noteStoreUrl;

	private EvernoteApi(Platform platform) {
		super(platform);
		this.oauthHelper = new cn.sharesdk.framework.utils.g();
	}

	/**
	 * Only the first call uses platform; later calls return the instance still bound to that first
	 * platform.
	 */
	public static EvernoteApi getInstance(Platform platform) {
		if (instance == null) {
			instance = new EvernoteApi(platform);
		}
		return instance;
	}

	/**
	 * Builds a value like "com.example.app Android/12 (en_US); Android/13; ModelX/33;" from the
	 * package name, version code, locale, OS release, model and SDK level. Failures are logged,
	 * and the text built so far is returned, which is null if the package lookup throws.
	 */
	private String getUserAgent(Context context) {
		String app = null;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(context
					.getPackageName(), 0);
			app = packageInfo.packageName;
			int versionCode = packageInfo.versionCode;
			app += " Android/" + versionCode;

			Locale locale = Locale.getDefault();
			if (locale == null) {
				app += " (" + Locale.US + ");";
			} else {
				app += " (" + locale.toString() + "); ";
			}
			app += "Android/" + Build.VERSION.RELEASE + "; ";
			app += Build.MODEL + "/" + Build.VERSION.SDK_INT + ";";
		} catch (Throwable t) {
			cn.sharesdk.framework.utils.e.c(t);
		}
		return app;
	}

	private String buildNoteContent(ArrayList<NoteContent<?>> list,
			ArrayList<HashMap<String, Object>> resources) throws IOException,
			NoSuchAlgorithmException {
		// Body is an ENML document: an XML header, the enml2 DTD, and one en-note root that each
		// list item goes into.
		StringBuilder builder = new StringBuilder(
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?><!"
						+ "DOCTYPE en-note SYSTEM \"http://xml.evernote.com/pu"
						+ "b/enml2.dtd\"><en-note>");
		// A null list gives an empty en-note; items that are neither String nor File give an empty
		// paragraph.
		if (list != null) {
			for (NoteContent<?> content : list) {
				builder.append("<p>");

				if (content.value instanceof String) {
					builder.append(TextUtils.htmlEncode(String.valueOf(content.value)));
				} else if (content.value instanceof File) {
					File bodyFile = (File) content.value;
					FileInputStream fis = new FileInputStream(bodyFile);
					BufferedInputStream bis = new BufferedInputStream(fis);
					// The digest covers the whole file and serves both as the en-media tag hash
					// and as the resource body hash, so the two always match.
					byte[] bodyHash = NoteContent.md5Digest(bis);
					bis.close();
					HashMap<String, Object> resource = new HashMap<String, Object>();
					resource.put("bodyHash", bodyHash);
					// Stored as an Integer because writeResource casts it back with an Integer
					// cast.
					resource.put("size", (int) bodyFile.length());
					resource.put("mBodyFile", bodyFile);
					// MIME type comes from the file name through the JDK name map, for example
					// "a.jpg" gives image/jpeg; unknown names fall back to
					// application/octet-stream.
					FileNameMap fnm = URLConnection.getFileNameMap();
					String mime = fnm.getContentTypeFor(bodyFile
							.getAbsolutePath());
					if (mime == null || mime.length() <= 0) {
						mime = "application/octet-stream";
					}
					resource.put("mime", mime);
					resource.put("fileName", bodyFile.getName());
					// resources must be non-null once a File item appears, since each file's map
					// is added here.
					resources.add(resource);
					builder.append(NoteContent.mediaTag(bodyHash, mime));
				}

				builder.append("</p>");
			}
		}
		builder.append("</en-note>");
		return builder.toString();
	}

	/**
	 * Posts createNotebook to the note store with the token as field 1 and a notebook struct as
	 * field 2, holding the name (2) and, when given, the stack (12). Returns the parsed notebook
	 * map; returns null for a null name, no reply or no "bar" entry; throws with the server
	 * message on an exception reply.
	 */
	@SuppressWarnings("unchecked")
	private HashMap<String, Object> createNotebook(final Context context,
			String notebook, String stack) throws Throwable {
		if (notebook == null) {
			return null;
		}

		final String apiUrl = noteStoreUrl;
		final ThriftWriter writer = new ThriftWriter();
		final int seqId = writer.getSeqId();
		b request = new b();
		// Type codes follow Thrift's binary protocol: 11 string, 12 struct, 8 i32, 15 list;
		// message type 1 is a call.
		request.a(writer.writeMessageBegin("createNotebook", 1));
		request.a(writer.writeFieldBegin(11, 1));
		request.a(writer.writeString(a_4.getDb().getToken()));
		request.a(writer.writeFieldBegin(12, 2));
		request.a(writer.writeFieldBegin(11, 2));
		request.a(writer.writeString(notebook));
		if (stack != null) {
			request.a(writer.writeFieldBegin(11, 12));
			request.a(writer.writeString(stack));
		}
		// First stop closes the notebook struct, the second the argument struct.
		request.a(writer.writeFieldStop());
		request.a(writer.writeFieldStop());

		ArrayList<e<String>> headers = new ArrayList<e<String>>();
		// Thrift over HTTP headers; no-transform tells intermediaries not to rewrite the binary
		// body.
		headers.add(new e<String>("Content-Type", "application/x-thrift"));
		headers.add(new e<String>("Cache-Control", "no-transform"));
		headers.add(new e<String>("Accept", "application/x-thrift"));
		headers.add(new e<String>("User-Agent", getUserAgent(context)));

		HashMap<String, Object> foo = null;
		// Filled by the callback under "bar" and read as soon as the post returns; an empty map
		// makes the method return null.
		final HashMap<String, ThriftResponse> responses = new HashMap<String, ThriftResponse>();

		i.a().a(apiUrl, headers, request, new NotebookCallback(this, seqId,
				responses), apiUrl, c());

		if (responses.size() > 0) {
			ThriftResponse response = responses.get("bar");
			if (response == null) {
				return null;
			}
			// 3 marks an exception reply
			if (response.getMessageType() == 3) {
				throw new Throwable(response.getErrorMessage());
			} else {
				NotebookParser np = new NotebookParser(response);
				foo = np.parse();
			}
		}
		return foo;
	}

	/**
	 * Writes one element of the note's resource list. It opens a struct in field 3 with the hash
	 * (1), the size (2) and the body (3), then writes the mime type (field 4) and a struct in
	 * field 11 with the file name as field 10. The file bytes go in their own part, so the order
	 * header part, file part, trailer part must not change.
	 */
	private void writeResource(HashMap<String, Object> resource,
			f httpentity, ThriftWriter writer) throws IOException {
		b basePart = new b();
		basePart.a(writer.writeFieldBegin(12, 3));
		basePart.a(writer.writeFieldBegin(11, 1));// body hash
		basePart.a(writer.writeBinary((byte[]) resource.get("bodyHash")));
		basePart.a(writer.writeFieldBegin(8, 2));// size
		basePart.a(writer.writeI32(((Integer) resource.get("size")).intValue()));
		basePart.a(writer.writeFieldBegin(11, 3));
		httpentity.a(basePart);
		File bodyFile = (File) resource.get("mBodyFile");
		// Length prefix of the binary body field; it equals the file length so it matches the
		// bytes of the file part that follows.
		basePart.a(writer.writeI32((int) bodyFile.length()));
		c fileBody = new c();
		fileBody.a(bodyFile);
		httpentity.a(fileBody);
		basePart = new b();
		// Closes the struct opened as field 3, after the body.
		basePart.a(writer.writeFieldStop());
		basePart.a(writer.writeFieldBegin(11, 4));
		basePart.a(writer.writeString(String.valueOf(resource.get("mime"))));
		basePart.a(writer.writeFieldBegin(12, 11));
		basePart.a(writer.writeFieldBegin(11, 10));
		basePart.a(writer.writeString(String.valueOf(resource.get("fileName"))));
		// Closes the field 11 struct, then the resource list element itself.
		basePart.a(writer.writeFieldStop());
		basePart.a(writer.writeFieldStop());
		httpentity.a(basePart);
	}

	/**
	 * Posts listNotebooks with the token and returns the first notebook whose "name" equals name
	 * exactly, case included. Returns null for a null name, no reply or no match; throws with the
	 * server message on an exception reply.
	 */
	@SuppressWarnings("unchecked")
	private HashMap<String, Object> findNotebookByName(final Context context,
			String name) throws Throwable {
		if (name == null) {
			return null;
		}

		final String apiUrl = noteStoreUrl;
		final ThriftWriter writer = new ThriftWriter();
		final int seqId = writer.getSeqId();
		b request = new b();
		request.a(writer.writeMessageBegin("listNotebooks", 1));
		request.a(writer.writeFieldBegin(11, 1));
		request.a(writer.writeString(a_4.getDb().getToken()));
		request.a(writer.writeFieldStop());

		ArrayList<e<String>> headers = new ArrayList<e<String>>();
		headers.add(new e<String>("Content-Type", "application/x-thrift"));
		headers.add(new e<String>("Cache-Control", "no-transform"));
		headers.add(new e<String>("Accept", "application/x-thrift"));
		headers.add(new e<String>("User-Agent", getUserAgent(context)));

		final HashMap<String, Object> foo = null;
		final HashMap<String, ThriftResponse> responses = new HashMap<String, ThriftResponse>();

		i.a().a(apiUrl, headers, request, new NotebookListCallback(this,
				seqId, responses), apiUrl, c());

		if (responses.size() > 0) {
			ThriftResponse response = responses.get("bar");
			if (response == null) {
				return null;
			}
			if (response.getMessageType() == 3) {
				throw new Throwable(response.getErrorMessage());
			} else {
				ArrayList<HashMap<String, Object>> notebooks = new NotebookListParser(
						response).parse();
				for (HashMap<String, Object> n : notebooks) {
					// String.valueOf makes a missing name compare as the text "null".
					if (name.equals(String.valueOf(n.get("name")))) {
						return n;
					}
				}
			}
		}
		return foo;
	}

	/**
	 * 请求令牌
	 */
	public HashMap<String, String> requestToken()
			throws UnsupportedEncodingException, InvalidKeyException,
			NoSuchAlgorithmException {
		// Posts to the request-token URL with oauth_callback set to getRedirectUri, after passing
		// a null pair to oauthHelper; getAuthorizeUrl later fills that pair with the returned
		// token and secret. A reply like "oauth_token=abc&oauth_token_secret=xyz" becomes a map of
		// raw, undecoded values; a null result returns null.
		String url = oauth.getRequestTokenUrl();
		HashMap<String, String> response = null;
		ArrayList<e<String>> params = new ArrayList<e<String>>();
		params.add(new e<String>("oauth_callback", getRedirectUri()));
		oauthHelper.a((String) null, (String) null);
		ArrayList<e<String>> oauthHeader = oauthHelper.a(url, params);
		ArrayList<e<String>> authHeader = oauthHelper.a(oauthHeader);
		String result = i.a().a(url, params, (e) null, authHeader, "/oauth", c());
		if (result != null) {
			response = new HashMap<String, String>();
			String[] resultLines = result.split("&");
			for (String line : resultLines) {
				if (line != null) {
					// A pair with a second '=' keeps only the text before it, for example "k=a=b"
					// stores "a"; pairs without '=' are dropped.
					String[] items = line.split("=");
					if (items.length >= 2) {
						response.put(items[0], items[1]);
					}
				}
			}
		}
		return response;
	}

	/** 获取授权用户信息。如果name为null，则获取当前授权用户的，否则获取name对应用户的公开信息 */
	@SuppressWarnings("unchecked")
	public HashMap<String, Object> getUser(Context context, String name)
			throws Throwable {
		// Goes to the user store (service URL plus /edam/user), not noteStoreUrl. Without a name
		// the only argument is the token; with a name the only argument is that name. A reply is
		// parsed by UserParser; no reply gives null and an exception reply throws.
		final String apiUrl = oauth.getServiceUrl() + "/edam/user";
		final ThriftWriter writer = new ThriftWriter();
		final int seqId = writer.getSeqId();
		b request = new b();

		if (name == null) {
			request.a(writer.writeMessageBegin("getUser", 1));
			request.a(writer.writeFieldBegin(11, 1));
			request.a(writer.writeString(a_4.getDb().getToken()));
			request.a(writer.writeFieldStop());
		} else {
			request.a(writer.writeMessageBegin("getPublicUserInfo", 1));
			request.a(writer.writeFieldBegin(11, 1));
			request.a(writer.writeString(name));
			request.a(writer.writeFieldStop());
		}

		ArrayList<e<String>> headers = new ArrayList<e<String>>();
		headers.add(new e<String>("Content-Type", "application/x-thrift"));
		headers.add(new e<String>("Cache-Control", "no-transform"));
		headers.add(new e<String>("Accept", "application/x-thrift"));
		headers.add(new e<String>("User-Agent", getUserAgent(context)));

		HashMap<String, Object> foo = null;
		final HashMap<String, ThriftResponse> responses = new HashMap<String, ThriftResponse>();

		i.a().a(apiUrl, headers, request, new UserCallback(this, seqId,
				responses), "/edam/user", c());

		if (responses.size() > 0) {
			ThriftResponse response = responses.get("bar");
			if (response == null) {
				return null;
			}
			if (response.getMessageType() == 3) {
				throw new Throwable(response.getErrorMessage());
			} else {
				UserParser up = new UserParser(response);
				foo = up.parse();
			}
		}
		return foo;
	}

	/** 分享笔记 */
	@SuppressWarnings("unchecked")
	public HashMap<String, Object> shareNoteCreate(Context context,
			String stack, String notebook, String title,
			ArrayList<NoteContent<?>> list, String[] tags, boolean sync)
			throws Throwable {
		// Finds the named notebook, or creates it with the stack, then sends createNote: the token
		// as field 1 and a note struct as field 2. The struct holds the title (2), the ENML
		// content (3), the notebook guid (11), resources (13) and tags (15). The request is
		// multipart, so file bodies can be added as their own parts.
		HashMap<String, Object> notebookMap = null;
		if (notebook != null) {
			notebookMap = findNotebookByName(context, notebook);
			if (notebookMap == null) {
				notebookMap = createNotebook(context, notebook, stack);
			}
		}

		ArrayList<HashMap<String, Object>> resources = new ArrayList<HashMap<String, Object>>();
		// Fills resources with one map per File item; the list drives field 13 below.
		String content = buildNoteContent(list, resources);
		final String apiUrl = noteStoreUrl;
		final ThriftWriter writer = new ThriftWriter();
		final int seqId = writer.getSeqId();
		f request = new f();
		b basePart = new b();
		basePart.a(writer.writeMessageBegin("createNote", 1));
		basePart.a(writer.writeFieldBegin(11, 1));
		basePart.a(writer.writeString(a_4.getDb().getToken()));
		basePart.a(writer.writeFieldBegin(12, 2));
		if (title != null) {
			basePart.a(writer.writeFieldBegin(11, 2));
			basePart.a(writer.writeString(title));
		}
		if (content != null) {
			basePart.a(writer.writeFieldBegin(11, 3));
			basePart.a(writer.writeString(content));
		}
		if (notebookMap != null) {
			basePart.a(writer.writeFieldBegin(11, 11));
			basePart.a(writer.writeString(String.valueOf(notebookMap.get("guid"))));
		}
		if (resources != null && resources.size() > 0) {
			// When there are files, the bytes so far are added to request before each resource's
			// parts, and a fresh part collects the rest. Without files, everything stays in one
			// part added at the end.
			basePart.a(writer.writeFieldBegin(15, 13));
			basePart.a(writer.writeListBegin(12, resources.size()));
			request.a(basePart);
			for (HashMap<String, Object> resource : resources) {
				writeResource(resource, request, writer);
			}
			basePart = new b();
		}
		if (tags != null && tags.length > 0) {
			basePart.a(writer.writeFieldBegin(15, 15));
			basePart.a(writer.writeListBegin(11, tags.length));
			for (String tag : tags) {
				basePart.a(writer.writeString(tag));
			}
		}
		// Closes the note struct, then the argument struct.
		basePart.a(writer.writeFieldStop());
		basePart.a(writer.writeFieldStop());
		request.a(basePart);

		ArrayList<e<String>> headers = new ArrayList<e<String>>();
		headers.add(new e<String>("Content-Type", "application/x-thrift"));
		headers.add(new e<String>("Cache-Control", "no-transform"));
		headers.add(new e<String>("Accept", "application/x-thrift"));
		headers.add(new e<String>("User-Agent", getUserAgent(context)));

		HashMap<String, Object> foo = null;
		final HashMap<String, ThriftResponse> responses = new HashMap<String, ThriftResponse>();
		i.a().a(apiUrl, headers, request, new NoteCallback(this, seqId,
				responses), apiUrl, c());
		if (responses.size() > 0) {
			ThriftResponse response = responses.get("bar");
			if (response == null) {
				return null;
			}
			if (response.getMessageType() == 3) {
				throw new Throwable(response.getErrorMessage());
			} else {
				NoteParser np = new NoteParser(response);
				foo = np.parse();
			}
		}
		return foo;
	}

	/**
	 * Resolves or creates the notebook the same way, then gives its guid, the title, the content
	 * and the tags to a NoteShareDialog on the platform context instead of posting here. Any throw
	 * goes to listener.onError with 9 as the action value; with a null listener it is dropped.
	 */
	public void shareNote(Context context, PlatformActionListener listener,
			String stack, String notebook, String title,
			ArrayList<NoteContent<?>> list, String[] tags, boolean sync) {
		try {
			HashMap<String, Object> notebookMap = null;
			if (notebook != null) {
				notebookMap = findNotebookByName(context, notebook);
				if (notebookMap == null) {
					notebookMap = createNotebook(context, notebook, stack);
				}
			}

			String notebookGuid = null;
			if (notebookMap != null) {
				Object o = notebookMap.get("guid");
				if (o != null) {
					notebookGuid = String.valueOf(o);
				}
			}

			NoteShareDialog dlg = new NoteShareDialog();
			dlg.setPlatform(a_4, listener);
			dlg.setNote(notebookGuid, title, list, tags);
			dlg.show(a_4.getContext(), null);
		} catch (Throwable t) {
			if (listener != null) {
				listener.onError(a_4, 9, t);
			}
		}
	}

	public void setNoteStoreUrl(PlatformDb db) {
		// String.valueOf turns an absent "notestoreUrl" entry into the text "null".
		noteStoreUrl = String.valueOf(db.get("notestoreUrl"));
	}

	/** 开始授权 */
	public void startAuthorize(AuthorizeListener listener) {
		b(listener);
	}

	/** 初始化OAuth */
	public void initOAuth(String productId) {
		// Must run before requestToken, getAccessToken, getUser or getAuthorizeUrl, which all take
		// their URLs from oauth.
		this.oauth = new EvernoteOAuth(productId);
	}

	/** 设置授权过程要用到的Consumer */
	public void setConsumer(String key, String secret) {
		this.oauthHelper.a(key, secret, "en-oauth://callback");
	}

	/**
	 * 获取授权Token
	 * 
	 * @param verifier
	 *            OAuth Web认证时附带参数 oauth_verifier 的值
	 */
	public HashMap<String, String> getAccessToken(String verifier)
			throws UnsupportedEncodingException, InvalidKeyException,
			NoSuchAlgorithmException {
		// A null or empty verifier fails here, before any network call.
		if (TextUtils.isEmpty(verifier)) {
			throw new NullPointerException(
					"Must provide a valid string as verifier");
		}

		String url = oauth.getAccessTokenUrl();
		HashMap<String, String> response = null;
		ArrayList<e<String>> params = new ArrayList<e<String>>();
		// The token comes from oauthHelper, which getAuthorizeUrl filled, so that step must have
		// run on this instance.
		params.add(new e<String>("oauth_token", oauthHelper.a().c));
		params.add(new e<String>("oauth_verifier", verifier));
		ArrayList<e<String>> oauthHeader = oauthHelper.a(url,
				params);
		ArrayList<e<String>> authHeader = oauthHelper
				.a(oauthHeader);
		String result = i.a().a(url, params, (e) null, authHeader, "/oauth", c());
		if (result != null) {
			String[] resultLines = result.split("&");
			response = new HashMap<String, String>();
			for (String line : resultLines) {
				if (line != null) {
					String[] items = line.split("=");
					if (items.length >= 2) {
						response.put(items[0], URLDecoder.decode(items[1],
								"utf-8"));
					}
				}
			}
		}

		return response;
	}

	/**
	 * 检查Evernote客户端是否已经安装
	 */
	public boolean isEvernoteInstalled() {
		// Checks for any activity that handles the create-note action, not for a particular
		// package.
		Intent intent = new Intent("com.evernote.action.CREATE_NEW_NOTE");
		PackageManager pm = a_4.getContext().getPackageManager();
		return pm.resolveActivity(intent, 0) != null;
	}

	@Override
	public String getAuthorizeUrl() {
		// Gets a request token, stores it and its secret in oauthHelper for getAccessToken, and
		// returns the authorize page URL for it. Errors are logged; a failed request or a missing
		// oauth_token gives null.
		String url = null;
		HashMap<String, String> response = null;
		try {
			response = requestToken();
		} catch (Throwable t) {
			cn.sharesdk.framework.utils.e.c(t);
		}
		if (response == null) {
			return null;
		} else {
			String token = (String) response.get("oauth_token");
			if (TextUtils.isEmpty(token)) {
				return null;
			}
			oauthHelper.a(token, (String) response
					.get("oauth_token_secret"));
			url = oauth.getAuthorizeUrl(token);
		}
		return url;
	}

	@Override
	public cn.sharesdk.framework.authorize.b getAuthorizeWebviewClient(g authHelper) {
		// Supplies the web view client that catches the callback redirect.
		return new EvernoteWebviewClient(authHelper);
	}

	@Override
	public String getRedirectUri() {
		return oauthHelper.a().e;
	}

}
