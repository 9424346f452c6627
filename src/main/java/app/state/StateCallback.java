package app.state;

/**
 * A callback that receives a state value.
 *
 * @param <StateT>  The state type.
 */
public interface StateCallback<StateT> {
    /**
     * Receives the new state value.
     */
    void onStateChanged(StateT state);
}
