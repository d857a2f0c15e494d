// Stand-in for the Baidu AR SDK's exception (map.baidu.ar.exception.LocationGetFailException).
package map.baidu.ar.exception;

/**
 * Thrown when a distance is asked for while the device's position is not known.
 */
public class LocationGetFailException extends Exception {
    public LocationGetFailException(String message) {
        super(message);
    }
}
