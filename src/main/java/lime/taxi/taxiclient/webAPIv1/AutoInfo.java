/*
 * Holds the description of a car assigned to an order in the v1 client API: its model, colour,
 * plate number, badge name, map position, driver name and waiting minutes. The values are plain
 * mutable fields filled through setters. createFrom builds an instance from the v2 AutoInfo by
 * copying each field and converting the position with Point.createFrom. makeFullName joins colour,
 * model and number into one display line.
 */
package lime.taxi.taxiclient.webAPIv1;

import java.io.Serializable;

/**
 * Информация об автомобиле
 */
public class AutoInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    
    /**
     * The fields are package-private, so other classes in this package can read and write them
     * directly without the accessors.
     */
    String auto_model;
    String auto_color;
    String auto_number;
    String  auto_banner;
    Point coord;
    String voditelname;
    int waiting;
    
    /**
     * Модель автомобиля
     */
    public void setAuto_model(String auto_model) {
        this.auto_model = auto_model;
    }
    /**
     * Модель автомобиля
     */
    public String getAuto_model() {
        return auto_model;
    }
    
    /**
     * Цвет автомобиля
     */
    public void setAuto_color(String auto_color) {
        this.auto_color = auto_color;
    }
    /**
     * Цвет автомобиля
     */
    public String getAuto_color() {
        return auto_color;
    }
    
    /**
     * Номер автомобиля
     */
    public void setAuto_number(String auto_number) {
        this.auto_number = auto_number;
    }
    /**
     * Номер автомобиля
     */
    public String getAuto_number() {
        return auto_number;
    }
    
    /**
     * Название значка автомобиля
     */
    public void setAuto_banner(String auto_banner) {
        this.auto_banner = auto_banner;
    }
    /**
     * Название значка автомобиля
     */
    public String getAuto_banner() {
        return auto_banner;
    }
    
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
    
    /**
     * Полная строка с описанием автомобиля, включающей цвет, модель и номер.
     */
    public String makeFullName() {
        // Joins the three fields with single spaces in the order colour, model, number. For
        // example, "white", "Logan" and "A123" give "white Logan A123". A null field appears as
        // the text null.
        return auto_color + " " + auto_model + " " + auto_number;
    }
    
    /**
     * ф.и.о. водителя
     */
    public void setVoditelname(String voditelname) {
        this.voditelname = voditelname;
    }
    /**
     * ф.и.о. водителя
     */
    public String getVoditelname() {
        return voditelname;
    }
    
    /**
     * время ожидания автомобиля (в минутах)
     */
    public void setWaiting(int waiting) {
        this.waiting = waiting;
    }
    /**
     * время ожидания автомобиля (в минутах)
     */
    public int getWaiting() {
        return waiting;
    }
    
    public String toString() { 
        return "AutoInfo : " +
                           "[ auto_model:" + auto_model +
                           ", auto_color:" + auto_color +
                           ", auto_number:" + auto_number +
                           ", auto_banner:" + auto_banner +
                           ", coord:" + coord +
                           ", voditelname:" + voditelname +
                           ", waiting:" + waiting +
                           "]";
    }

    /**
     * Converts the v2 car record into this v1 form. A null argument yields null; otherwise all
     * seven fields are copied one to one.
     */
    public static lime.taxi.taxiclient.webAPIv1.AutoInfo createFrom(
           lime.taxi.taxiclient.webAPIv2.AutoInfo param) {
        lime.taxi.taxiclient.webAPIv1.AutoInfo res;
        if (param == null)
            res = null;
        else {
            res = new lime.taxi.taxiclient.webAPIv1.AutoInfo();
            res.setAuto_model(param.getAuto_model());
            res.setAuto_color(param.getAuto_color());
            res.setAuto_number(param.getAuto_number());
            res.setAuto_banner(param.getAuto_banner());
            // Each API version has its own Point type, so the position is converted rather than
            // assigned, and the v1 Point.createFrom result is stored.
            res.setCoord(Point.createFrom(param.getCoord()));
            res.setVoditelname(param.getVoditelname());
            res.setWaiting(param.getWaiting());
        }
        return res;
    }
    
}
