/*
 * Content of a template: an ability card, extend info, content items, data sources, pagination and
 * shopping info. Fields and their accessors are interleaved, and every value starts null until
 * set.
 */
package com.huawei.baselibrary.model;

import java.util.List;

public class TemplateContentDef{
    private AbilityCardDisplay ability;
    private ExtendInfoObjDef extendInfo;

    public List<ContentDef> getItems() {
        return items;
    }

    public void setItems(List<ContentDef> items) {
        this.items = items;
    }

    /**
     * This list is stored separately from the items list inside shoppingInfo. Setting one does not
     * touch the other.
     */
    private  List<ContentDef> items;

    public List<DataSourceDef> getDataSource() {
        return dataSource;
    }

    public void setDataSource(List<DataSourceDef> dataSource) {
        this.dataSource = dataSource;
    }

    private List<DataSourceDef> dataSource;

    public Pagination getPagination() {
        return pagination;
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }

    private Pagination pagination;

    private ShoppingInfo shoppingInfo;

    public AbilityCardDisplay getAbility(){
        return this.ability;
    }
    public void setAbility(AbilityCardDisplay ability){
        this.ability = ability;
    }

    public ExtendInfoObjDef getExtendInfo(){
        return this.extendInfo;
    }
    public void setExtendInfo(ExtendInfoObjDef extendInfo){
        this.extendInfo = extendInfo;
    }

    public ShoppingInfo getShoppingInfo(){
        return this.shoppingInfo;
    }

    public void setShoppingInfo(ShoppingInfo shoppingInfo){
        this.shoppingInfo = shoppingInfo;
    }

}
