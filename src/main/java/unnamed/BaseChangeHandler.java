package unnamed;

/** A listener to model changes that handles each event in {@link #handleChange(ModelChangeEvent)}. */
public abstract class BaseChangeHandler implements ModelChangeListener {

    public abstract void handleChange(ModelChangeEvent event);

    @Override
    public void onModelChange(ModelChangeEvent event) {
        handleChange(event);
    }
}
