package unnamed;

/**
 * What a BasePopupWindow subclass reports back to its opener through setCallback. The program's
 * popups declare no calls on it, so it names none.
 */
public interface PopupCallback {
}
