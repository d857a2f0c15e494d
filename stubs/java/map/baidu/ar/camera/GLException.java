// Stand-in for the Baidu AR SDK's GL error (map.baidu.ar.camera.GLException).
package map.baidu.ar.camera;

/**
 * Thrown when a GL object cannot be made.
 */
public class GLException extends Exception {
    public GLException(String message) {
        super(message);
    }
}
