/*
 * Downloads an image from a URL on its own thread, then shares it through
 * VkontaktePlatform.shareContent with the downloaded path in place of the URL. All sharing
 * arguments are captured as final fields when the thread is constructed. Any Throwable from the
 * download or the share goes to the listener's onError with action code 9.
 */
package cn.sharesdk.vkontakte;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.utils.BitmapHelper;

/** 分享图片线程 */
class ShareImageThread extends Thread {
	final VkontaktePlatform platform;
	final String imageUrl;
	final String ownerIds;
	final boolean fromGroup;
	final String message;
	final String groupIds; 
	final String attachments;
	final float latitude;
	final float longitude;
	final PlatformActionListener listener;
	ShareImageThread(VkontaktePlatform platform, String imageUrl, 
			String ownerIds,
			boolean fromGroup, String message, String groupIds, String adids, 
			float latitude, float longitude,
			PlatformActionListener listener) {
		this.platform = platform;
		this.imageUrl = imageUrl;
		this.ownerIds = ownerIds;
		this.fromGroup = fromGroup;
		this.message = message;
		this.groupIds = groupIds; 
		this.attachments = adids;
		this.latitude = latitude;
		this.longitude = longitude;
		this.listener = listener;
	}

	@Override
	public void run() {
		try {
			String imagePath = BitmapHelper.downloadBitmap(
					platform.a_4.getContext(), imageUrl);
			// imageUrl is passed as null so this call cannot start another thread; if the returned
			// path is empty and message is empty too, the Throwable it raises reaches onError
			// below.
			platform.shareContent(ownerIds, fromGroup, message, imagePath, null, groupIds,
						 attachments,latitude, longitude, listener);
		} catch (Throwable t) {
			if (listener != null) {
				listener.onError(platform.a_4, 9, t);
			}
		}
	}
}
