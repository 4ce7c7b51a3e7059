/*
 * Carries what is needed to draw a car on the map: its position and a one-byte state code.
 * createFrom converts the v2 record, returns null for null input and converts the position through
 * Point.createFrom.
 */
package lime.taxi.taxiclient.webAPIv1;

import java.io.Serializable;

/**
 * Информация автомобиле для отоброжения его на карте
 */
public class AutoOnMap implements Serializable {
    private static final long serialVersionUID = 1L;
    
    Point coord;
    /**
     * This class gives the values no meaning. The byte is copied unchanged from the v2 record and
     * printed as a number by toString.
     */
    byte state;
    
    /**
     * Текущее положение на карте
     */
    public void setCoord(Point coord) {
        this.coord = coord;
    }
    /**
     * Текущее положение на карте
     */
    public Point getCoord() {
        return coord;
    }
    
    public void setState(byte state) {
        this.state = state;
    }
    public byte getState() {
        return state;
    }
    
    public String toString() { 
        return "AutoOnMap : " +
                           "[ coord:" + coord +
                           ", state:" + state +
                           "]";
    }

    public static lime.taxi.taxiclient.webAPIv1.AutoOnMap createFrom(
           lime.taxi.taxiclient.webAPIv2.AutoOnMap param) {
        lime.taxi.taxiclient.webAPIv1.AutoOnMap res;
        if (param == null)
            res = null;
        else {
            res = new lime.taxi.taxiclient.webAPIv1.AutoOnMap();
            res.setState(param.getState());
            res.setCoord(Point.createFrom(param.getCoord()));
        }
        return res;
    }

    
}
