/*
 * Wraps one event under data.result and lets the event, its reminders, its creator and its scenes
 * travel through a Parcel. Each Parcelable type writes its fields in writeToParcel and reads them
 * back in its Parcel constructor in the same order, and its CREATOR calls that constructor. Nested
 * objects and lists are written inside their parent's writeToParcel, so one call on ResultEntity
 * carries the whole tree. Null lists, a null array and null nested objects are written as null and
 * read back as null.
 */
package com.em.org.http.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Answer of /auth/event/query: one event as the signed-in user sees it. The event and its scenes
 * are Parcelable, since the event screen hands them to the edit and scene-list screens.
 */
public class EventDetailResult extends ResultModel {

    /**
     * The event sits two levels down, at data.result; both levels are null until set.
     */
    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * Holds just the single event, not a list.
     */
    public static class DataEntity {
        private ResultEntity result;

        public void setResult(ResultEntity result) {
            this.result = result;
        }

        public ResultEntity getResult() {
            return result;
        }

        /**
         * Every field is written and read in one fixed order; a field added here needs a matching
         * line in both writeToParcel and the Parcel constructor at the same position.
         */
        public static class ResultEntity implements Parcelable {
            private String eventId;
            private String title;
            /**
             * The body as HTML, written by the rich editor.
             */
            private String content;
            private String address;
            private String poster;
            /**
             * The square the event was published in; null or empty for other events.
             */
            private String square;
            /**
             * [latitude, longitude].
             */
            private double[] position;
            /**
             * The viewer's reminders once joined, else the creator's.
             */
            private List<RemindEntity> remind;
            private int praiseCount;
            private boolean hasPraise;
            private boolean hasAdd;
            private int addCount;
            private int visitCount;
            private BuilderEntity builder;
            private List<ScenesEntity> scenes;

            /**
             * Leaves every field at its Java default (null, 0 or false) for filling through the
             * setters.
             */
            public ResultEntity() {
            }

            /**
             * Reads in exactly the order writeToParcel writes. Moving one line shifts every later
             * read; for example, reading hasPraise before praiseCount would take one byte of the
             * int and misread everything after it.
             */
            protected ResultEntity(Parcel in) {
                eventId = in.readString();
                title = in.readString();
                content = in.readString();
                address = in.readString();
                poster = in.readString();
                square = in.readString();
                // createDoubleArray gives back null when a null array was written, so position may
                // be null here as well as in a fresh object.
                position = in.createDoubleArray();
                // The list items were written without class names, so RemindEntity.CREATOR is what
                // rebuilds each one.
                remind = in.createTypedArrayList(RemindEntity.CREATOR);
                praiseCount = in.readInt();
                // Booleans travel as one byte; any non-zero byte reads as true.
                hasPraise = in.readByte() != 0;
                hasAdd = in.readByte() != 0;
                addCount = in.readInt();
                visitCount = in.readInt();
                // The class loader lets readParcelable find the class named in the parcel; a null
                // builder comes back null.
                builder = in.readParcelable(BuilderEntity.class.getClassLoader());
                scenes = in.createTypedArrayList(ScenesEntity.CREATOR);
            }

            /**
             * The write order here defines the layout that the Parcel constructor reads.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(eventId);
                dest.writeString(title);
                dest.writeString(content);
                dest.writeString(address);
                dest.writeString(poster);
                dest.writeString(square);
                dest.writeDoubleArray(position);
                dest.writeTypedList(remind);
                dest.writeInt(praiseCount);
                // 1 stands for true and 0 for false, matching the != 0 test on reading.
                dest.writeByte((byte) (hasPraise ? 1 : 0));
                dest.writeByte((byte) (hasAdd ? 1 : 0));
                dest.writeInt(addCount);
                dest.writeInt(visitCount);
                // writeParcelable writes the class name before the fields and passes flags on to
                // BuilderEntity.writeToParcel.
                dest.writeParcelable(builder, flags);
                // writeTypedList writes the items without class names, which is why reading needs
                // ScenesEntity.CREATOR.
                dest.writeTypedList(scenes);
            }

            /**
             * 0 means none of the fields holds a file descriptor.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * The static CREATOR field is what Android looks up to rebuild this type from a
             * Parcel; newArray supplies typed arrays of it.
             */
            public static final Creator<ResultEntity> CREATOR = new Creator<ResultEntity>() {
                @Override
                public ResultEntity createFromParcel(Parcel in) {
                    return new ResultEntity(in);
                }

                @Override
                public ResultEntity[] newArray(int size) {
                    return new ResultEntity[size];
                }
            };

