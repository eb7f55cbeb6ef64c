package unnamed;

/**
 * Held by the contact screen (ContactActivity.contactHelper); the screen calls none of its
 * members, so it has none.
 */
public class ContactHelper {
}
