package contract;

/** Marker for a view with presenter type P (LocalFileActivity). Nothing calls a member on it. */
public interface BaseView<P> {
}
