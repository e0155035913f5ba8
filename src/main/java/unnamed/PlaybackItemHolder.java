package unnamed;

public interface PlaybackItemHolder {
    /**
     * Item gives the next record path and is told when storage runs low.
     */
    interface Item {
        String getNextRecordPath();

        void onStorageLow();
    }
}
