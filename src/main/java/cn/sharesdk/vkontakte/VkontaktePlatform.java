/*
 * Builds VK API requests to post to a wall, upload a wall photo and read a user's profile, and
 * builds the OAuth authorize URL; all of them share one access token held in the single instance.
 * Sharing a local image runs getUploadServer, uploadPhoto and saveWallPhoto in that order to turn
 * the file into an "owner_pid" attachment, and postToWall then publishes it with the message.
 * setClientId and setAccessToken must be called before the URL and request methods, because those
 * methods read the redirect URL and the token from fields. Replies are parsed into maps, and most
 * methods throw a reply carrying an "error" key as a Throwable holding the raw text.
 */
package cn.sharesdk.vkontakte;

import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.authorize.AuthorizeListener;
import cn.sharesdk.framework.authorize.b;
import cn.sharesdk.framework.authorize.g;
import cn.sharesdk.framework.h;
import cn.sharesdk.framework.network.e;
import cn.sharesdk.framework.network.i;
import cn.sharesdk.framework.utils.d;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class VkontaktePlatform extends h {

	private String accessToken;
	/**
	 * Shared by every caller of getInstance, so only the Platform given on the first call is ever
	 * used.
	 */
	private static VkontaktePlatform instance;
	private String clientId;
	private String redirectUrl;
	/**
	 * When null or empty, getAuthorizeUrl falls back to the photos and wall scopes.
	 */
	private String[] scopes;

	private VkontaktePlatform(Platform platform) {
		super(platform);
	}

	/**
	 * Creates the instance lazily on the first call; later calls return that same instance and
	 * ignore their argument.
	 */
	public static VkontaktePlatform getInstance(Platform platform) {
		if (instance == null) {
			instance = new VkontaktePlatform(platform);
		}
		return instance;
	}

	/**
	 * Sends wall.post with the parameters in the order they are added and reports with action code
	 * 9. A parsed map with an "error" key is thrown with the raw reply as its message; any other
	 * non-empty map goes to onComplete, and an empty or unparsable reply gives onComplete with
	 * null.
	 */
	private void postToWall(String ownerIds, boolean fromGroup, String message,
			String attachments, float latitude, float longitude,
			PlatformActionListener listener) throws Throwable {
		ArrayList<e<String>> pairsList = new ArrayList<e<String>>();

		e<String> pairs = new e<String>("owner_id", ownerIds);
		pairsList.add(pairs);

		// Fixed at "0" here rather than taken from any argument.
		pairs = new e<String>("friends_only", "0");
		pairsList.add(pairs);

		pairs = new e<String>("from_group", fromGroup ? "1" : "0");
		pairsList.add(pairs);

		pairs = new e<String>("message", message);
		pairsList.add(pairs);

		// Left out when null or empty, so a text-only post has no attachments parameter.
		if (!TextUtils.isEmpty(attachments)) {
			pairs = new e<String>("attachments", attachments);
			pairsList.add(pairs);
		}

		// Each coordinate is sent only when it lies in [-180, 180]; a value such as 200 or NaN
		// fails the test, and that parameter is left out.
		if (latitude >= -180 && latitude <= 180) { // 纬度
			pairs = new e<String>("lat", String.valueOf(latitude));
			pairsList.add(pairs);
		}

		if (longitude >= -180 && longitude <= 180) { // 经度
			pairs = new e<String>("lng", String.valueOf(longitude));
			pairsList.add(pairs);
		}
		pairs = new e<String>("access_token", accessToken);
		pairsList.add(pairs);

		String url = "https://api.vk.com/method/wall.post";
		i request = i.a();
		String s = request.a(url, pairsList, "/wall.post", c());
		HashMap<String, Object> resultMap = null;
		if (s != null && s.length() > 0) {
			d json = new d();
			resultMap = json.a(s);
			if (resultMap != null && resultMap.size() > 0) {
				if (resultMap.containsKey("error")) {
					throw new Throwable(s);
				} else if (listener != null) {
					listener.onComplete(a_4, 9, resultMap);
				}
			} else {
				if (listener != null) {
					listener.onComplete(a_4, 9, null);
				}
			}
		} else {
			if (listener != null) {
				listener.onComplete(a_4, 9, null);
			}
		}

	}

	private HashMap<String, Object> uploadPhoto(String url, String imagePath,
			float latitude, float longitude) throws Throwable {

		HashMap<String, Object> resultMap = null;
		if (imagePath != null && imagePath.length() > 0) {
			// The token is joined with "&", so it is added as one more query parameter on the
			// server URL.
			url = url + "&access_token=" + accessToken;
			e<String> e = new e<String>("file1", imagePath);
			cn.sharesdk.framework.network.h uploadFile = new cn.sharesdk.framework.network.h();
			String ss = uploadFile.a(url, null, e, null, null);
			if (ss != null && ss.length() > 0) {
				d json = new d();
				HashMap<String, Object> uploadMap = json.a(ss);
				if (uploadMap != null && uploadMap.size() > 0) {
					// An "error" key stops the share, and the raw reply becomes the Throwable
					// message.
					if (uploadMap.containsKey("error")) {
						throw new Throwable(ss);
					}
					resultMap = uploadMap;
				}
			}

		}
		return resultMap;
	}

	/**
	 * Registers the uploaded photo with photos.saveWallPhoto and turns the first element of the
	 * "response" list into an attachment id; for owner_id 123 and pid 456 it returns "123_456". An
	 * empty or missing level gives null, and only an "error" key inside that first element throws.
	 */
	public String saveWallPhoto(String userId, String groupId, String photoId,
			int server, String hash) throws Throwable {
		ArrayList<e<String>> pairsList = new ArrayList<e<String>>();
		e<String> pairs = new e<String>("user_id", userId);
		pairsList.add(pairs);

		pairs = new e<String>("group_id", groupId);
		pairsList.add(pairs);

		pairs = new e<String>("photo", photoId);
		pairsList.add(pairs);

		pairs = new e<String>("server", String.valueOf(server));
		pairsList.add(pairs);

		pairs = new e<String>("hash", hash);
		pairsList.add(pairs);

		pairs = new e<String>("access_token", accessToken);
		pairsList.add(pairs);

		String url = "https://api.vk.com/method/photos.saveWallPhoto";
		i request = i.a();
		String s = request.a(url, pairsList, "/photos.saveWallPhoto", c());

		HashMap<String, Object> resultMap = null;
		String attachments = null;

		if (s != null && s.length() > 0) {
			d json = new d();
			resultMap = json.a(s);
			if (resultMap != null && resultMap.size() > 0) {
				ArrayList<HashMap<String, Object>> feedList = null;
				Object obj = resultMap.get("response");
				if (obj != null) {
					feedList = (ArrayList<HashMap<String, Object>>) obj;
					HashMap<String, Object> feed = null;
					if (feedList != null && feedList.size() > 0) {
						feed = (HashMap<String, Object>) feedList.get(0);
						if (feed != null && feed.size() > 0) {
							if (feed.containsKey("error")) {
								throw new Throwable(s);
							} else {
								int ownerId = (Integer) feed.get("owner_id");
								int pid = (Integer) feed.get("pid");
								attachments = "" + ownerId + "_" + pid;
							}
						} else {
							attachments = null;
						}
					} else {
						attachments = null;
					}
				} else {
					attachments = null;
				}
			} else {
				attachments = null;
			}
		} else {
			attachments = null;
		}
		return attachments;
	}

	public void doAuthorize(AuthorizeListener listener) {
		b(listener);

	}

	/**
	 * The redirect URL is set only here, so call this before getAuthorizeUrl or getRedirectUri,
	 * which read both fields.
	 */
	public void setClientId(String clientId) {
		this.clientId = clientId;
		redirectUrl = "https://oauth.vk.com/blank.html";
	}

	/**
	 * Takes one of three paths. An existing local file is uploaded and attached. Failing that, an
	 * image URL is downloaded on a ShareImageThread, which calls back here with the file path.
	 * Failing both, only the text and the caller's attachments are posted. The URL path returns at
	 * once and reports through the listener from the other thread.
	 */
	public void shareContent(String ownerIds, boolean fromGroup,
			String message, String imagePath, String imageUrl, String groupIds,
			String attachments, float latitude, float longitude,
			PlatformActionListener listener) throws Throwable {

		// Throws only when message, imagePath and imageUrl are all empty; a non-empty imagePath
		// whose file is missing passes this test and, with no imageUrl, ends in the text-only
		// post.
		if (TextUtils.isEmpty(message) && TextUtils.isEmpty(imagePath)
				&& TextUtils.isEmpty(imageUrl)) {
			throw new Throwable("both text and image are null");
		} else if (imagePath != null && new File(imagePath).exists()) {
			// An empty groupIds is sent as "" rather than null, and saveWallPhoto gets the same
			// value.
			String ids = TextUtils.isEmpty(groupIds) ? "" : groupIds;
			String url = getUploadServer(ids);
			String newAtts = null;
			// When no upload URL comes back, the upload is skipped and newAtts stays null, so only
			// the caller's attachments are posted.
			if (url != null) {
				HashMap<String, Object> upSucObj = uploadPhoto(url, imagePath,
						latitude, longitude);

				String hash = String.valueOf(upSucObj.get("hash"));
				String photo = String.valueOf(upSucObj.get("photo"));
				int server = (Integer) upSucObj.get("server");

				newAtts = saveWallPhoto(ownerIds, ids, photo, server,
						hash);
			}
			// append the caller's attachments to the uploaded photo, if any
			if(!TextUtils.isEmpty(attachments)){
				// For a saved photo "123_456" and caller attachments "789_10", the result is
				// "123_456,789_10".
				newAtts =(newAtts==null?attachments:(newAtts+","+attachments));
			}
			postToWall(ownerIds, fromGroup, message, newAtts, latitude,
					longitude, listener);
		} else if (!TextUtils.isEmpty(imageUrl)) {
			new ShareImageThread(this, imageUrl, ownerIds, fromGroup, message,
					groupIds, attachments, latitude, longitude, listener)
					.start();
			
		} else { 
			postToWall(ownerIds, fromGroup, message, attachments, latitude,
					longitude, listener);
		}
	}

	/**
	 * Requests users.get for userId with a fixed field list and returns the first map in the
	 * "response" list. An empty or unparsable reply throws "response is empty", and a reply
	 * without a non-empty "response" list throws with the raw text.
	 */
	public HashMap<String, Object> getUserInfo(String userId) throws Throwable {
		HashMap<String, Object> userInfoMap = null;
		ArrayList<e<String>> pairsList = new ArrayList<e<String>>();
		e<String> pairs = new e<String>("user_ids", userId);
		pairsList.add(pairs);
		pairs = new e<String>(
				"fields",
				"uid,first_name,last_name,sex,bdate,city,country,photo_50,photo_100,photo_200_orig,photo_200,photo_400_orig,photo_max,photo_max_orig,online,lists,screen_name,has_mobile,contacts,education,universities,schools,can_post,can_see_all_posts,can_write_private_message,status,last_seen,relation,counters,nickname");
		pairsList.add(pairs);
		pairs = new e<String>("name_case", "");
		pairsList.add(pairs);
		pairs = new e<String>("access_token", accessToken);
		pairsList.add(pairs);
		i request = i.a();
		String url = "https://api.vk.com/method/users.get";
		String result = request.a(url, pairsList, (ArrayList<e<String>>) null,
				(ArrayList<e<String>>) null, "/users.get", c());

		if (result != null && result.length() > 0) {
			d json = new d();
			HashMap<String, Object> resultMap = json.a(result);
			if (resultMap != null && resultMap.size() > 0) {
				ArrayList<HashMap<String, Object>> feedList = null;
				Object obj = resultMap.get("response");
				feedList = (ArrayList<HashMap<String, Object>>) obj;
				if (feedList != null && feedList.size() > 0) {
					userInfoMap = feedList.get(0);
					return userInfoMap;
				} else {
					throw new Throwable(result);
				}
			} else {
				throw new Throwable("response is empty");
			}
		} else {
			throw new Throwable("response is empty");
		}
	}

	/**
	 * Asks photos.getWallUploadServer for the URL that uploadPhoto sends the file to. Returns the
	 * "upload_url" of the "response" map as a string, or null when any level is empty or missing;
	 * an "error" key throws with the raw reply.
	 */
	public String getUploadServer(String groupIds) throws Throwable {
		ArrayList<e<String>> pairsList = new ArrayList<e<String>>();
		e<String> pairs = new e<String>("group_id", groupIds);
		pairsList.add(pairs);
		pairs = new e<String>("access_token", accessToken);
		pairsList.add(pairs);
		i request = i.a();
		String url = "https://api.vk.com/method/photos.getWallUploadServer";
		String s = request.a(url, pairsList, (ArrayList<e<String>>) null,
				(ArrayList<e<String>>) null, "/photos.getWallUploadServer", c());
		HashMap<String, Object> frontMap = null;
		String servUrl = null;
		if (!TextUtils.isEmpty(s)) {
			d json = new d();
			frontMap = json.a(s);
			if (frontMap != null && frontMap.size() > 0) {
				if (frontMap.containsKey("error")) {
					throw new Throwable(s);
				} else {

					HashMap<String, Object> uploadResultMap = null;
					Object obj = frontMap.get("response");
					if (obj != null) {
						uploadResultMap = (HashMap<String, Object>) obj;
						if (uploadResultMap != null
								&& uploadResultMap.size() > 0) {
							Object result = uploadResultMap.get("upload_url");
							servUrl = result != null ? String.valueOf(result)
									: null;

						}
					}
				}
			}
		}
		return servUrl;

	}

	/**
	 * Builds the authorize URL from clientId, the scopes joined by commas, redirectUrl, mobile
	 * display and response_type=token, and logs the /authorize API event before returning it. For
	 * scopes {"wall", "friends"} the scope part is "&scope=wall,friends".
	 */
	@Override
	public String getAuthorizeUrl() {
		StringBuilder urlBuffer = new StringBuilder();
		urlBuffer.append("https://oauth.vk.com/authorize?");
		urlBuffer.append("client_id=").append(clientId);
		if (scopes != null && scopes.length > 0) {
			urlBuffer.append("&scope=").append(TextUtils.join(",", scopes));
		} else {
			urlBuffer.append("&scope=photos,wall");
		}
		urlBuffer.append("&redirect_uri=").append(redirectUrl);
		urlBuffer.append("&display=mobile");
		urlBuffer.append("").append("&response_type=token");

		ShareSDK.logApiEvent("/authorize", c());
		return urlBuffer.toString();
	}

	@Override
	public b getAuthorizeWebviewClient(
			g registerListener) {
		return new VkontakteWebviewClient(registerListener);
	}

	@Override
	public String getRedirectUri() {
		return redirectUrl;
	}

	public void setScopes(String[] scopes) {
		this.scopes = scopes;
	}

	/**
	 * Every request method reads this field when it builds its parameters, so set it before
	 * sharing or fetching user data.
	 */
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

}
