/*
 * Groups a list of images under a title. getImageCount returns the list size and needs a non-null
 * list.
 */
package unnamed;

import com.elvoro.iVMS.entity.Image;

import java.util.List;

public final class ImageGroup {
	public String title;
	public List<Image> images;

	public ImageGroup(String title, List<Image> images) {
		this.title = title;
		this.images = images;
	}

	/**
	 * @return 获取组中图片数量
	 */
	public final int getImageCount() {
		int result = images.size();
		return result;
	}
}
