/*
 * Carries a v1 feedback submission: login data, an account name and a comment text. createFrom
 * turns it into the v2 feedback request, converting the login data through
 * ParamReqAuthRec.createFrom and copying both strings.
 */
package lime.taxi.taxiclient.webAPIv1;

import java.io.Serializable;

/**
 * Параметры для функции добавления отзыва
 */
public class ParamReqFeedback implements Serializable {
    private static final long serialVersionUID = 1L;

    ParamReqAuthRec authrec; // Данные аутентификации
    String accountname; // Название "счета"
    String comment; // Комментарий

    public ParamReqAuthRec getAuthrec() {
        return authrec;
    }

    /**
     * Данные аутентификации
     */
    public void setAuthrec(ParamReqAuthRec authrec) {
        this.authrec = authrec;
    }

    public String getAccountname() {
        return accountname;
    }

    /**
     * Название "счета"
     */
    public void setAccountname(String accountname) {
        this.accountname = accountname;
    }

    public String getComment() {
        return comment;
    }

    /**
     * Комментарий
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    @Override
    public String toString() {
        return "ParamReqFeedback [authrec=" + authrec + ", accountname=" + accountname + ", comment=" + comment + "]";
    }

    /**
     * Returns null for null input. A null authrec stays null in the result, because the v1-to-v2
     * ParamReqAuthRec.createFrom maps null to null. accountname and comment are passed on without
     * checks, so null or empty text reaches the v2 request unchanged.
     */
    public static lime.taxi.taxiclient.webAPIv2.ParamReqFeedback createFrom(ParamReqFeedback param) {
        lime.taxi.taxiclient.webAPIv2.ParamReqFeedback res;
        if (param == null) {
            res = null;
        } else {
            res = new lime.taxi.taxiclient.webAPIv2.ParamReqFeedback();
            res.setAuthrec(ParamReqAuthRec.createFrom(param.getAuthrec()));
            res.setAccountname(param.getAccountname());
            res.setComment(param.getComment());
        }
        return res;
    }

}
