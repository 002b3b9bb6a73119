/*
 * Groups a nested Flag type holding one boolean, fixed through its constructor and not exposed.
 */
package com.renranor.houserropertyshop.entities;

public class Flags {

    /**
     * The Class Flag.
     */
    public static class Flag {

        /** The flag value. */
        private boolean enabled = false;

        /**
         * Instantiates a new flag.
         */
        public Flag(boolean enabled) {
            this.enabled = enabled;
        }

    }

}
