/*
 * Plain data holder that describes how one order links to others: the linked orders, a link index,
 * the AND/OR link type, its own order id and its group id.
 */
package com.brivitra.bedside.uimodels.linkedMedGroups;

import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.enums.OrderLinkTypeEnum;

import java.util.ArrayList;

@KeepForBindingOrReflection
public class LinkedOrdersInfoUIModel {
    public  ArrayList<String> LinkedOrders;
    public  int LinkIndex;
    public  OrderLinkTypeEnum OrderLinkType;
    public  String OrderID;
    public  String LinkGroupID;

}
