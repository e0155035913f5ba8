package unnamed;

import com.elvoro.iVMS.base.LocalFileUtil;
import com.elvoro.iVMS.entity.Image;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The captured pictures and recorded videos on the phone, grouped by the day they were taken
 * (group key "yyyy-MM-dd"). The day is read from the time stamp that ends each file name, or from
 * the file's date when the name has none.
 */
public final class ImageManager {

    private static ImageManager instance = null;

    /** Day keys of the groups, in display order. */
    public final List<String> groupKeys = new ArrayList<String>();

    /** The same day keys, walked to list every image in display order. */
    public final List<String> folders = groupKeys;

    /** The images of each day. */
    public final Map<String, List<Image>> imagesByGroup = new HashMap<String, List<Image>>();

    /** The day list that holds the image with a given key (file name without extension). */
    public final Map<String, List<Image>> imagesByKey = new HashMap<String, List<Image>>();

    private ImageManager() {
    }

    public static synchronized ImageManager getInstance() {
        if (instance == null) {
            instance = new ImageManager();
        }
        return instance;
    }

    /**
     * Adds the pictures (.jpg) or videos (.mp4) found in the folder to their day groups.
     */
    public void loadImages(Image.ImageType type, String folderPath) {
        File[] files = folderPath == null ? null : new File(folderPath).listFiles();
        if (files == null) {
            return;
        }
        String extension = type == Image.ImageType.PICTURE ? ".jpg" : ".mp4";
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (File file : files) {
            String name = file.getName();
            if (!file.isFile() || !name.toLowerCase(Locale.US).endsWith(extension)) {
                continue;
            }
            Image image = new Image();
            image.type = type;
            image.name = name;
            image.path = file.getAbsolutePath();
            image.thumbPath = LocalFileUtil.getThumbnailPath(image.path);
            image.key = name.substring(0, name.length() - extension.length());
            image.groupKey = dayFormat.format(takenAt(image.key, file));
            List<Image> group = imagesByGroup.get(image.groupKey);
            if (group == null) {
                group = new ArrayList<Image>();
                imagesByGroup.put(image.groupKey, group);
                groupKeys.add(image.groupKey);
            }
            group.add(image);
            imagesByKey.put(image.key, group);
        }
        for (List<Image> group : imagesByGroup.values()) {
            // newest first; the time stamp closes each name, so names of one day sort by time
            Collections.sort(group, new NewestFirst());
        }
    }

    /**
     * The images of a day; empty for a day without any.
     */
    public List<Image> getImages(String groupKey) {
        List<Image> group = imagesByGroup.get(groupKey);
        return group != null ? group : new ArrayList<Image>();
    }

    public Image findImage(String groupKey, String name) {
        List<Image> group = imagesByGroup.get(groupKey);
        if (group == null) {
            return null;
        }
        for (Image image : group) {
            if (image.name.equals(name)) {
                return image;
            }
        }
        return null;
    }

    /**
     * Deletes the files of the images (picture or video, thumbnail, and a video's index and info
     * files). The caller has taken them out of the day list already.
     */
    public static void deleteImages(String groupKey, List<Image> images) {
        ImageManager manager = getInstance();
        for (Image image : images) {
            new File(image.path).delete();
            new File(image.thumbPath).delete();
            if (image.type == Image.ImageType.VIDEO) {
                new File(LocalFileUtil.getIdxPath(image.key)).delete();
                new File(LocalFileUtil.getInfoPath(image.key)).delete();
            }
            manager.imagesByKey.remove(image.key);
        }
    }

    /**
     * The time in "prefix_index_yyyyMMddHHmmssSSS"; the file's date when the name has none.
     */
    private static Date takenAt(String key, File file) {
        int pos = key.lastIndexOf('_');
        String stamp = pos >= 0 ? key.substring(pos + 1) : key;
        if (stamp.length() >= 14) {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            format.setLenient(false);
            try {
                return format.parse(stamp.substring(0, 14));
            } catch (ParseException e) {
                // not a time stamp
            }
        }
        return new Date(file.lastModified());
    }

    static final class NewestFirst implements Comparator<Image> {
        @Override
        public int compare(Image first, Image second) {
            return takenKey(second).compareTo(takenKey(first));
        }

        private static String takenKey(Image image) {
            int pos = image.key.lastIndexOf('_');
            return pos >= 0 ? image.key.substring(pos + 1) : image.key;
        }
    }

    /**
     * Orders the day keys of an ImageManager newest day first.
     */
    public static final class NewestDayFirst implements Comparator<String> {

        final ImageManager manager;

        public NewestDayFirst(ImageManager manager) {
            this.manager = manager;
        }

        @Override
        public int compare(String first, String second) {
            // "yyyy-MM-dd" keys sort by date as text
            return second.compareTo(first);
        }
    }
}
