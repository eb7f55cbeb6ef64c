/*
 * Keeps a per-user list of square names in greenDAO. insert adds a row stamped with the current
 * time, and queryString returns the names in that time order. query and delete match on the name
 * plus the user id captured at construction.
 */
package com.em.org.db;

import com.em.org.AppContext;
import com.jalranor.me.database.DaoSession;
import com.jalranor.me.database.Square;
import com.jalranor.me.database.SquareDao;

import de.greenrobot.dao.query.Query;

import java.util.ArrayList;
import java.util.List;

public class SquareHelper {
    private SquareDao squareDao;
    private String me;

    public SquareHelper() {
        DaoSession session = AppContext.getInstance().getDaoSession();
        me = AppContext.me();
        squareDao = session.getSquareDao();
    }

    public void insert(String squareName) {
        Square square = new Square();
        // Ctime is the decimal text of the millisecond clock; texts with the same digit count sort
        // the same way as their numbers, so queryString's orderAsc lists the oldest first.
        square.setCtime("" + System.currentTimeMillis());
        square.setMe(me);
        square.setSquare(squareName);
        squareDao.insert(square);
    }

    /**
     * Looks up the rows by name and current user and deletes all of them, since insert() does not
     * check for duplicates.
     */
    public void delete(String sqaureName) {
        Query<Square> build = squareDao.queryBuilder()
                .where(SquareDao.Properties.Square.eq(sqaureName), SquareDao.Properties.Me.eq(me)).build();
        // deleteInTx removes every matched row in one transaction; an empty match deletes nothing.
        squareDao.deleteInTx(build.list());
    }

    /**
     * Matches by name for the current user.
     */
    public Square query(String squareName) {
        Query<Square> build = squareDao.queryBuilder()
                .where(SquareDao.Properties.Square.eq(squareName), SquareDao.Properties.Me.eq(me)).build();
        // unique() returns null when no row matches and throws when several rows do.
        return build.unique();
    }

    /**
     * Copies only each row's name, in ascending Ctime order; with no rows it returns an empty
     * list, never null.
     */
    public ArrayList<String> queryString() {
        ArrayList<String> strs = new ArrayList<>();
        Query<Square> build = squareDao.queryBuilder().where(SquareDao.Properties.Me.eq(me))
                .orderAsc(SquareDao.Properties.Ctime).build();

        List<Square> list = build.list();
        for (Square s : list) {
            strs.add(s.getSquare());
        }
        return strs;
    }

}
