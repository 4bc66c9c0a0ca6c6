package base;

/** A presenter that holds its view (LocalFilePresenter2 and its LocalFileActivity). */
public class BasePresenter<V> {

    protected V view;

    public BasePresenter(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }
}
