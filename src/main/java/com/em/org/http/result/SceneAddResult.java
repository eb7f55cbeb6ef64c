package com.em.org.http.result;

/**
 * Answer of /auth/event/addScene: the id the server gave the new scene.
 */
public class SceneAddResult extends ResultModel {

    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        /**
         * The only value the answer brings; null when the answer leaves it out, so check before
         * keeping it.
         */
        private String sceneId;

        public void setSceneId(String sceneId) {
            this.sceneId = sceneId;
        }

        public String getSceneId() {
            return sceneId;
        }
    }
}
