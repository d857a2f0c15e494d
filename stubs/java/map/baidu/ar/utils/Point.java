// Stand-in for the Baidu AR SDK's point (map.baidu.ar.utils.Point).
package map.baidu.ar.utils;

/**
 * A pair of coordinates: screen pixels, or longitude (x) and latitude (y).
 */
public class Point {
    public double x;

    public double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }
}
