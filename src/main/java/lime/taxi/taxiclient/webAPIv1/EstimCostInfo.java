/*
 * Describes one selectable tariff option for a route: option id and name, tariff name, cost,
 * distance, time, a requiredto flag, filterPred, orderNum, route points and bonus data. createFrom
 * builds it from the v2 record. It copies the option, tariff, numeric and requiredto fields and
 * converts the bonus data. filterPred, orderNum and coords keep their defaults of 0, 0 and null
 * there.
 */
package lime.taxi.taxiclient.webAPIv1;

import java.io.Serializable;
import java.util.List;

/**
 * Данные, описвающие возможность выбора определенного тарифа на данные маршруты
 */
public class EstimCostInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    
    int optionid;
    String optionname;
    String tariffname;
    /**
     * cost, distance and time are copied unchanged from the v2 record; no units are converted
     * here.
     */
    double cost;
    double distance;    
    double time;
    /**
     * Defaults to false. createFrom copies it from the v2 getRequiredto.
     */
    boolean requiredto;
    int filterPred;
    int orderNum;
    /**
     * Null unless set. EstimCostList.createFrom fills it only on the first estimate of a
     * check-order response, so other entries keep null.
     */
    List<Point> coords;
    /**
     * May be null when the v2 record carries no bonus data, because BonusInfo.createFrom returns
     * null for null.
     */
    BonusInfo bonusInfo;
    
    /**
     * Какой признак выбирается
     */
    public int getOptionid() {
        return optionid;
    }
    
    /**
     * Какой признак выбирается
     */
    public void setOptionid(int optionid) {
        this.optionid = optionid;
    }
    
    /**
     * Наименование признака
     */
    public String getOptionname() {
        return optionname;
    }
    
    /**
     * Наименование признака
     */
    public void setOptionname(String optionname) {
        this.optionname = optionname;
    }
    
    /**
     * Наименование тарифа
     */
    public String getTariffname() {
        return tariffname;
    }
    
    /**
     * Наименование тарифа
     */
    public void setTariffname(String tariffname) {
        this.tariffname = tariffname;
    }
    
    public double getCost() {
        return cost;
    }
    public void setCost(double cost) {
        this.cost = cost;
    }
    
    public double getDistance() {
        return distance;
    }  
    public void setDistance(double distance) {
        this.distance = distance;
    }  
    
    public double getTime() {
        return time;
    }  
    public void setTime(double time) {
        this.time = time;
    }  
    
    public boolean getRequiredto() {
        return requiredto;
    }
    public void setRequiredto(boolean requiredto) {
        this.requiredto = requiredto;
    }
    
    public int getFilterPred() {
        return filterPred;
    }
    public void setFilterPred(int filterPred) {
        this.filterPred = filterPred;
    }
    
    public int getOrderNum() {
        return orderNum;
    }
    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public List<Point> getCoords() {
        return coords;
    }
    public void setCoords(List<Point> coords) {
        this.coords = coords;
    }
    
    public BonusInfo getBonusInfo() {
        return bonusInfo;
    }
    public void setBonusInfo(BonusInfo bonusInfo) {
        this.bonusInfo = bonusInfo;
    }
    
    /**
     * coords prints through List.toString, so each Point appears through its own toString. A null
     * list or a null bonusInfo prints as null.
     */
    public String toString() {
        return "EstimCostInfo:" +
                             "[optionid=" + optionid +
                             ", optionname=" + optionname +
                             ", tariffname=" + tariffname +
                             ", cost=" + cost +
                             ", distance=" + distance +
                             ", time=" + time +
                             ", requiredto=" + requiredto +
                             ", filterPred=" + filterPred +
                             ", orderNum=" + orderNum +
                             ", coords=" + coords +
                             ", bonusInfo=" + bonusInfo + "]";
    }
    
    
    /**
     * Returns null for a null record, and EstimCostList then adds that null to its list as an
     * element.
     */
    public static lime.taxi.taxiclient.webAPIv1.EstimCostInfo createFrom(
            lime.taxi.taxiclient.webAPIv2.EstimCostInfo i) {
        lime.taxi.taxiclient.webAPIv1.EstimCostInfo res;
        if (i == null)
            res = null;
        else {
            res = new lime.taxi.taxiclient.webAPIv1.EstimCostInfo();
            res.setOptionid(i.getOptionid());
            res.setOptionname(i.getOptionname());
            res.setTariffname(i.getTariffname());
            res.setCost(i.getCost());
            res.setDistance(i.getDistance());
            res.setTime(i.getTime());
            res.setRequiredto(i.getRequiredto());
            // The bonus data is converted into the v1 BonusInfo type rather than shared with the
            // v2 record.
            res.setBonusInfo(BonusInfo.createFrom(i.getBonusInfo()));
        }
        return res;
    }
    

}
