// Stand-in for the maker's copy of universal-image-loader: the served display options plus the decrypt switch and decrypt-fail image.
package com.videogo.universalimageloader.core;

public final class DisplayImageOptions {

    final com.nostra13.universalimageloader.core.DisplayImageOptions options;

    final boolean needDecrypt;

    final int imageResOnDecryptFail;

    private DisplayImageOptions(Builder builder) {
        options = builder.builder.build();
        needDecrypt = builder.needDecrypt;
        imageResOnDecryptFail = builder.imageResOnDecryptFail;
    }

    public static class Builder {

        private final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder =
                new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();

        private boolean needDecrypt = false;

        private int imageResOnDecryptFail = 0;

        public Builder cacheInMemory(boolean cacheInMemory) {
            builder.cacheInMemory(cacheInMemory);
            return this;
        }

        public Builder cacheOnDisk(boolean cacheOnDisk) {
            builder.cacheOnDisk(cacheOnDisk);
            return this;
        }

        /** A decrypting load goes through the decrypt disk cache and may fail with DECRYPT_CODE_ERROR. */
        public Builder needDecrypt(boolean needDecrypt) {
            this.needDecrypt = needDecrypt;
            return this;
        }

        public Builder considerExifParams(boolean considerExifParams) {
            builder.considerExifParams(considerExifParams);
            return this;
        }

        public Builder showImageForEmptyUri(int imageRes) {
            builder.showImageForEmptyUri(imageRes);
            return this;
        }

        public Builder showImageOnFail(int imageRes) {
            builder.showImageOnFail(imageRes);
            return this;
        }

        public Builder showImageOnDecryptFail(int imageRes) {
            imageResOnDecryptFail = imageRes;
            return this;
        }

        public Builder extraForDownloader(Object extra) {
            builder.extraForDownloader(extra);
            return this;
        }

        /** The maker's switch has no counterpart in the served loader: it is accepted and changes nothing. */
        public Builder method(boolean method) {
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
