/*
 * Public-field data holder: bucket name, item count and ImageItem list.
 */
package com.dratevan.widget.photo;

import java.util.List;

public class ImageBucket {
	public String bucketName;
	public int count = 0;
	public List<ImageItem> imageList;
}
