/*
 * Plain data holder for one stored row: a Long id and three string fields, me, square and ctime.
 * The constructors allow an empty object, one with only an id, or a fully filled one. DaoSession
 * registers this class with SquareDao.
 */
package com.jalranor.me.database;

public class Square {

    /**
     * Boxed Long, so the id can be null until one is assigned.
     */
    private Long id;
    private String me;
    private String square;
    private String ctime;

    public Square() {
    }

    public Square(Long id) {
        this.id = id;
    }

    public Square(Long id, String me, String square, String ctime) {
        this.id = id;
        this.me = me;
        this.square = square;
        this.ctime = ctime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMe() {
        return me;
    }

    public void setMe(String me) {
        this.me = me;
    }

    public String getSquare() {
        return square;
    }

    public void setSquare(String square) {
        this.square = square;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

}
