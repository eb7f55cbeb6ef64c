/*
 * Holds the version-check answer under data as plain fields with getters and setters, so the
 * caller reads the newest version, its download addresses, change list and whether the update is
 * forced.
 */
package com.em.org.http.result;

import java.util.List;

/** Answer of /version/check: the newest version and where to get it. */
public class CheckUpdateResult extends ResultModel {

    /**
     * Null until set, so callers check it before reading any field.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Every field keeps its Java default until its setter runs: null for the strings and the list,
     * false for force.
     */
    public static class Data {
        private String version;
        private String url;
        private String backupUrl;
        private String showName;
        /**
         * One string per change; it may be null rather than empty when never set.
         */
        private List<String> changes;
        /**
         * False unless set, so an answer without this value counts as not forced.
         */
        private boolean force;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getBackupUrl() {
            return backupUrl;
        }

        public void setBackupUrl(String backupUrl) {
            this.backupUrl = backupUrl;
        }

        public String getShowName() {
            return showName;
        }

        public void setShowName(String showName) {
            this.showName = showName;
        }

        public List<String> getChanges() {
            return changes;
        }

        public void setChanges(List<String> changes) {
            this.changes = changes;
        }

        public boolean isForce() {
            return force;
        }

        public void setForce(boolean force) {
            this.force = force;
        }
    }
}
