package unnamed;

/** Told when a picked picture is taken out of an image picker grid (ImagePickerAdapter). */
public interface ImagePickerListener {

	/**
	 * @param path the picture's path
	 * @param tag its position in the grid
	 * @param mode the adapter's mode
	 */
	void onImageRemoved(String path, int tag, int mode);
}
