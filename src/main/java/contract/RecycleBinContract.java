package contract;

/**
 * Marker for the presenters NickNamePresenter and RecycleBinModel, and the presenter type of
 * LocalFileActivity's BaseView. Nothing calls a member on it.
 */
public interface RecycleBinContract {
}
