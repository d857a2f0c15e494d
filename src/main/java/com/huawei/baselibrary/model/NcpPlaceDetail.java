/*
 * Holds risk details for a place as strings. It turns the raw risk item list into a shorter
 * display list, which is computed once and then kept in riskFilterItems.
 */
package com.huawei.baselibrary.model;

import java.util.ArrayList;
import java.util.List;

public class NcpPlaceDetail {
    private String density_level;
    private String back_count_ratio;
    private String infected_count_ratio;
    private String risk_type_name;
    private List<String> risk_items;

    /**
     * Cache of the filtered list, filled through setRiskItems. getRiskFilterItems calls
     * setRiskItems after its first computation.
     */
    private List<String> riskFilterItems;

    public String getDensityLevel(){
        return density_level;
    }

    public void setDensityLevel(String density_level){
        this.density_level = density_level;
    }

    public String getBackCountRatio(){
        return back_count_ratio;
    }

    public void setBackCountRatio(String back_count_ratio){
        this.back_count_ratio = back_count_ratio;
    }

    public String getInfectedCountRatio(){
        return infected_count_ratio;
    }

    public void setInfectedCountRatio(String infected_count_ratio){
        this.infected_count_ratio = infected_count_ratio;
    }

    public String getRiskTypeName(){
        return risk_type_name;
    }

    public void setRiskTypeName(String risk_type_name){
        this.risk_type_name = risk_type_name;
    }

    public List<String> getRiskItems() {
        return risk_items;
    }

    public void setRiskTtems(List<String> risk_items) {
        this.risk_items = risk_items;
    }

    /**
     * Once the cache is filled, later changes made through setRiskTtems are not reflected.
     */
    public List<String> getRiskFilterItems(){
        if(riskFilterItems != null){
            return riskFilterItems;
        }
        // With no raw items the result is null and nothing is cached, so the next call checks
        // again.
        if(risk_items == null){
            return risk_items;
        }

        List<String> tempList = new ArrayList<String>();
        // Example: ["- A", "B", the exact literal below, "- C", "- D", "- E"] yields ["A", "B",
        // "C", "D"]. The literal is dropped, "B" is kept as is, and adding "D" reaches four and
        // ends the loop. Only a "- " item can trigger the stop.
        for(String item : risk_items) {
            if(item.equals("- 该小区有确诊疫情")) {
                continue;
            } else if (item.indexOf("- ") == -1) {
                tempList.add(item);
            } else {
                item = item.replaceFirst("- ","");
                tempList.add(item);
                if(tempList.size() == 4) {
                    break;
                }
            }
        }

        setRiskItems(tempList);

        return tempList;
    }

    public void setRiskItems(List<String> items){
        riskFilterItems = items;
    }

}
