package unnamed;

import com.em.org.entity.User;

/** The users the phone knows (name and avatar by user key), as stored by UserDao. */
public class UserCache {

	/**
	 * The account is fixed when this UserDao is made, from AppContext.me() at that moment.
	 */
	private final UserDao dao = new UserDao();

	/** The stored user with this key, or null. */
	public User findUser(String user) {
		return dao.findUser(user);
	}
}
