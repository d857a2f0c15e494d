/*
 * Wraps a list of ContentDef items for shopping content; the list is null until setItems is
 * called.
 */
package com.huawei.baselibrary.model;

import java.util.List;

public class ShoppingInfo {
    private List<ContentDef> items;


    public void setItems(List<ContentDef> items){
        this.items = items;
    }

    public List<ContentDef> getItems(){
        return this.items;
    }

}
