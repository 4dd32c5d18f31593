/*
 * Holds a folder's path, derived name, first image path and image count; name has no setter and
 * changes only through setDir.
 */
package com.yx.association.bean;

/**
 * 本机上含图片的一个文件夹
 */
public class ImageFloder {

	private String dir;
	private String firstImagePath;
	/** 文件夹名，由 setDir 从路径的最后一段得出 */
	private String name;
	private int count;

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
		// Takes the text after the last "/", so "/sdcard/DCIM/Camera" gives "Camera"; a path with
		// no "/" is kept whole, because lastIndexOf returns -1 and substring(0) is used.
		this.name = dir.substring(dir.lastIndexOf("/") + 1);
	}

	public String getFirstImagePath() {
		return firstImagePath;
	}

	public void setFirstImagePath(String firstImagePath) {
		this.firstImagePath = firstImagePath;
	}

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
