package unnamed;

import java.util.Comparator;

/**
 * Orders the day keys of an ImageManager newest day first.
 */
public final class ImageManager$1 implements Comparator<String> {

    final ImageManager manager;

    public ImageManager$1(ImageManager manager) {
        this.manager = manager;
    }

    @Override
    public int compare(String first, String second) {
        // "yyyy-MM-dd" keys sort by date as text
        return second.compareTo(first);
    }
}
