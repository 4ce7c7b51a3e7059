/*
 * Wraps the list of tariff estimates for a route and converts v2 data into it. One factory takes a
 * full check-order response and also copies its route points onto the first estimate. The other
 * takes a bare v2 estimate list. Both return null, not an empty wrapper, when their source list is
 * null.
 */
package lime.taxi.taxiclient.webAPIv1;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lime.taxi.taxiclient.webAPIv2.ParamRespCheckOrder;

/**
 * Список возможных вариантов расчета очередного маршрута
 */
public class EstimCostList implements Serializable {
    private static final long serialVersionUID = 1L;

    List<EstimCostInfo> costlist = new ArrayList<EstimCostInfo>();

    public EstimCostList() {
    }

    public EstimCostList(List<EstimCostInfo> list) {
        this.costlist = list;
    }

    public List<EstimCostInfo> getCostlist() {
        return costlist;
    }

    /**
     * Replaces a null list with a new empty one, so getCostlist does not return null after this
     * setter runs.
     */
    public void setCostlist(List<EstimCostInfo> list) {
        this.costlist = list;
        if (this.costlist == null)
            this.costlist = new ArrayList<EstimCostInfo>();
    }

    public static EstimCostList createFrom(ParamRespCheckOrder checkOrder) {
        EstimCostList res;

        if (checkOrder == null || checkOrder.getEstimCostList() == null) {
            res = null;
        } else {
            res = new EstimCostList();
            int idx = 0;
            for (lime.taxi.taxiclient.webAPIv2.EstimCostInfo i : checkOrder.getEstimCostList()) {
                // idx counts the converted entries, so idx == 1 selects the first pass. For
                // example, with three estimates and five route points, only costlist[0] gets the
                // five converted points.
                idx++;
                res.getCostlist().add(EstimCostInfo.createFrom(i));
                // координаты маршрута прикрепляются только к первому варианту
                if (idx == 1 && checkOrder.getCoords() != null) {
                    res.getCostlist().get(0).setCoords(new ArrayList<Point>());
                    for (lime.taxi.taxiclient.webAPIv2.Point p : checkOrder.getCoords()) {
                        res.getCostlist().get(0).getCoords().add(Point.createFrom(p));
                    }
                }
            }
        }
        return res;
    }

    /**
     * Performs the same conversion without route points. An empty input gives an empty, non-null
     * wrapper.
     */
    public static EstimCostList createFrom(List<lime.taxi.taxiclient.webAPIv2.EstimCostInfo> list) {
        EstimCostList res;
        if (list == null)
            res = null;
        else {
            res = new EstimCostList();
            for (lime.taxi.taxiclient.webAPIv2.EstimCostInfo i : list) {
                res.getCostlist().add(EstimCostInfo.createFrom(i));
            }
        }
        return res;
    }
}
