/*
 * Represents one coupon from a JSON response with a name, a nominal value, an end date and a
 * nullable Long index. compareTo orders coupons by end date and then by name.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CouponInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private double nominal;
    private Date dateEnd;
    private Long idx;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getNominal() {
        return nominal;
    }

    public void setNominal(double nominal) {
        this.nominal = nominal;
    }

    public Date getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(Date dateEnd) {
        this.dateEnd = dateEnd;
    }

    @Override
    public String toString() {
        return "CouponInfo{" +
                "idx=" + idx +
                "'name=" + name +
                "', nominal='" + nominal +
                "', dateEnd='" + dateEnd +
                "'}";
    }

    public Long getIdx() {
        return idx;
    }

    public void setIdx(Long idx) {
        this.idx = idx;
    }

    /**
     * Not part of Comparable, so it must be called directly. Dated coupons come first, earliest
     * end first, and undated ones come after. Equal dates, or two undated coupons, fall back to
     * name order when both names are non-null and otherwise give 0. Example: this undated and the
     * other dated returns 1. idx never takes part, and a null argument throws
     * NullPointerException.
     */
    public int compareTo(CouponInfo comparedCoupon) {
        int result = 0;
        if (this.dateEnd == null && comparedCoupon.dateEnd == null) {
            if (this.name != null && comparedCoupon.name != null)
                result = this.name.compareTo(comparedCoupon.name);
        } else if (this.dateEnd == null){
            result = 1;
        } else if (comparedCoupon.dateEnd == null){
            result = -1;
        } else {
            result = this.dateEnd.compareTo(comparedCoupon.dateEnd);
            if (result == 0 && this.name != null && comparedCoupon.name != null){
                result = this.name.compareTo(comparedCoupon.name);
            }
        }
        return result;
    }
}
