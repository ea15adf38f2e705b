package com.prirevik.grunt.translate;

/**
 * The <code>MetaTag</code> contains tags to provide more information about values inside the translator.
 */
public abstract class MetaTag {
        /**
         * A tag set to normal.
         */
        public static final int NORMAL = 0x10;

        /**
         * Tag for a hard deprecated value.
         */
        public static final int HARD_DEPRECATED = 0x21;

        /**
         * Tag for a soft deprecated value.
         */
        public static final int SOFT_DEPRECATED = 0x20;

}
