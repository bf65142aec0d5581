/*
 * Describes an image to show, given either a URL or a local bitmap with its file. Equality and
 * hashing use one key: the file's absolute path when a file is set, otherwise the URL. Two
 * instances with the same file are therefore equal even if their bitmaps differ.
 */
package com.garvalor.icc.model.vo;

import android.graphics.Bitmap;

import java.io.File;

/**
 * 待显示的图片：网络地址，或本地位图及其文件。两个对象的文件或地址相同即视为同一张图片。
 */
public class ImageShow {

	private String imageUrl;
	private Bitmap imageBitmap;
	private File imageFile;

	public ImageShow(String url) {
		this.imageUrl = url;
	}

	public ImageShow(Bitmap bitmap, File file) {
		this.imageBitmap = bitmap;
		this.imageFile = file;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public Bitmap getImageBitmap() {
		return imageBitmap;
	}

	public void setImageBitmap(Bitmap bitmap) {
		this.imageBitmap = bitmap;
	}

	public File getImageFile() {
		return imageFile;
	}

	private String key() {
		return imageFile != null ? imageFile.getAbsolutePath() : imageUrl;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ImageShow)) {
			return false;
		}
		String k = key();
		// With neither file nor URL, an instance equals only itself, which matches the identity
		// hash used below.
		return k == null ? o == this : k.equals(((ImageShow) o).key());
	}

	@Override
	public int hashCode() {
		String k = key();
		return k == null ? System.identityHashCode(this) : k.hashCode();
	}
}
