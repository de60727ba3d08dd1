/*
 * Counts of papers not yet started and not yet signed. The counts are nested under content and
 * read through shortcut getters on the outer class.
 */
package com.pelvimex.quiz2.student.model.net;

public class PendingTasks {
    private Content content;

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    /**
     * Delegates to content, which must already be filled.
     */
    public int getNotStartPaperCount() {
        return content.getNotStartPaperCount();
    }

    public int getUnsignedPaperCount() {
        return content.getUnsignedPaperCount();
    }

    public static class Content {
        /**
         * Plain ints default to 0, so a key missing from the JSON reads as zero rather than null.
         */
        private int notStartPaperCount;
        private int unsignedPaperCount;

        public int getNotStartPaperCount() {
            return notStartPaperCount;
        }

        public void setNotStartPaperCount(int notStartPaperCount) {
            this.notStartPaperCount = notStartPaperCount;
        }

        public int getUnsignedPaperCount() {
            return unsignedPaperCount;
        }

        public void setUnsignedPaperCount(int unsignedPaperCount) {
            this.unsignedPaperCount = unsignedPaperCount;
        }
    }
}
