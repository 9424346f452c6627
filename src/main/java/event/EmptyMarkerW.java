/*
 * Has no fields or behaviour, so an instance conveys nothing beyond its class.
 */
package event;

public class EmptyMarkerW {

    public EmptyMarkerW() {
    }
}
