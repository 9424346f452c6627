/*
 * Has no fields or behaviour, so only its type tells instances apart.
 */
package event;

public class EmptyMarkerN {

    public EmptyMarkerN() {
    }
}
