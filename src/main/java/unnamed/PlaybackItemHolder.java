package unnamed;

public interface PlaybackItemHolder {
    /**
     * Item pairs a label string with an activate action.
     */
    interface Item {
        String getNextRecordPath();

        void onStorageLow();
    }
}
