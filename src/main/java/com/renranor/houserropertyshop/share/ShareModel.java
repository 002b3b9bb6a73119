package com.renranor.houserropertyshop.share;

import android.view.View;

/**
 * socail分享model
 * 
 * @ClassName: ShareModel
 */
public class ShareModel {
	private String title;// 分享标题
	private String text;// 分享正文
	private String imageUrl;// 网络图片路径
	private String imagePath;// 本地路径
	private String site;
	private String url;
	/**
	 * ShareUtils compares this with "qr"; any other value, null included, takes the ordinary
	 * branch.
	 */
	private String type;// 二维码或分享
	private String siteUrl;
	private View view;

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param text
	 *            the text to set
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * @return the text
	 */
	public String getText() {
		return text;
	}

	/**
	 * @param url
	 *            the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param imageUrl
	 *            the imageUrl to set
	 */
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * @return the imageUrl
	 */
	public String getImageUrl() {
		return imageUrl;
	}

	@Override
	public String toString() {
		// Logged before every share. The type field is not included.
		return "ShareModel [title=" + title + ", text=" + text + ", url="
				+ url + ", imageUrl=" + imageUrl + ", ImagePath=" + imagePath
				+ ", site=" + site + ", siteUrl=" + siteUrl + ", view=" + view
				+ "]";
	}
}
