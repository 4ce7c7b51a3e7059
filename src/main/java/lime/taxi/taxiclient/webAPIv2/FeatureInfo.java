/*
 * Describes a selectable feature with an id, name, comment, cost and an untyped value that marks
 * selection. getChoosedFeaturesAsInt turns a list into the ids of its selected entries. createCopy
 * duplicates a list's descriptive fields and leaves every copy unselected.
 */
package lime.taxi.taxiclient.webAPIv2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FeatureInfo implements Serializable {

    private int idx;
    private String name;
    private String comment;
    /**
     * Starts at zero, so an entry without a cost still returns a non-null BigDecimal unless
     * setCost(null) is called.
     */
    private BigDecimal cost = BigDecimal.ZERO;
    /**
     * Untyped; getChoosedFeaturesAsInt treats only the Boolean.TRUE instance (compared by ==) or
     * the string "1" as chosen.
     */
    private Object value;

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getCost() {
        return cost;
    }

    public void setCost(BigDecimal cost) {
        this.cost = cost;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    @Override
    public String toString() {
        return "FeatureInfo{" +
                "idx=" + idx +
                ", name='" + name + '\'' +
                ", comment='" + comment + '\'' +
                ", cost=" + cost +
                ", value=" + value +
                '}';
    }
    
    /**
     * Counts matches first, then fills an array of exactly that size in list order. Values TRUE,
     * "0", "1" on ids 3, 5, 7 give [3, 7]. Returns null, not an empty array, for a null or empty
     * list or when nothing is chosen.
     */
    public static int[] getChoosedFeaturesAsInt(List<FeatureInfo> featureInfoList){
    	int[] res = null;
    	if (featureInfoList != null && featureInfoList.size() > 0){
    		int choosedCnt = 0;
    		for(FeatureInfo fi : featureInfoList){
    			if (fi.getValue() == Boolean.TRUE || "1".equals(fi.getValue())){
    				choosedCnt++;
    			}
    		}
    		if (choosedCnt > 0){
    			res = new int[choosedCnt];
        		int idx = 0;
    			for(FeatureInfo fi : featureInfoList){
        			if (fi.getValue() == Boolean.TRUE || "1".equals(fi.getValue())){
        				res[idx] = fi.getIdx();
        				idx++;
        			}
        		}
    		}
    	}
    	return res;
    }
    
    /**
     * Value is not copied, so copies start with a null value and count as unselected. Cost refers
     * to the same immutable BigDecimal, and null input gives null.
     */
    public static List<FeatureInfo> createCopy(List<FeatureInfo> original) {
        List<FeatureInfo> obj = null;
        FeatureInfo newFi;

        if (original != null) {
            obj = new ArrayList<FeatureInfo>();
            for (FeatureInfo fi : original) {
                newFi = new FeatureInfo();
                newFi.setIdx(fi.getIdx());
                newFi.setName(fi.getName());
                newFi.setComment(fi.getComment());
                newFi.setCost(fi.getCost());
                obj.add(newFi);
            }
        }

        return obj;
    }
}
