package com.evvinix.wallpaper.fragment.bean;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

/**
 * One grid cell: a wallpaper (url and thumbnail) or a native express ad.
 */
public class CommonBean {
	private String url;
	private String thumbnail;
	private TTNativeExpressAd ad;

	public CommonBean(String url, String thumbnail) {
		this.url = url;
		this.thumbnail = thumbnail;
	}

	/**
	 * An ad cell. The cell lays out every ad the same way, whatever its image mode.
	 */
	public static CommonBean build(TTNativeExpressAd ad, int imageMode) {
		CommonBean bean = new CommonBean(null, null);
		bean.ad = ad;
		return bean;
	}

	public String getUrl() {
		return url;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public TTNativeExpressAd getAd() {
		return ad;
	}
}