            public void setEventId(String eventId) {
                this.eventId = eventId;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public void setPoster(String poster) {
                this.poster = poster;
            }

            public void setSquare(String square) {
                this.square = square;
            }

            /**
             * Keeps the caller's array itself, so later changes to that array show up in this
             * event.
             */
            public void setPosition(double[] position) {
                this.position = position;
            }

            public void setRemind(List<RemindEntity> remind) {
                this.remind = remind;
            }

            public void setPraiseCount(int praiseCount) {
                this.praiseCount = praiseCount;
            }

            public void setHasPraise(boolean hasPraise) {
                this.hasPraise = hasPraise;
            }

            public void setHasAdd(boolean hasAdd) {
                this.hasAdd = hasAdd;
            }

            public void setAddCount(int addCount) {
                this.addCount = addCount;
            }

            public void setVisitCount(int visitCount) {
                this.visitCount = visitCount;
            }

            public void setBuilder(BuilderEntity builder) {
                this.builder = builder;
            }

            public void setScenes(List<ScenesEntity> scenes) {
                this.scenes = scenes;
            }

            public String getEventId() {
                return eventId;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getAddress() {
                return address;
            }

            public String getPoster() {
                return poster;
            }

            public String getSquare() {
                return square;
            }

            /**
             * Returns the stored array, not a copy; writing into it changes the event.
             */
            public double[] getPosition() {
                return position;
            }

            public List<RemindEntity> getRemind() {
                return remind;
            }

            public int getPraiseCount() {
                return praiseCount;
            }

            public boolean isHasPraise() {
                return hasPraise;
            }

            public boolean isHasAdd() {
                return hasAdd;
            }

            public int getAddCount() {
                return addCount;
            }

            public int getVisitCount() {
                return visitCount;
            }

            public BuilderEntity getBuilder() {
                return builder;
            }

            public List<ScenesEntity> getScenes() {
                return scenes;
            }

            /**
             * One reminder: a RemindTime type and its time text.
             */
            public static class RemindEntity implements Parcelable {
                /**
                 * Both fields are strings and travel as two strings, type first.
                 */
                private String type;
                private String time;

                public RemindEntity() {
                }

                /**
                 * Reads type then time, the order writeToParcel uses.
                 */
                protected RemindEntity(Parcel in) {
                    type = in.readString();
                    time = in.readString();
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(type);
                    dest.writeString(time);
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                /**
                 * Used by createTypedArrayList in ResultEntity's Parcel constructor for each
                 * reminder.
                 */
                public static final Creator<RemindEntity> CREATOR = new Creator<RemindEntity>() {
                    @Override
                    public RemindEntity createFromParcel(Parcel in) {
                        return new RemindEntity(in);
                    }

                    @Override
                    public RemindEntity[] newArray(int size) {
                        return new RemindEntity[size];
                    }
                };

                public void setType(String type) {
                    this.type = type;
                }

                public void setTime(String time) {
                    this.time = time;
                }

                public String getType() {
                    return type;
                }

                public String getTime() {
                    return time;
                }
            }

            /**
             * The event's creator.
             */
            public static class BuilderEntity implements Parcelable {
                /**
                 * Three strings, written and read in the order user, name, profile.
                 */
                private String user;
                private String name;
                private String profile;

                public BuilderEntity() {
                }

                /**
                 * Same order as writeToParcel; swapping two reads would swap the values silently,
                 * since all three are strings.
                 */
                protected BuilderEntity(Parcel in) {
                    user = in.readString();
                    name = in.readString();
                    profile = in.readString();
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(user);
                    dest.writeString(name);
                    dest.writeString(profile);
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                /**
                 * Found through the class name that writeParcelable stores, when ResultEntity's
                 * constructor calls readParcelable.
                 */
                public static final Creator<BuilderEntity> CREATOR = new Creator<BuilderEntity>() {
                    @Override
                    public BuilderEntity createFromParcel(Parcel in) {
                        return new BuilderEntity(in);
                    }

                    @Override
                    public BuilderEntity[] newArray(int size) {
                        return new BuilderEntity[size];
                    }
                };

                public void setUser(String user) {
                    this.user = user;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setProfile(String profile) {
                    this.profile = profile;
                }

                public String getUser() {
                    return user;
                }

                public String getName() {
                    return name;
                }

                public String getProfile() {
                    return profile;
                }
            }

            /**
             * A named link added to the event, with the user who added it.
             */
            public static class ScenesEntity implements Parcelable {
                /**
                 * One scene travels as four strings followed by its nested user.
                 */
                private String sceneId;
                private String title;
                private String link;
                /**
                 * Epoch milliseconds, as text.
                 */
                private String ctime;
                /**
                 * Written with writeParcelable, so it may be null and is read back as null.
                 */
                private UserEntity user;

                public ScenesEntity() {
                }

                /**
                 * Reads the four strings, then the nested user last, matching writeToParcel.
                 */
                protected ScenesEntity(Parcel in) {
                    sceneId = in.readString();
                    title = in.readString();
                    link = in.readString();
                    ctime = in.readString();
                    // The UserEntity class loader lets readParcelable resolve the class name
                    // written before the user's fields.
                    user = in.readParcelable(UserEntity.class.getClassLoader());
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(sceneId);
                    dest.writeString(title);
                    dest.writeString(link);
                    dest.writeString(ctime);
                    dest.writeParcelable(user, flags);
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                /**
                 * Used by createTypedArrayList in ResultEntity's Parcel constructor for each
                 * scene.
                 */
                public static final Creator<ScenesEntity> CREATOR = new Creator<ScenesEntity>() {
                    @Override
                    public ScenesEntity createFromParcel(Parcel in) {
                        return new ScenesEntity(in);
                    }

                    @Override
                    public ScenesEntity[] newArray(int size) {
                        return new ScenesEntity[size];
                    }
                };

                public void setSceneId(String sceneId) {
                    this.sceneId = sceneId;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public void setLink(String link) {
                    this.link = link;
                }

                public void setCtime(String ctime) {
                    this.ctime = ctime;
                }

                public void setUser(UserEntity user) {
                    this.user = user;
                }

                public String getSceneId() {
                    return sceneId;
                }

                public String getTitle() {
                    return title;
                }

                public String getLink() {
                    return link;
                }

                public String getCtime() {
                    return ctime;
                }

                public UserEntity getUser() {
                    return user;
                }

                /**
                 * Same three string fields and parcel layout as BuilderEntity, but a separate
                 * type, so the two cannot be used in place of each other.
                 */
                public static class UserEntity implements Parcelable {
                    private String user;
                    private String name;
                    private String profile;

                    public UserEntity() {
                    }

                    /**
                     * Reads user, name, profile in the order writeToParcel writes them.
                     */
                    protected UserEntity(Parcel in) {
                        user = in.readString();
                        name = in.readString();
                        profile = in.readString();
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                        dest.writeString(user);
                        dest.writeString(name);
                        dest.writeString(profile);
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    /**
                     * Reached by name when ScenesEntity's constructor calls readParcelable.
                     */
                    public static final Creator<UserEntity> CREATOR = new Creator<UserEntity>() {
                        @Override
                        public UserEntity createFromParcel(Parcel in) {
                            return new UserEntity(in);
                        }

                        @Override
                        public UserEntity[] newArray(int size) {
                            return new UserEntity[size];
                        }
                    };

                    public void setUser(String user) {
                        this.user = user;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public void setProfile(String profile) {
                        this.profile = profile;
                    }

                    public String getUser() {
                        return user;
                    }

                    public String getName() {
                        return name;
                    }

                    public String getProfile() {
                        return profile;
                    }
                }
            }
        }
    }
}
