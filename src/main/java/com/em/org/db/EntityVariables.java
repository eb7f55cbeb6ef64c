/*
 * String values stored in entity status, role, registration and relation fields, grouped by field
 * in nested classes; EventHelper compares event status against EventStatus.Running and
 * EventStatus.End.
 */
package com.em.org.db;

public class EntityVariables {
    public static class EventStatus{
        public static final String Running = "Running";
        public static final String End = "End";
    }
    public static class OrgRole{
        public static final String Admin = "Admin";
        public static final String Normal = "Normal";
        public static final String Builder = "Builder";
    }
    public static class UserRegisterType{
        public static final String HasReg = "HasReg";
        public static final String NotReg = "NotReg";
    }
    public static class UserRelationType{
        public static final String NoRelation = "NoRelation";
        public static final String Focus = "Focus";
    }
}
