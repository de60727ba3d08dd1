/*
 * Gathers the string and int constants that the senders and receivers of intents must share:
 * broadcast action names, extra keys, and the values for the open-from extra. A sender and a
 * receiver match only when both use the same constant. For example, CountDownService reads the
 * receiver action, duration and interval under these keys and sends the time left under
 * EXTRA_MILLIS_UNTIL_FINISHED. The private constructors stop the holder classes from being
 * created.
 */
package com.pelvimex.quiz2.student.utility;

/**
 * Class providing names for intents, extras, etc.
 */
public final class Intents {
    private Intents() {
    }

    /**
     * A local receiver matches on the exact action string, so each value here must stay distinct,
     * or one screen would get another's broadcasts.
     */
    public static final class Actions {
        public static final String ACTION_COUNT_DOWN_REGISTER
                = "mimiao.intent.ACTION_COUNT_DOWN_REGISTER";
        public static final String ACTION_COUNT_DOWN_RESET_PWD
                = "mimiao.intent.ACTION_COUNT_DOWN_RESET_PWD";
        public static final String ACTION_COUNT_DOWN_MODIFY_PHONE
                = "mimiao.intent.ACTION_COUNT_DOWN_MODIFY_PHONE";
        public static final String ACTION_COUNT_DOWN_MODIFY_PASSWORD
                = "mimiao.intent.ACTION_COUNT_DOWN_MODIFY_PASSWORD";
        public static final String ACTION_SUBMITED
                = "mimiao.intent.ACTION_SUBMITED";
        public static final String ACTION_PENDING_FOR_ANSWERING
                = "mimiao.intent.ACTION_PENDING_FOR_ANSWERING";

        private Actions() {
        }
    }

    /**
     * Constants for names of Intent "extras".
     */
    public static final class ExtraNames {
        public static final String EXTRA_PAPER = "extra_paper";
        /**
         * The value stored under this key is one of the ExtraValues codes below.
         */
        public static final String EXTRA_OPEN_FROM = "extra_open_from";
        public static final String EXTRA_RECEIVER_ACTION = "extra_receiver_action";
        public static final String EXTRA_MILLIS_IN_FUTURE = "extra_millis_in_future";
        public static final String EXTRA_COUNT_DOWN_INTERVAL = "extra_count_down_interval";
        /**
         * CountDownService sends a positive value on each tick and 0 when the countdown has
         * finished.
         */
        public static final String EXTRA_MILLIS_UNTIL_FINISHED = "extra_millis_until_finished";
        public static final String EXTRA_LEAVE_MESSAGE = "extra_leave_message";

        private ExtraNames() {
        }
    }

    /**
     * Constants for values of Intent "extras".
     */
    public static final class ExtraValues {
        /**
         * Codes 1 to 7 are distinct, so a receiver can compare the extra against them to tell
         * which screen it was opened from.
         */
        public static final int OPEN_FROM_PENDING_PAPERS = 1;
        public static final int OPEN_FROM_SIGN_CENTER = 2;
        public static final int OPEN_FROM_UNMARKED_PAPERS = 3;
        public static final int OPEN_FROM_MARKED_PAPERS = 4;
        public static final int OPEN_FROM_UNARCHIVED_PAPERS = 5;
        public static final int OPEN_FROM_MAIN = 6;
        public static final int OPEN_FROM_CLASS_LIST = 7;

        private ExtraValues() {
        }
    }
}
