/*
 * Gives the two decode modes, soft and hard, the integer values 0 and 1 that getIndex returns as
 * the play library's decode type.
 */
package com.elvoro.iVMS.business.component.play.util;

/**
 * 播放组件常量
 */
public class PCConstant {

    /**
     * 解码方式，取值为播放库的解码类型
     */
    public enum DECODE_TYPE {
        SOFT(0),
        HARD(1);

        private final int index;

        private DECODE_TYPE(int index) {
            this.index = index;
        }

        public final int getIndex() {
            return index;
        }
    }
}
