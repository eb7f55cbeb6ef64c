package unnamed;

/**
 * Where a paged list stands: the last page loaded (pages hold 10 rows, as the server sends them)
 * and whether another may follow.
 */
public class PageDataHelper {

	public static final int PAGE_SIZE = 10;

	/**
	 * 0 means nothing loaded, so nextPage starts at 1.
	 */
	private int page = 0;
	private boolean more = true;

	/** The page to load next. */
	public int nextPage() {
		return page + 1;
	}

	public int getPage() {
		return page;
	}

	/** Records that this page came with count rows: a full page means another may follow. */
	public void setLoaded(int page, int count) {
		this.page = page;
		// A short page ends the list: 10 rows leave more true, 7 set it false.
		this.more = count >= PAGE_SIZE;
	}

	public boolean hasMore() {
		return more;
	}

	public void reset() {
		page = 0;
		more = true;
	}
}
