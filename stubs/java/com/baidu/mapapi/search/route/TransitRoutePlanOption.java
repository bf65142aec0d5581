/* STAND-IN for the Baidu map SDK (search.route): a public transport route request within a city. */
package com.baidu.mapapi.search.route;

public class TransitRoutePlanOption {
    PlanNode from, to;
    String city;

    public TransitRoutePlanOption from(PlanNode node) { from = node; return this; }

    public TransitRoutePlanOption to(PlanNode node) { to = node; return this; }

    public TransitRoutePlanOption city(String city) { this.city = city; return this; }
}
