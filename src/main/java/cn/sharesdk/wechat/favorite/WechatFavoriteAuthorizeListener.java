/*
 * Relays authorization results for a WechatFavorite with action code 1. Completion ignores the
 * returned Bundle and calls afterRegister(1, null), while cancel and error reach the favorite's
 * listener only when one is set.
 */
package cn.sharesdk.wechat.favorite;

import android.os.Bundle;

import cn.sharesdk.framework.authorize.AuthorizeListener;

class WechatFavoriteAuthorizeListener implements AuthorizeListener {
	final WechatFavorite favorite;
	WechatFavoriteAuthorizeListener(WechatFavorite favorite) {
		this.favorite = favorite;
	}

	@Override
	public void onCancel() {
		if (favorite.listener != null) {
			favorite.listener.onCancel(favorite, 1);
		}
	}

	@Override
	public void onComplete(Bundle values) {
		favorite.afterRegister(1, null);
	}

	@Override
	public void onError(Throwable e) {
		if (favorite.listener != null) {
			favorite.listener.onError(favorite, 1, e);
		} 

	}

}
