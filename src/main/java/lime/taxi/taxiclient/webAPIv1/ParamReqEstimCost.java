/*
 * Carries a v1 request for route cost estimates: login data, start and end addresses, and an end
 * time. createFrom turns it into the v2 ParamReqCheckOrder. It converts the login data through
 * ParamReqAuthRec.createFrom and each address through SerializedAddress.createFrom, and passes the
 * end time through to the v2 setter.
 */
package lime.taxi.taxiclient.webAPIv1;

import java.io.Serializable;
import java.util.Date;

import lime.taxi.taxiclient.webAPIv2.ParamReqCheckOrder;

/**
 * Параметры для получения возможных вариантов расчета очередного маршрута
 */
public class ParamReqEstimCost implements Serializable {
    private static final long serialVersionUID = 1L;

    ParamReqAuthRec authrec;
    SerializedAddress from;
    SerializedAddress to;
    Date endtime;

    public ParamReqAuthRec getAuthrec() {
        return authrec;
    }

    /**
     * Логин/пароль
     */
    public void setAuthrec(ParamReqAuthRec authrec) {
        this.authrec = authrec;
    }

    public SerializedAddress getFrom() {
        return from;
    }

    /**
     * Откуда
     */
    public void setFrom(SerializedAddress from) {
        this.from = from;
    }

    public SerializedAddress getTo() {
        return to;
    }

    /**
     * Куда
     */
    public void setTo(SerializedAddress to) {
        this.to = to;
    }

    public Date getEndtime() {
        return endtime;
    }

    /**
     * Время окончания
     */
    public void setEndtime(Date endtime) {
        this.endtime = endtime;
    }

    @Override
    public String toString() {
        return "ParamReqEstimCost [authrec=" + authrec + ", from=" + from + ", to=" + to + ", endtime=" + endtime + "]";
    }

    /**
     * The result type is the v2 request, not this class. Null input gives null. Each nested part
     * is converted by its own createFrom, so a null authrec becomes a null v2 auth record.
     */
    public static ParamReqCheckOrder createFrom(ParamReqEstimCost param) {
        ParamReqCheckOrder res;
        if (param == null) {
            res = null;
        } else {
            res = new ParamReqCheckOrder();
            res.setAuthrec(ParamReqAuthRec.createFrom(param.getAuthrec()));
            res.setEndtime(param.getEndtime());
            res.setFrom(SerializedAddress.createFrom(param.getFrom()));
            res.setTo(SerializedAddress.createFrom(param.getTo()));
            res.setEndtime(param.getEndtime());
        }
        return res;
    }
}
